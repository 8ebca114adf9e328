/*
 * View click listener that forwards the clicked view to onNewInstalledMobileClick on the captured
 * TrafficSettingView.
 */
package com.brilanor.appmaster.view.traffic;

import android.view.View;

final class NewAppDefaultClickListenerB implements View.OnClickListener {
    private final TrafficSettingView arg$1;

    private NewAppDefaultClickListenerB(TrafficSettingView trafficSettingView) {
        this.arg$1 = trafficSettingView;
    }

    public static View.OnClickListener lambdaFactory$(TrafficSettingView trafficSettingView) {
        return new NewAppDefaultClickListenerB(trafficSettingView);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The view is passed through unchanged, and nothing else is held apart from the settings
        // view.
        this.arg$1.onNewInstalledMobileClick(view);
    }
}
