/*
 * Draws a legend made of coloured squares and text labels. computeLegend copies the Legend's
 * typeface, text size and colour into the label paint, then has the Legend compute its dimensions
 * with that paint. draw relies on the positions the Legend produced, so computeLegend has to run
 * before draw whenever style or labels change.
 */
package com.brilanor.appmaster.view.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.brilanor.appmaster.util.DensityUtils;
import com.brilanor.appmaster.view.chart.components.Legend;
import com.brilanor.appmaster.view.chart.components.ViewPortHandler;
import com.brilanor.appmaster.view.chart.data.DataSet;

public class LegendRenderer extends Renderer {

    /** the legend object this renderer renders */
    private Legend mLegend;

    private Paint mLegendFormPaint;
    private Paint mLegendLabelPaint;

    /**
     * 构造函数 .
     * 
     * @param viewPortHandler viewPortHandler
     * @param legend 图例组件
     */
    public LegendRenderer(ViewPortHandler viewPortHandler, Legend legend) {
        super(viewPortHandler);

        // 初始化legend
        mLegend = legend;

        // 初始化legend文本画笔
        mLegendLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendLabelPaint.setTextSize(DensityUtils.spToPx(9.0f));
        mLegendLabelPaint.setTextAlign(Paint.Align.LEFT);

        // 初始化legendform画笔
        mLegendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendFormPaint.setStyle(Paint.Style.FILL);
        mLegendFormPaint.setStrokeWidth(3.0f);
    }

    /**
     * 计算图例大小 .
     */
    public void computeLegend(DataSet<?> dataSet) {
        // 设置画笔属性
        Typeface tf = mLegend.getTypeface();
        // A null typeface keeps whatever typeface the paint already has.
        if (tf != null) {
            mLegendLabelPaint.setTypeface(tf);
        }
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        mLegendLabelPaint.setColor(mLegend.getTextColor());
        // 开始计算legend
        mLegend.calculateDimensions(mLegendLabelPaint, mViewPortHandler);

    }

    /**
     * 绘制图例.
     */
    @Override
    public void draw(Canvas c) {
        // Nothing is drawn when the legend is disabled. Otherwise the legend is right-aligned,
        // with left = scroll + visible width − x offset − needed width. For example, 0 + 1080 − 20
        // − 300 = 760, so the legend ends x offset short of the visible right edge.
        if (mLegend.isEnabled()) {
            // 计算起始位置
            // 水平方向（向右绘制）
            float left = mLegend.getScrollX() + mViewPortHandler.getVisiableRectWidth()
                    - mLegend.getXOffset() - mLegend.getNeedWidth();

            int count = mLegend.getLabelCount();
            // 绘制每个legend的label
            for (int i = 0; i < count; i++) {
                // 绘制 legend前的小方块
                final int formColor = mLegend.getFormColorByIndex(i); // 方块设置颜色
                mLegendFormPaint.setColor(formColor);
                // Each square and its label share the same left and add their own per-index
                // offsets. Squares span the Legend's form top to bottom Y, and labels sit on the
                // common font baseline.
                c.drawRect(left + mLegend.getFormOffsetXByIndex(i), mLegend.getFormTopY(), left
                        + mLegend.getFormOffsetXByIndex(i) + mLegend.getFormSize(),
                        mLegend.getFormBottomY(), mLegendFormPaint);
                c.drawText(mLegend.getLabelByIndex(i), left
                        + mLegend.getLabelOffsetXByIndex(i), mLegend.getFontBaseLineY(),
                        mLegendLabelPaint);
            }
        }
    }
}
