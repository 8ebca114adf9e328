package com.brilanor.appmaster.view.traffic;

import android.view.View;

/**
 * Same shape as the toggle listener, but each click goes to onMonthSelected of the held
 * item view.
 */
final class DetailSpinnerOptionClickListener implements View.OnClickListener {
    private final TrafficDetailSpinnerLinearItemView view;

    private DetailSpinnerOptionClickListener(TrafficDetailSpinnerLinearItemView view) {
        this.view = view;
    }

    public static View.OnClickListener create(TrafficDetailSpinnerLinearItemView view) {
        return new DetailSpinnerOptionClickListener(view);
    }

    @Override
    public void onClick(View v) {
        view.onMonthSelected(v);
    }
}
