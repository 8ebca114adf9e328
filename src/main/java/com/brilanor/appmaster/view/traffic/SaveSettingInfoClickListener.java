/*
 * Dialog button listener that forwards the dialog and button index to onSaveSettingConfirm on the
 * captured TrafficSettingView.
 */
package com.brilanor.appmaster.view.traffic;

import android.content.DialogInterface;

final class SaveSettingInfoClickListener implements DialogInterface.OnClickListener {
    private final TrafficSettingView arg$1;

    private SaveSettingInfoClickListener(TrafficSettingView trafficSettingView) {
        this.arg$1 = trafficSettingView;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(TrafficSettingView trafficSettingView) {
        return new SaveSettingInfoClickListener(trafficSettingView);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // Unlike SaveSettingClickListener, no package info is captured, so the settings view has
        // to supply the data itself.
        this.arg$1.onSaveSettingConfirm(dialogInterface, i);
    }
}
