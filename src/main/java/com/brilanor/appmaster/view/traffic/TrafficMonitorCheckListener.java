/*
 * Checked-change listener that forwards the button and its new checked state to onNoPromptCheck on
 * the captured TrafficMonitorView.
 */
package com.brilanor.appmaster.view.traffic;

import android.widget.CompoundButton;

final class TrafficMonitorCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final TrafficMonitorView arg$1;

    private TrafficMonitorCheckListener(TrafficMonitorView trafficMonitorView) {
        this.arg$1 = trafficMonitorView;
    }

    public static CompoundButton.OnCheckedChangeListener lambdaFactory$(TrafficMonitorView trafficMonitorView) {
        return new TrafficMonitorCheckListener(trafficMonitorView);
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // The state is passed as received, so the monitor view sees both user clicks and any
        // programmatic setChecked on that button.
        this.arg$1.onNoPromptCheck(compoundButton, z);
    }
}
