package com.brilanor.appmaster.view.traffic;

import android.view.View;

/**
 * Forwards each click, with the clicked view, to onDaySelected on the held detail
 * spinner item view.
 */
final class DetailSpinnerToggleClickListener implements View.OnClickListener {
    private final TrafficDetailSpinnerLinearItemView view;

    private DetailSpinnerToggleClickListener(TrafficDetailSpinnerLinearItemView view) {
        this.view = view;
    }

    public static View.OnClickListener create(TrafficDetailSpinnerLinearItemView view) {
        return new DetailSpinnerToggleClickListener(view);
    }

    @Override
    public void onClick(View v) {
        view.onDaySelected(v);
    }
}
