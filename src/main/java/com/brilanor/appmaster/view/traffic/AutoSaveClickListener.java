package com.brilanor.appmaster.view.traffic;

import android.view.View;

/**
 * Forwards each click to onAutoSaveDescClick on the header view it was created with.
 */
final class AutoSaveClickListener implements View.OnClickListener {
    private final TrafficMonitorHeaderView view;

    private AutoSaveClickListener(TrafficMonitorHeaderView view) {
        this.view = view;
    }

    public static View.OnClickListener create(TrafficMonitorHeaderView view) {
        return new AutoSaveClickListener(view);
    }

    @Override
    public void onClick(View v) {
        view.onAutoSaveDescClick(v);
    }
}
