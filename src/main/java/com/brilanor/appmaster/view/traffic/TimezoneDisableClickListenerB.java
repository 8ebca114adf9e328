/*
 * View click listener that forwards the clicked view to onEndTimeClick on the captured
 * TrafficSettingView.
 */
package com.brilanor.appmaster.view.traffic;

import android.view.View;

final class TimezoneDisableClickListenerB implements View.OnClickListener {
    private final TrafficSettingView arg$1;

    private TimezoneDisableClickListenerB(TrafficSettingView trafficSettingView) {
        this.arg$1 = trafficSettingView;
    }

    public static View.OnClickListener lambdaFactory$(TrafficSettingView trafficSettingView) {
        return new TimezoneDisableClickListenerB(trafficSettingView);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The view is passed through unchanged. Its pair, TimezoneDisableClickListener, calls
        // onStartTimeClick instead.
        this.arg$1.onEndTimeClick(view);
    }
}
