/*
 * Draws traffic bars and their byte-size value labels. computeBar must run first: it styles the
 * value paint from the BarComponent, clears the label cache and has the component lay out its
 * BarInfo list. draw then walks that list, drawing each bar, an optional extra bar and a formatted
 * label.
 */
package com.brilanor.appmaster.view.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.DensityUtils;
import com.brilanor.appmaster.util.TextMeasure;
import com.brilanor.appmaster.view.chart.chart.Chart;
import com.brilanor.appmaster.view.chart.components.BarComponent;
import com.brilanor.appmaster.view.chart.components.ChartAnimator;
import com.brilanor.appmaster.view.chart.components.ViewPortHandler;
import com.brilanor.appmaster.view.chart.data.DataSet;

import java.text.DecimalFormat;
import java.util.Iterator;

public class BarChartRenderer extends Renderer {

    private static final String TAG = "BarChartRenderer";
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.0");

    /** the paint object used for drawing the data onto the chart */
    protected Paint mBarRenderPaint;
    protected Paint mValuePaint;
    protected Chart mChart;
    protected ChartAnimator mAnimator;
    private BarComponent mBarComponent;
    /**
     * Maps a raw value to its unit label so each distinct value is formatted once; computeBar
     * empties it.
     */
    private ArrayMap<Float, String> mCachedFormatedValue;

    /**
     * Constructor for #.
     * 
     * @param chart 图表对象
     * @param animator
     * @param viewPortHandler
     * @param component
     */
    public BarChartRenderer(Chart chart, ChartAnimator animator, ViewPortHandler viewPortHandler,
            BarComponent component) {
        super(viewPortHandler);
        this.mAnimator = animator;

        // initialize the buffer
        mCachedFormatedValue = new ArrayMap<Float, String>();

        // 初始化柱状画笔
        mBarRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarRenderPaint.setStyle(Paint.Style.FILL);

        // 初始化文本画笔
        mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValuePaint.setColor(Color.rgb(63, 63, 63));
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(DensityUtils.spToPx(9.0f));

        this.mChart = chart;
        this.mBarComponent = component;
    }

    /**
     * 绘制柱状.
     * 
     * @param c
     */
    protected void drawDataSet(Canvas c) {
        for (Iterator<BarComponent.BarInfo> it = mBarComponent.mBarInfoList.iterator(); it.hasNext();) {
            BarComponent.BarInfo barInfo = it.next();
            // Each bar is drawn in its own translated space whose origin is the bar's bottom-left,
            // so rectangles extend upward through negative y. save and restore keep one bar's
            // translation from shifting the next.
            c.save();
            c.translate(barInfo.translateX, barInfo.translateY);
            mBarRenderPaint.setColor(mBarComponent.getBarColor());
            // Heights are scaled by the animator's Y phase, so the drawn bar is that fraction of
            // its full height.
            c.drawRect(0, -barInfo.barHeight * mAnimator.getPhaseY(), barInfo.barWidth, 0,
                    mBarRenderPaint);
            // The extra bar is drawn after the main one in the same space, so it paints over it
            // where they overlap.
            if (mBarComponent.isExtraBarVisible()) {
                mBarRenderPaint.setColor(mBarComponent.getBarExtraColor());
                c.drawRect(0, -barInfo.extraBarHeight * mAnimator.getPhaseY(),
                        barInfo.extraBarWidth,
                        0, mBarRenderPaint);
            }
            c.drawText(getFormatValue(barInfo.textValue), barInfo.textOffsetX, barInfo.textOffsetY, mValuePaint);
            c.restore();
        }
    }

    /**
     * 获取缓存的格式化后的值.
     * 
     * @param value 数值
     * @return 格式化后的值
     */
    public String getFormatValue(float value) {
        // A cache miss returns null, which TextUtils.isEmpty treats as empty, so the label is
        // built and stored.
        String strValue = mCachedFormatedValue.get(Float.valueOf(value));
        if (TextUtils.isEmpty(strValue)) {
            strValue = "0.0B";
            // Units step by 1024 and only a value strictly above a threshold moves up a unit. For
            // example, 1536 exceeds 1024 but not 1048576, giving "1.5KB", while 1024 itself gives
            // "1024.0B". Zero and negative values keep "0.0B".
            if (value > 1024 * 1024 * 1024) {
                strValue = mDecimalFormat.format(value / (1024 * 1024 * 1024)) + "GB";
            } else if (value > 1024 * 1024) {
                strValue = mDecimalFormat.format(value / (1024 * 1024)) + "MB";
            } else if (value > 1024) {
                strValue = mDecimalFormat.format(value / 1024) + "KB";
            } else if (value > 0) {
                strValue = mDecimalFormat.format(value) + "B";
            }
            mCachedFormatedValue.put(value, strValue);
        }
        return strValue;
    }

    @Override
    public void draw(Canvas c) {
        drawDataSet(c);
        AppLog.debug(TAG, "draw");
    }

    /**
     * 计算出每个柱体的宽，高以及开始绘制的位置.
     * 
     * @param dataSet 数据
     */
    public <T extends DataSet> void computeBar(T dataSet) {
        // 设置画笔的属性
        mValuePaint.setTypeface(mBarComponent.getValueTypeface());
        mValuePaint.setTextSize(mBarComponent.getValueTextSize());
        mValuePaint.setColor(mBarComponent.getValueTextColor());
        mCachedFormatedValue.clear();        
        // Text height is measured on "8" with the paint just configured, so the layout reserves
        // label room matching the current text size.
        mBarComponent.computeValues(mChart.getContext(),mViewPortHandler,mChart.getXAxis().getMarkSpacing(),
                TextMeasure.getTextHeight(mValuePaint, "8"), dataSet);
    }

}
