/*
 * View click listener that forwards the clicked view to onDaySummaryClick on the captured
 * TrafficSpinnerLinearItemView.
 */
package com.brilanor.appmaster.view.traffic;

import android.view.View;

final class SpinnerItemClickListener implements View.OnClickListener {
    private final TrafficSpinnerLinearItemView view;

    private SpinnerItemClickListener(TrafficSpinnerLinearItemView view) {
        this.view = view;
    }

    public static View.OnClickListener create(TrafficSpinnerLinearItemView view) {
        return new SpinnerItemClickListener(view);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The argument is the clicked view, which is not necessarily the held item view itself.
        this.view.onDaySummaryClick(v);
    }
}
