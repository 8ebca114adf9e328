package com.brilanor.appmaster.view.chart.data;

/**
 * One point of a chart: x is the label value of its mark, y the value its bar shows.
 */
public class Entry {

    private float mX;
    private float mY;

    public Entry(float x, float y) {
        this.mX = x;
        this.mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public void setY(float y) {
        this.mY = y;
    }
}
