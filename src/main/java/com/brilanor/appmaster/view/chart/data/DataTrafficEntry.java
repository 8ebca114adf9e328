/*
 * Holds one chart point with separate mobile and Wi-Fi traffic amounts. The constructor first
 * gives the base entry the sum of the two as its y, then resets y to the mobile amount. Later,
 * setYValueType switches y between mobile, Wi-Fi or the sum, while each source's share of the
 * total stays fixed.
 */
package com.brilanor.appmaster.view.chart.data;

public class DataTrafficEntry extends Entry {

    private float mMobileY;
    private float mWifiY;
    private float mMobileYRatio;
    private float mWifiYRatio;

    public static final int Y_TRAFFIC_TYPE_MOBILE = 0x01; // 只有手机数据流量情形
    public static final int Y_TRAFFIC_TYPE_WIFI = 0x02; // 只有wifi流量情形
    public static final int Y_TRAFFIC_TYPE_MOBILE_WIFI = 0x04; // 手机与WIFI同一天都有数据流量情形

    /**
     * 数据流量图的构造函数
     * 
     * @param x 作为x轴标识值
     * @param mobileY 手机数据满流量值
     * @param wifiY WIFI流量值
     */
    public DataTrafficEntry(float x, float mobileY, float wifiY) {
        super(x, mobileY + wifiY);
        this.mMobileY = mobileY;
        this.mWifiY = wifiY;
        // Each ratio is that source's share of the combined total: mobile 300 and Wi-Fi 100 give
        // 0.75 and 0.25. The zero check keeps a zero source at 0, which also avoids 0/0 when both
        // amounts are zero.
        this.mMobileYRatio = (this.mMobileY == 0 ? 0.0f : mobileY / (mobileY + wifiY));
        this.mWifiYRatio = (this.mWifiY != 0 ? wifiY / (mobileY + wifiY) : 0.0f);
        // 默认设置为Y_TRAFFIC_TYPE_MOBILE
        setYValueType(Y_TRAFFIC_TYPE_MOBILE);
    }

    public float getMobileY() {
        return mMobileY;
    }

    public float getWifiY() {
        return mWifiY;
    }

    /**
     * getter for mMobileYRatio
     * 
     * @return
     */
    public float getMobileYRatio() {
        return mMobileYRatio;
    }

    /**
     * getter for mWifiYRatio
     * 
     * @return
     */
    public float getWifiYRatio() {
        return mWifiYRatio;
    }

    /**
     * 设置数据流量图的Y值
     * 
     * @param yValueType
     */
    public void setYValueType(int yValueType) {
        // Any type other than the three constants leaves y unchanged.
        if (yValueType == Y_TRAFFIC_TYPE_MOBILE) {
            setY(mMobileY);
        } else if (yValueType == Y_TRAFFIC_TYPE_MOBILE_WIFI) {
            setY(mWifiY + mMobileY);
        } else if (yValueType == Y_TRAFFIC_TYPE_WIFI) {
            setY(mWifiY);
        }
    }
}
