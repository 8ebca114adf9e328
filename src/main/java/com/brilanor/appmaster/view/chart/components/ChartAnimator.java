package com.brilanor.appmaster.view.chart.components;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Grows the bars from 0 to their full height: the phase goes from 0 to 1 and the chart is redrawn
 * at each step.
 */
public class ChartAnimator {

    private final View mChart;
    private float mPhaseY = 1f;

    public ChartAnimator(View chart) {
        this.mChart = chart;
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            mPhaseY = (Float) animation.getAnimatedValue();
            mChart.invalidate();
        });
        animator.start();
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
