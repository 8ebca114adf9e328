/*
 * Dialog button listener that forwards the dialog and the clicked button index to
 * onSaveSettingCancel on the captured TrafficSettingView.
 */
package com.brilanor.appmaster.view.traffic;

import android.content.DialogInterface;

final class SaveSettingInfoCancelListener implements DialogInterface.OnClickListener {
    private final TrafficSettingView arg$1;

    private SaveSettingInfoCancelListener(TrafficSettingView trafficSettingView) {
        this.arg$1 = trafficSettingView;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(TrafficSettingView trafficSettingView) {
        return new SaveSettingInfoCancelListener(trafficSettingView);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // Both arguments pass through unchanged, and only the settings view is held.
        this.arg$1.onSaveSettingCancel(dialogInterface, i);
    }
}
