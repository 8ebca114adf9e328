package com.brilanor.appmaster.view.chart.data;

import java.util.List;

/**
 * Data set contract read by the chart: entries, visibility, raw or ratio display, and the x and y
 * ranges filled by computeValues.
 */
public interface IDataSet<T extends Entry> {

    /**
     * 设置可见性，可见则为true,否则为false
     * 
     * @param visible
     */
    void setVisible(boolean visible);

    /**
     * 判断是否可见
     * 
     * @return
     */
    boolean isVisible();

    /**
     * 设置恢复数据显示状态，true显示原数据，false显示比例
     * 
     * @param visible
     */
    void setExtraDataVisible(boolean visible);

    /**
     * 获取显示状态，true显示原始数据，false显示比例
     * 
     * @return
     */
    boolean isExtraDataVisible();

    /**
     * 真实的数据集 .
     * @return
     */
    List<T> getValues();

    /**
     * 设置真实数据 .
     * @param values
     */
    void setValues(List<T> values);

    /**
     * 计算数据最大值最小值.
     */
    void computeValues();
    
    
    /**
     * Turns drawing of value labels for the entries on or off.
     */
    void setDrawValues(boolean enabled);
    
    boolean isDrawValuesEnabled();

    /**
     * Returns the Entry object at the given index.
     *
     * @param configurationXIndex
     * @return
     */
    T getEntryForIndex(int configurationXIndex);

    /**
     * Returns the total number of y-values this DataSet represents
     *
     * @return
     */
    int getEntryCount();

    /**
     * Removes all values from this DataSet.
     */
    void clear();

    /**
     * 获取数据的最小值.
     * @return  最小值
     */
    float getYMin();

    /**
     * 获取数据的最大值.
     * @return  最大值
     */
    float getYMax();

    /**
     * 获取x轴的最小值.
     * @return  x轴最小值
     */
    float getXMin();

    /**
     * 获取x轴的最大值.
     * @return  x轴最大值
     */
    float getXMax();
}
