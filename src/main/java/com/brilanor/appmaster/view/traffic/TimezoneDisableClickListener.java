/*
 * View click listener that forwards the clicked view to onStartTimeClick on the captured
 * TrafficSettingView.
 */
package com.brilanor.appmaster.view.traffic;

import android.view.View;

final class TimezoneDisableClickListener implements View.OnClickListener {
    private final TrafficSettingView arg$1;

    private TimezoneDisableClickListener(TrafficSettingView trafficSettingView) {
        this.arg$1 = trafficSettingView;
    }

    public static View.OnClickListener lambdaFactory$(TrafficSettingView trafficSettingView) {
        return new TimezoneDisableClickListener(trafficSettingView);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The view is passed through unchanged. Its pair, TimezoneDisableClickListenerB, calls
        // onEndTimeClick instead.
        this.arg$1.onStartTimeClick(view);
    }
}
