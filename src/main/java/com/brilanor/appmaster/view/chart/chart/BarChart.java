/*
 * Draws bars and an x axis over a content area that can be wider than the view, and lets the user
 * drag it sideways. notifyDataSetChanged runs first: it sizes the axis labels and legend, sets the
 * content rectangle in the shared ViewPortHandler, and lays out the bars. onDraw then paints axis,
 * bars and legend in that order. Dragging, computeScroll and smoothScrollToHighlightMark all keep
 * the scroll offset between 0 and getMaxScrollX.
 */
package com.brilanor.appmaster.view.chart.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;

import com.brilanor.appmaster.util.DensityUtils;
import com.brilanor.appmaster.view.chart.components.BarComponent;
import com.brilanor.appmaster.view.chart.components.ChartAnimator;
import com.brilanor.appmaster.view.chart.components.Legend;
import com.brilanor.appmaster.view.chart.components.ViewPortHandler;
import com.brilanor.appmaster.view.chart.components.XAxis;
import com.brilanor.appmaster.view.chart.data.BarDataSet;
import com.brilanor.appmaster.view.chart.renderer.BarChartRenderer;
import com.brilanor.appmaster.view.chart.renderer.LegendRenderer;
import com.brilanor.appmaster.view.chart.renderer.XAxisRenderer;

/**
 * Bar chart that is wider than the screen when it has many marks: the legend stays at the top
 * right of the visible part, and the bars and the x axis scroll sideways under it.
 */
public class BarChart extends Chart {

    /**
     * The renderers below are built on these same instances, so changes made through the getters
     * reach the drawing.
     */
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final XAxis mXAxis = new XAxis();
    private final Legend mLegend = new Legend();
    private final BarComponent mBarComponent = new BarComponent();
    private final ChartAnimator mAnimator = new ChartAnimator(this);
    private final XAxisRenderer mXAxisRenderer;
    private final LegendRenderer mLegendRenderer;
    private final BarChartRenderer mRenderer;
    private final OverScroller mScroller;

    private BarDataSet mData;
    /**
     * Stored in pixels after conversion from dp.
     */
    private float mExtraLeftOffset;
    private float mExtraTopOffset;
    private float mExtraRightOffset;
    private float mExtraBottomOffset;
    private float mLastTouchX;
    /**
     * When false, onSizeChanged uses the view's own width as the visible width.
     */
    private boolean mVisiableWidthSet;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis);
        mLegendRenderer = new LegendRenderer(mViewPortHandler, mLegend);
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler, mBarComponent);
        mScroller = new OverScroller(context);
    }

    @Override
    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public BarComponent getBarComponent() {
        return mBarComponent;
    }

    public BarDataSet getData() {
        return mData;
    }

    public void setData(BarDataSet data) {
        mData = data;
        // Before the first layout getHeight() is 0, so the result is recomputed with the real
        // height in onSizeChanged.
        notifyDataSetChanged();
    }

    /**
     * Space in dp around the content.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeftOffset = DensityUtils.dp2px(left);
        mExtraTopOffset = DensityUtils.dp2px(top);
        mExtraRightOffset = DensityUtils.dp2px(right);
        mExtraBottomOffset = DensityUtils.dp2px(bottom);
    }

    public void setVisiableWidth(int width) {
        mViewPortHandler.setVisiableRectWidth(width);
        mVisiableWidthSet = true;
    }

    /**
     * Recomputes the labels, the legend, the content area and the bars from the data.
     */
    public void notifyDataSetChanged() {
        // The axis and the legend are computed first because their sizes fix the content
        // rectangle. The bars are computed last, against that rectangle.
        mXAxisRenderer.computeAxis(mData);
        mLegendRenderer.computeLegend(mData);
        float left = mExtraLeftOffset;
        float top = mExtraTopOffset + mLegend.getNeedHeight();
        // For example, height 600, bottom offset 10, axis y offset 5 and label height 20 give a
        // bottom edge of 565.
        float bottom = getHeight() - mExtraBottomOffset - mXAxis.getYOffset() - mXAxis.mLabelHeight;
        // The right edge comes from the width the axis needs, not from the view's width. When it
        // is larger than the visible width, the chart scrolls.
        mViewPortHandler.restrainViewPort(left, top, left + mXAxis.getNeedWidth(), bottom);
        mRenderer.computeBar(mData);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mVisiableWidthSet || mViewPortHandler.getVisiableRectWidth() <= 0) {
            mViewPortHandler.setVisiableRectWidth(w);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas is shifted by the scroll offset, so the legend is given that offset to stay
        // in the visible part.
        mLegend.setScrollX(getScrollX());
        mXAxisRenderer.draw(canvas);
        mRenderer.draw(canvas);
        // The legend is drawn last, so it is on top of the bars.
        mLegendRenderer.draw(canvas);
    }

    private int getMaxScrollX() {
        float contentWidth = mViewPortHandler.contentRight() + mExtraRightOffset;
        // For example, content right 1500, right offset 20 and visible width 1080 give 440. The
        // value is 0 when the content fits.
        return (int) Math.max(0, contentWidth - mViewPortHandler.getVisiableRectWidth());
    }

    private int clampScrollX(float x) {
        return (int) Math.max(0, Math.min(x, getMaxScrollX()));
    }

    /**
     * Scrolls so that the highlighted mark is in the middle of the visible part.
     */
    public void smoothScrollToHighlightMark() {
        int index = mXAxis.getHighlightMarkIndex();
        if (index < 0) {
            return;
        }
        float markX = mViewPortHandler.contentLeft() + mXAxis.getMarkOffsetXByIndex(index);
        // Centres the mark. For example, mark x 900 and visible width 1080 give 360, clamped to
        // 0..440.
        int target = clampScrollX(markX - mViewPortHandler.getVisiableRectWidth() / 2f);
        // Stops a running scroll, so the new one starts from the current offset.
        mScroller.forceFinished(true);
        mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
        // Makes the next frame call computeScroll, which drives the scroll.
        postInvalidateOnAnimation();
    }

    public void animateY(int durationMillis) {
        mAnimator.animateY(durationMillis);
    }

    @Override
    public void computeScroll() {
        // Runs each frame until the scroller finishes, clamping every step.
        if (mScroller.computeScrollOffset()) {
            scrollTo(clampScrollX(mScroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastTouchX = event.getX();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the sideways drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning true is what makes the following move events come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left scrolls right. For example, last x 300, new x 280 and
                // scroll 100 give 120.
                scrollTo(clampScrollX(getScrollX() + mLastTouchX - event.getX()), 0);
                mLastTouchX = event.getX();
                return true;
            default:
                // Up and cancel go to the default handling. Nothing continues the scroll after the
                // finger lifts.
                return super.onTouchEvent(event);
        }
    }
}
