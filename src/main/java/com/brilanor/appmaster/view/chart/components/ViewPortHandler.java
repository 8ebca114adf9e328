package com.brilanor.appmaster.view.chart.components;

import android.graphics.RectF;

/**
 * The content area of a chart, in the chart's own (scrollable) coordinates, and the width of the
 * part of the chart that is visible at once.
 */
public class ViewPortHandler {

    private final RectF mContentRect = new RectF();
    private int mVisiableRectWidth;

    /**
     * Sets the content area.
     */
    public void restrainViewPort(float left, float top, float right, float bottom) {
        mContentRect.set(left, top, right, bottom);
    }

    public void setVisiableRectWidth(int width) {
        mVisiableRectWidth = width;
    }

    public int getVisiableRectWidth() {
        return mVisiableRectWidth;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }
}
