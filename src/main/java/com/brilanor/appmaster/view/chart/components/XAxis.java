package com.brilanor.appmaster.view.chart.components;

import android.graphics.Color;
import android.graphics.Typeface;

import com.brilanor.appmaster.util.DensityUtils;

/**
 * The x axis: one mark and one label per entry, markSpacing apart, the first half a spacing from
 * the content's left edge. Offsets are given in dp and text sizes in sp.
 */
public class XAxis {

    public enum XAxisPosition {
        TOP, TOP_INSIDE, BOTTOM, BOTTOM_INSIDE, BOTH_SIDED
    }

    /** Size of the longest label, set by XAxisRenderer. */
    public int mLabelWidth;
    public int mLabelHeight;

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private int mAxisLineColor = Color.GRAY;
    private float mAxisLineWidth = 1f;
    private int mGridColor = Color.GRAY;
    private float mGridLineWidth = 1f;
    private int mMarkSpacing;
    private int mMarkRadius;
    private int mHighlightMarkColor = Color.BLUE;
    private int mHighlightMarkIndex = -1;
    private float[] mLabelValues;

    private Typeface mTypeface;
    private float mTextSize = DensityUtils.spToPx(10);
    private int mTextColor = Color.BLACK;
    private float mXOffset;
    private float mYOffset;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }

    public void setMarkSpacing(int spacing) {
        mMarkSpacing = spacing;
    }

    public int getMarkSpacing() {
        return mMarkSpacing;
    }

    public void setMarkRadius(int radius) {
        mMarkRadius = radius;
    }

    public int getMarkRadius() {
        return mMarkRadius;
    }

    public void setTextSize(float sizeSp) {
        mTextSize = DensityUtils.spToPx(sizeSp);
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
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

    public void setYOffset(float offsetDp) {
        mYOffset = DensityUtils.dp2px(offsetDp);
    }

    public float getYOffset() {
        return mYOffset;
    }

    public void setHighlightMarkColor(int color) {
        mHighlightMarkColor = color;
    }

    public int getHighlightMarkColor() {
        return mHighlightMarkColor;
    }

    /**
     * -1 means no mark is highlighted.
     */
    public void setHighlightMarkIndex(int index) {
        mHighlightMarkIndex = index;
    }

    public int getHighlightMarkIndex() {
        return mHighlightMarkIndex;
    }

    public void setLabelValues(float[] values) {
        mLabelValues = values;
    }

    public float[] getLabelValues() {
        return mLabelValues;
    }

    public int getLabelCount() {
        return mLabelValues == null ? 0 : mLabelValues.length;
    }

    public float getLabelValueByIndex(int index) {
        return mLabelValues[index];
    }

    /**
     * Offset of a mark from the content's left edge.
     */
    public float getMarkOffsetXByIndex(int index) {
        return mMarkSpacing * index + mMarkSpacing / 2f;
    }

    /**
     * Widens the spacing when the labels would touch: each label needs its width plus the x
     * offset.
     */
    public void computeOffsetXY() {
        int needed = Math.round(mLabelWidth + mXOffset);
        if (mMarkSpacing < needed) {
            mMarkSpacing = needed;
        }
    }

    /**
     * Width the marks need, from the content's left edge.
     */
    public float getNeedWidth() {
        return mMarkSpacing * getLabelCount();
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isDrawLabelsEnabled() {
        return true;
    }

    public boolean isDrawAxisLineEnabled() {
        return true;
    }
}
