/*
 * Formats, measures and draws the chart's x axis. computeAxis picks a number pattern from the data
 * set type, clears the label cache and loads each entry's x as a label value. It then measures the
 * longest formatted label so the XAxis can compute its offsets. draw paints the axis lines, a
 * circle per label mark, a ring around the highlighted mark, then labels placed by axis position.
 * renderGridLines and renderLimitLines draw nothing.
 */
package com.brilanor.appmaster.view.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brilanor.appmaster.util.TextMeasure;
import com.brilanor.appmaster.view.chart.components.ViewPortHandler;
import com.brilanor.appmaster.view.chart.components.XAxis;
import com.brilanor.appmaster.view.chart.data.DataSet;

import java.text.DecimalFormat;

public class XAxisRenderer extends AxisRenderer {
    /**
     * Stroke width in pixels of the ring drawn around the highlighted mark.
     */
    private static final int HIGHTLIGHT_MARK_STROKE_WIDTH = 3;
    private DecimalFormat mDecimalFormat = new DecimalFormat();
    protected XAxis mXAxis;
    private Paint.FontMetrics mFontMetricsBuffer = new Paint.FontMetrics();
    /**
     * Formatted label per raw x value; valid only for the pattern currently applied to
     * mDecimalFormat.
     */
    private ArrayMap<Float, String> mCachedFormatedValue;
    private Rect mBufferRect;
    protected Paint mAxisHighlightMarkPaint;// X轴标识值高亮画笔

    /**
     * @param viewPortHandler handler
     * @param xAxis 坐标轴
     */
    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis) {
        super(viewPortHandler, xAxis);
        this.mXAxis = xAxis;
        this.mCachedFormatedValue = new ArrayMap<Float, String>();
        this.mBufferRect = new Rect();
        this.mAxisHighlightMarkPaint = new Paint();
        this.mAxisHighlightMarkPaint.setColor(Color.BLUE);
        this.mAxisHighlightMarkPaint.setStyle(Paint.Style.STROKE);
        this.mAxisHighlightMarkPaint.setAntiAlias(true);
        this.mAxisHighlightMarkPaint.setStrokeWidth(HIGHTLIGHT_MARK_STROKE_WIDTH);
    }

    protected void setupGridPaint() {
        mGridPaint.setColor(mXAxis.getGridColor());// 网格坐标线条颜色
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());// 网格坐标线条宽度
    }

    @Override
    public void computeAxis(DataSet<?> dataSet) {
        // 计算X轴标识值格式
        if (dataSet != null) {
            // Types with any of bits 0xf0 set, such as MONTH_MOBILE_TYPE (0x0011) or INVALID_TYPE
            // (-1), get "00", so 5 becomes "05". DAY types get "0':00'", whose quoted part is a
            // literal, so 5 becomes "5:00". A null data set keeps the previous pattern.
            if ((dataSet.getType() & 0xf0) != 0) {
                mDecimalFormat.applyPattern("00");
            } else {
                mDecimalFormat.applyPattern("0':00'");
            }
        }
        // Cleared after the pattern change so labels formatted under the old pattern are not
        // reused.
        mCachedFormatedValue.clear();
        updateXAxis(dataSet);
    }

    /**
     * Returns "" when there are no label values; on ties the strict comparison keeps the first
     * label found.
     */
    public String getLongestLabel() {
        String longest = "";
        String tmp = null;
        float[] labelValues = mXAxis.getLabelValues();
        if (labelValues == null || labelValues.length <= 0) {
            return longest;
        }
        for (float value : labelValues) {
            tmp = getFormatValue(value);
            if (tmp != null && longest.length() < tmp.length()) {
                longest = tmp;
            }
        }
        return longest;
    }

    /**
     * 根据数据更新X轴的标签数量以及标签值
     */
    protected void updateXAxis(DataSet<?> dataSet) {
        // With no entries, labels and the highlight index are cleared, and -1 turns off highlight
        // drawing. Label size is not remeasured, so mLabelWidth and mLabelHeight keep their old
        // values.
        if (dataSet == null || dataSet.getValues().isEmpty()) {
            mXAxis.setLabelValues(null);
            mXAxis.setHighlightMarkIndex(-1);
        } else {
            final int i = dataSet.getEntryCount();
            float[] labelValues = new float[i];

            // One label per entry in index order, taken from each entry's x.
            for (int j = 0; j < i; j++) {
                labelValues[j] = dataSet.getEntryForIndex(j).getX();
            }

            mXAxis.setLabelValues(labelValues);

            final String longest = getLongestLabel();

            mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
            mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
            // The longest label is measured with the axis typeface and size, and the rounded
            // results are stored before computeOffsetXY is called.
            TextMeasure.FontSize textSize = TextMeasure.measureTextSize(mAxisLabelPaint, longest);
            mXAxis.mLabelWidth = Math.round(textSize.width);
            mXAxis.mLabelHeight = Math.round(textSize.height);
            mXAxis.computeOffsetXY();
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float yOffset = mXAxis.getYOffset();
            mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
            mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
            mAxisLabelPaint.setColor(mXAxis.getTextColor());

            // X轴标识的位置以及样式
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                // The second argument is the label y. The 0.5 shifts text left by half its width
                // to centre it on its mark. The last factor lifts it by that fraction of line
                // height: 0.9 places TOP labels above the content top, and 0 keeps the text top at
                // y.
                drawLabels(c, mViewPortHandler.contentTop() - yOffset, 0.5f, 0.9f);
            } else if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE) {
                drawLabels(c, mViewPortHandler.contentTop() + yOffset + mXAxis.mLabelHeight, 0.5f,
                        1f);
            } else if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                drawLabels(c, mViewPortHandler.contentBottom() + yOffset, 0.5f, 0f);
            } else if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE) {
                drawLabels(c, mViewPortHandler.contentBottom() - yOffset - mXAxis.mLabelHeight,
                        0.5f, 0f);
            } else {
                // Any other position, such as BOTH_SIDED, gets labels both above and below the
                // content.
                drawLabels(c, mViewPortHandler.contentTop() - yOffset, 0.5f, 1f);
                drawLabels(c, mViewPortHandler.contentBottom() + yOffset, 0.5f, 0f);
            }
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (mXAxis.isDrawAxisLineEnabled() && mXAxis.isEnabled()) {
            mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
            mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
            mAxisMarkPaint.setColor(mXAxis.getAxisLineColor());
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP
                    || mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE
                    || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
                c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                        mViewPortHandler.contentRight(), mViewPortHandler.contentTop(), mAxisLinePaint);
            }
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    || mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE
                    || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
                c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(),
                        mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(),
                        mAxisLinePaint);
            }
            // Mark circles always sit on the content bottom edge, whatever the axis position, one
            // per label at its offset from content left.
            final int labelCount = mXAxis.getLabelCount();
            final float markRadius = mXAxis.getMarkRadius();
            final float positionY = mViewPortHandler.contentBottom();
            final float startX = mViewPortHandler.contentLeft();
            for (int i = 0; i < labelCount; i++) {
                c.drawCircle(startX + mXAxis.getMarkOffsetXByIndex(i),
                        positionY, markRadius, mAxisMarkPaint);
            }
            // 绘制高亮标识
            final int highLightMarkIndex = mXAxis.getHighlightMarkIndex();
            // A negative index means no highlight. The ring is drawn after the marks so it lies
            // over the normal mark.
            if (highLightMarkIndex >= 0) {
                mAxisHighlightMarkPaint.setColor(mXAxis.getHighlightMarkColor());
                c.drawCircle(startX + mXAxis.getMarkOffsetXByIndex(highLightMarkIndex),
                        positionY, markRadius, mAxisHighlightMarkPaint);
            }
        }
    }

    @Override
    public void renderLimitLines(Canvas c) {
    }

    protected void drawGridLine(Canvas c, float x, float y, Path gridLinePath) {
        gridLinePath.moveTo(x, mViewPortHandler.contentBottom());
        gridLinePath.lineTo(x, mViewPortHandler.contentTop());
        c.drawPath(gridLinePath, mGridPaint);
        gridLinePath.reset();
    }

    protected void drawLabels(Canvas c, float posX, float alignVertical, float alignHorizontal) {
        final float startX = mViewPortHandler.contentLeft();
        for (int i = 0; i < mXAxis.getLabelCount(); i++) {
            drawLabel(c, getFormatValue(mXAxis.getLabelValueByIndex(i)), startX + mXAxis.getMarkOffsetXByIndex(i),
                    posX, mAxisLabelPaint, alignVertical, alignHorizontal);
        }
    }

    public void drawLabel(Canvas c, String formattedLabel, float x, float y, Paint paint, float alignVertical,
            float alignHorizontal) {
        // Fills the metrics buffer and returns the line spacing used below for the vertical shift.
        final float bufferLineHeight = paint.getFontMetrics(mFontMetricsBuffer);

        mBufferRect.set(0, 0, 0, 0);
        paint.getTextBounds(formattedLabel, 0, formattedLabel.length(), mBufferRect);

        // 以文本边界左侧与字体上沿为绘制起点
        float finalX = 0.0f - mBufferRect.left;
        // These offsets put the text's left bound and the font ascent at (x, y), so y marks the
        // top of the text, not its baseline.
        float finalY = -mFontMetricsBuffer.ascent + 0.0f;
        final Paint.Align originHorizontalAlign = paint.getTextAlign();
        // Forced to LEFT because the offsets assume left-aligned drawing; the caller's alignment
        // is restored after drawing.
        paint.setTextAlign(Paint.Align.LEFT);
        if (alignVertical != 0f || alignHorizontal != 0f) {
            // Example: bounds width 40 with 0.5 moves the text 20 px left to centre it on x, and a
            // factor of 1 lifts it one line height so it ends above y.
            finalX -= mBufferRect.width() * alignVertical;
            finalY -= bufferLineHeight * alignHorizontal;
        }
        c.drawText(formattedLabel, finalX + x, finalY + y, paint);
        paint.setTextAlign(originHorizontalAlign);
    }

    @Override
    public void draw(Canvas c) {
        // Labels are drawn last so they paint over the axis line and marks.
        renderAxisLine(c);
        renderGridLines(c);
        renderAxisLabels(c);
    }

    public String getFormatValue(float value) {
        // A miss returns null, which TextUtils.isEmpty treats as empty; the formatted label is
        // then cached until computeAxis clears the map.
        String strValue = mCachedFormatedValue.get(value);
        if (TextUtils.isEmpty(strValue)) {
            strValue = mDecimalFormat.format(value);
            mCachedFormatedValue.put(value, strValue);
        }
        return strValue;
    }
}
