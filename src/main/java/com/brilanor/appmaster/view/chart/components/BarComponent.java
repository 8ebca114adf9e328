package com.brilanor.appmaster.view.chart.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.util.DensityUtils;
import com.brilanor.appmaster.view.chart.data.DataSet;
import com.brilanor.appmaster.view.chart.data.DataTrafficEntry;
import com.brilanor.appmaster.view.chart.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Bars of a traffic chart, one per entry, centred on its x-axis mark. The data set type picks the
 * colours: mobile (1) or Wi-Fi (2) bars alone, or (4) a Wi-Fi-coloured total bar with the mobile
 * part drawn over its foot as the extra bar.
 */
public class BarComponent {

    /** Where and how tall one bar is, in a frame whose origin is the bar's bottom-left corner. */
    public static class BarInfo {
        public float translateX;
        public float translateY;
        public float barWidth;
        public float barHeight;
        public float extraBarWidth;
        public float extraBarHeight;
        public float textOffsetX;
        public float textOffsetY;
        public float textValue;
    }

    public List<BarInfo> mBarInfoList = new ArrayList<BarInfo>();

    private Typeface mValueTypeface;
    private float mValueTextSize = DensityUtils.spToPx(9);
    private int mValueTextColor = Color.BLACK;
    private float mBarWidthRatio = 0.5f;
    private int mBarColor = Color.GRAY;
    private int mBarExtraColor = Color.GRAY;
    private boolean mExtraBarVisible;

    public void setValueTextSize(float sizeSp) {
        mValueTextSize = DensityUtils.spToPx(sizeSp);
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public Typeface getValueTypeface() {
        return mValueTypeface;
    }

    /**
     * Bar width as a part of the mark spacing.
     */
    public void setBarWidthRatio(float ratio) {
        mBarWidthRatio = ratio;
    }

    public int getBarColor() {
        return mBarColor;
    }

    public int getBarExtraColor() {
        return mBarExtraColor;
    }

    public boolean isExtraBarVisible() {
        return mExtraBarVisible;
    }

    /**
     * Sizes the bars so the tallest one, with its value text above it, fills the content height.
     */
    public void computeValues(Context context, ViewPortHandler viewPortHandler, int markSpacing,
            int textHeight, DataSet<?> dataSet) {
        mBarInfoList.clear();
        if (dataSet == null) {
            return;
        }
        final int yType = dataSet.getType() & 0x0F;
        final int wifiColor = context.getResources().getColor(R.color.barchart_wifi_bar_color);
        final int mobileColor = context.getResources().getColor(R.color.barchart_mobile_bar_color);
        mBarColor = yType == DataTrafficEntry.Y_TRAFFIC_TYPE_MOBILE ? mobileColor : wifiColor;
        mBarExtraColor = mobileColor;
        mExtraBarVisible = yType == DataTrafficEntry.Y_TRAFFIC_TYPE_MOBILE_WIFI;

        final float textGap = textHeight / 2f;
        final float maxBarHeight = viewPortHandler.contentBottom() - viewPortHandler.contentTop()
                - textHeight - textGap;
        final float yMax = dataSet.getYMax();
        final float barWidth = markSpacing * mBarWidthRatio;
        final int count = dataSet.getEntryCount();
        for (int i = 0; i < count; i++) {
            Entry entry = dataSet.getEntryForIndex(i);
            BarInfo info = new BarInfo();
            info.barWidth = barWidth;
            info.barHeight = yMax > 0 ? Math.max(0, entry.getY()) / yMax * maxBarHeight : 0;
            info.extraBarWidth = barWidth;
            if (mExtraBarVisible && entry instanceof DataTrafficEntry) {
                info.extraBarHeight = info.barHeight * ((DataTrafficEntry) entry).getMobileYRatio();
            }
            info.translateX = viewPortHandler.contentLeft() + markSpacing * i + (markSpacing - barWidth) / 2f;
            info.translateY = viewPortHandler.contentBottom();
            info.textValue = entry.getY();
            info.textOffsetX = barWidth / 2f;
            info.textOffsetY = -info.barHeight - textGap;
            mBarInfoList.add(info);
        }
    }
}
