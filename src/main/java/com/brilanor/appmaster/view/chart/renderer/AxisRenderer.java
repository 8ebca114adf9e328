package com.brilanor.appmaster.view.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.brilanor.appmaster.view.chart.components.ViewPortHandler;
import com.brilanor.appmaster.view.chart.components.XAxis;
import com.brilanor.appmaster.view.chart.data.DataSet;

/**
 * Base of the axis renderers: the paints for grid lines, labels, the axis line and its marks.
 */
public abstract class AxisRenderer extends Renderer {

    protected Paint mGridPaint;
    protected Paint mAxisLabelPaint;
    protected Paint mAxisLinePaint;
    protected Paint mAxisMarkPaint;

    public AxisRenderer(ViewPortHandler viewPortHandler, XAxis axis) {
        super(viewPortHandler);

        mGridPaint = new Paint();
        mGridPaint.setStyle(Paint.Style.STROKE);

        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mAxisLinePaint = new Paint();
        mAxisLinePaint.setStyle(Paint.Style.STROKE);

        mAxisMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisMarkPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Works out the labels and their size from new data.
     */
    public abstract void computeAxis(DataSet<?> dataSet);

    public abstract void renderGridLines(Canvas c);

    public abstract void renderAxisLabels(Canvas c);

    public abstract void renderAxisLine(Canvas c);

    public abstract void renderLimitLines(Canvas c);
}
