package com.brilanor.appmaster.view.chart.data;

import android.graphics.Color;

import com.brilanor.appmaster.util.AppLog;

import java.util.List;

public class BarDataSet extends DataSet<DataTrafficEntry> {

    private static final String TAG = "BarDataSet";

    /**
     * Low four bits pick the entry y value type (1 mobile, 2 wifi, 4 both); 0x10 marks a month
     * chart. So 0x0014 is a monthly combined chart, and XAxisRenderer tests 0xf0 to choose month
     * labels.
     */
    public static final int DAY_MOBILE_TYPE = 0x0001;
    public static final int DAY_WIFI_TYPE = 0x0002;
    public static final int DAY_MOBILE_WIFI_TYPE = 0x0004;
    public static final int MONTH_MOBILE_TYPE = 0x0011;
    public static final int MONTH_WIFI_TYPE = 0x0012;
    public static final int MONTH_MOBILE_WIFI_TYPE = 0x0014;
    public static final int INVALID_TYPE = -1;

    /** the color that is used for drawing the bar-shadows */
    private int mBarShadowColor = Color.rgb(215, 215, 215);
    private int mDataSetType = INVALID_TYPE;

    /**
     * Creates a new DataSet object with the given values (entries) it represents.
     * 
     * @param yVals
     */
    public BarDataSet(List<DataTrafficEntry> yVals) {
        super(yVals);
    }

    @Override
    public int getType() {
        return mDataSetType;
    }

    @Override
    public void setType(int type) {
        if (mValues == null) {
            AppLog.warn(TAG, "请在初始化mValues后调用");
        }
        mDataSetType = type;
        // the low four bits select the y value type of each entry
        final int yValueType = (mDataSetType & 0x000F);
        for (DataTrafficEntry dataTrafficEntry : mValues) {
            dataTrafficEntry.setYValueType(yValueType);
        }
        // Entries get their new y values first, so the min and max recomputed here use them.
        computeValues();
    }

    // ///////////////////////////////////////////////////
    // ////////// Accessor methods ///////////////////////
    public void setBarShadowColor(int color) {
        mBarShadowColor = color;
    }

    public int getBarShadowColor() {
        return mBarShadowColor;
    }
    // ////////// END: Accessor methods //////////////////
    // ///////////////////////////////////////////////////
}
