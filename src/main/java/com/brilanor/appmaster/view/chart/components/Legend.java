package com.brilanor.appmaster.view.chart.components;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.brilanor.appmaster.util.DensityUtils;
import com.brilanor.appmaster.util.TextMeasure;

/**
 * A row of coloured squares, each followed by its label, drawn at the top of the chart. Sizes
 * and offsets are given in dp, text sizes in sp; calculateDimensions places each square and label
 * from the left end of the row.
 */
public class Legend {

    private String[] mLabels = new String[0];
    private int[] mFormColors = new int[0];
    private float mFormSize = DensityUtils.dp2px(8);
    private float mFormToTextSpace = DensityUtils.dp2px(5);

    private Typeface mTypeface;
    private float mTextSize = DensityUtils.spToPx(10);
    private int mTextColor = Color.BLACK;
    private float mXOffset;
    private float mYOffset;
    private int mScrollX;

    private float[] mFormOffsetX = new float[0];
    private float[] mLabelOffsetX = new float[0];
    private float mNeedWidth;
    private float mNeedHeight;
    private float mFontBaseLineY;

    public void setLabels(String[] labels) {
        mLabels = labels;
    }

    public void setFormColors(int[] colors) {
        mFormColors = colors;
    }

    public void setFormSize(float sizeDp) {
        mFormSize = DensityUtils.dp2px(sizeDp);
    }

    public float getFormSize() {
        return mFormSize;
    }

    public void setFormToTextSpace(float spaceDp) {
        mFormToTextSpace = DensityUtils.dp2px(spaceDp);
    }

    public void setTextSize(float sizeSp) {
        mTextSize = DensityUtils.spToPx(sizeSp);
    }

    public float getTextSize() {
        return mTextSize;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void setXOffset(float offsetDp) {
        mXOffset = DensityUtils.dp2px(offsetDp);
    }

    public float getXOffset() {
        return mXOffset;
    }

    public void setYOffset(float offsetDp) {
        mYOffset = DensityUtils.dp2px(offsetDp);
    }

    /**
     * The chart's scroll position, so the legend stays in the visible part.
     */
    public void setScrollX(int scrollX) {
        mScrollX = scrollX;
    }

    public int getScrollX() {
        return mScrollX;
    }

    public boolean isEnabled() {
        return mLabels.length > 0;
    }

    public int getLabelCount() {
        return Math.min(mLabels.length, mFormColors.length);
    }

    public String getLabelByIndex(int index) {
        return mLabels[index];
    }

    public int getFormColorByIndex(int index) {
        return mFormColors[index];
    }

    public float getFormOffsetXByIndex(int index) {
        return mFormOffsetX[index];
    }

    public float getLabelOffsetXByIndex(int index) {
        return mLabelOffsetX[index];
    }

    public float getNeedWidth() {
        return mNeedWidth;
    }

    /**
     * Height from the chart's top down to the legend's bottom.
     */
    public float getNeedHeight() {
        return mNeedHeight;
    }

    public float getFontBaseLineY() {
        return mFontBaseLineY;
    }

    public float getFormTopY() {
        return mFontBaseLineY - mFormSize;
    }

    public float getFormBottomY() {
        return mFontBaseLineY;
    }

    /**
     * Lays out the squares and labels with the paint that will draw the labels. Entries are two
     * square-to-label spaces apart.
     */
    public void calculateDimensions(Paint labelPaint, ViewPortHandler viewPortHandler) {
        final int count = getLabelCount();
        mFormOffsetX = new float[count];
        mLabelOffsetX = new float[count];
        float x = 0;
        int textHeight = 0;
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                x += mFormToTextSpace * 2;
            }
            mFormOffsetX[i] = x;
            x += mFormSize + mFormToTextSpace;
            mLabelOffsetX[i] = x;
            TextMeasure.FontSize size = TextMeasure.measureTextSize(labelPaint, mLabels[i]);
            x += size.width;
            textHeight = Math.max(textHeight, size.height);
        }
        mNeedWidth = x;
        mFontBaseLineY = mYOffset + textHeight;
        mNeedHeight = mFontBaseLineY + labelPaint.descent();
    }
}
