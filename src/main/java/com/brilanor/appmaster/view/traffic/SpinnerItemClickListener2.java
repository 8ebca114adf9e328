package com.brilanor.appmaster.view.traffic;

import android.view.View;

/**
 * Holds one TrafficSpinnerLinearItemView and forwards each click, with the clicked view, to its
 * onMonthSummaryClick.
 */
final class SpinnerItemClickListener2 implements View.OnClickListener {
    private final TrafficSpinnerLinearItemView view;

    private SpinnerItemClickListener2(TrafficSpinnerLinearItemView view) {
        this.view = view;
    }

    public static View.OnClickListener create(TrafficSpinnerLinearItemView view) {
        return new SpinnerItemClickListener2(view);
    }

    @Override
    public void onClick(View v) {
        view.onMonthSummaryClick(v);
    }
}
