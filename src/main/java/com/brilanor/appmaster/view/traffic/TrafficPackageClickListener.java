package com.brilanor.appmaster.view.traffic;

import android.view.View;

/**
 * Forwards each click to onTrafficPackageSettingClick on the header view it was created with.
 */
final class TrafficPackageClickListener implements View.OnClickListener {
    private final TrafficMonitorHeaderView view;

    private TrafficPackageClickListener(TrafficMonitorHeaderView view) {
        this.view = view;
    }

    public static View.OnClickListener create(TrafficMonitorHeaderView view) {
        return new TrafficPackageClickListener(view);
    }

    @Override
    public void onClick(View v) {
        view.onTrafficPackageSettingClick(v);
    }
}
