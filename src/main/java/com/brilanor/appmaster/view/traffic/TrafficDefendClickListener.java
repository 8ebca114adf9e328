package com.brilanor.appmaster.view.traffic;

import android.view.View;

/**
 * Forwards each click to onTrafficDefendViewClick on the header view it was created with.
 */
final class TrafficDefendClickListener implements View.OnClickListener {
    private final TrafficMonitorHeaderView view;

    private TrafficDefendClickListener(TrafficMonitorHeaderView view) {
        this.view = view;
    }

    public static View.OnClickListener create(TrafficMonitorHeaderView view) {
        return new TrafficDefendClickListener(view);
    }

    @Override
    public void onClick(View v) {
        view.onTrafficDefendViewClick(v);
    }
}
