package com.brilanor.appmaster.view.traffic;

import android.view.View;

/**
 * Forwards each click to _lambda$initTrafficPackageView$2 on the header view it was created with.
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
        view._lambda$initTrafficPackageView$2(v);
    }
}
