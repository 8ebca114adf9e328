/*
 * Plain settings holder for the screen-off network cut: an on/off switch and an integer duration.
 * Neither setter checks its input, so any int, including a negative one, is stored as given.
 */
package com.brilanor.appmaster.bean;

/**
 * 息屏断网数据封装
 */
public class LockScreenStopNet {

    // 息屏断网开关：是否打开
    private boolean onOff;

    // 超过多久
    private int surpassTime;

    public int getSurpassTime() {
        return surpassTime;
    }

    public void setSurpassTime(int surpassTime) {
        this.surpassTime = surpassTime;
    }

    public boolean isOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

    @Override
    public String toString() {
        return "LockScreenStopNet{" +
                "isOnOff=" + onOff +
                ", surpassTime=" + surpassTime +
                '}';
    }
}
