/*
 * View click listener that forwards the clicked view to onCheckBoxClick on the captured
 * AppTrafficAdapter.
 */
package com.brilanor.appmaster.view.traffic;

import android.view.View;

final class TrafficMonitorItemClickListener implements View.OnClickListener {
    private final TrafficMonitorView.AppTrafficAdapter arg$1;

    private TrafficMonitorItemClickListener(TrafficMonitorView.AppTrafficAdapter appTrafficAdapter) {
        this.arg$1 = appTrafficAdapter;
    }

    public static View.OnClickListener lambdaFactory$(TrafficMonitorView.AppTrafficAdapter appTrafficAdapter) {
        return new TrafficMonitorItemClickListener(appTrafficAdapter);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The view is passed unchanged, so the adapter has to work out from the view itself which
        // row was clicked.
        this.arg$1.onCheckBoxClick(view);
    }
}
