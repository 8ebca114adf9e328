/*
 * Holds one chart's entries and caches their smallest and largest x and y, which are worked out
 * again whenever the list is replaced or cleared. Subclasses supply the type. BarComponent reads
 * getYMax to scale bar heights and walks the entries through getEntryCount and getEntryForIndex.
 */
package com.brilanor.appmaster.view.chart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries of one chart with their x and y ranges. A null list is kept as an empty one, so a
 * cleared chart can still be given a type.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    /**
     * The caller's own list is held, not a copy. If it is changed afterwards, computeValues must
     * be called again, or the cached ranges go stale.
     */
    protected List<T> mValues;

    private boolean mVisible = true;
    private boolean mExtraDataVisible = true;
    private boolean mDrawValues = true;

    private float mYMin;
    private float mYMax;
    private float mXMin;
    private float mXMax;

    public DataSet(List<T> values) {
        setValues(values);
    }

    public abstract int getType();

    public abstract void setType(int type);

    @Override
    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public void setExtraDataVisible(boolean visible) {
        mExtraDataVisible = visible;
    }

    @Override
    public boolean isExtraDataVisible() {
        return mExtraDataVisible;
    }

    @Override
    public List<T> getValues() {
        return mValues;
    }

    @Override
    public void setValues(List<T> values) {
        mValues = values == null ? new ArrayList<T>() : values;
        computeValues();
    }

    @Override
    public void computeValues() {
        // These start values let the first entry set both ends of each range. For y values 3, 7
        // and 5, yMin ends at 3 and yMax at 7.
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        if (mValues.isEmpty()) {
            // An empty set reports 0 for every range. BarComponent's yMax > 0 check then gives
            // every bar a height of 0 instead of dividing by zero.
            mYMin = mYMax = mXMin = mXMax = 0f;
            return;
        }
        for (T entry : mValues) {
            mYMin = Math.min(mYMin, entry.getY());
            mYMax = Math.max(mYMax, entry.getY());
            mXMin = Math.min(mXMin, entry.getX());
            mXMax = Math.max(mXMax, entry.getX());
        }
    }

    @Override
    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    @Override
    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public void clear() {
        // This empties the list passed to setValues as well, since it is the same object.
        mValues.clear();
        computeValues();
    }

    @Override
    public float getYMin() {
        return mYMin;
    }

    @Override
    public float getYMax() {
        return mYMax;
    }

    @Override
    public float getXMin() {
        return mXMin;
    }

    @Override
    public float getXMax() {
        return mXMax;
    }
}
