/*
 * Holds the data-plan overuse warning settings: an on/off switch, a threshold that starts at 1.00
 * instead of the double default 0.0, and an integer hint mode.
 */
package com.brilanor.appmaster.bean;

/**
 * 功能：流量超出警告信息
 */
public class SurpassWarn {

    // 超过套餐开关
    private boolean onOff;

    // 超过套餐百分比
    private double surpassPercent = 1.00;

    // 提醒方式
    private int hintMode;


    public int getHintMode() {
        return hintMode;
    }

    public void setHintMode(int hintMode) {
        this.hintMode = hintMode;
    }

    public double getSurpassPercent() {
        return surpassPercent;
    }

    /**
     * Stores the value as given, with no range check, replacing the 1.00 starting value.
     */
    public void setSurpassPercent(double surpassPercent) {
        this.surpassPercent = surpassPercent;
    }

    public boolean isOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

    @Override
    public String toString() {
        return "SurpassWarn{" +
                "onOff=" + onOff +
                ", surpassPercent=" + surpassPercent +
                ", hintMode=" + hintMode +
                '}';
    }
}
