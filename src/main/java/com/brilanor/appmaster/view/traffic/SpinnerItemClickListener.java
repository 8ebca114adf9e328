package com.brilanor.appmaster.view.traffic;

import android.view.View;

/**
 * Click listener for the spinner row. It forwards the clicked view to
 * TrafficSpinnerLinearItemView's handler.
 */
final class SpinnerItemClickListener implements View.OnClickListener {
    private final TrafficSpinnerLinearItemView arg$1;

    private SpinnerItemClickListener(TrafficSpinnerLinearItemView trafficSpinnerLinearItemView) {
        this.arg$1 = trafficSpinnerLinearItemView;
    }

    public static View.OnClickListener lambdaFactory$(TrafficSpinnerLinearItemView trafficSpinnerLinearItemView) {
        return new SpinnerItemClickListener(trafficSpinnerLinearItemView);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.arg$1.onDaySummaryClick(view);
    }
}
