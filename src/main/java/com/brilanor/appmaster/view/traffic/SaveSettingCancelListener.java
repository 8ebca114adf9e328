/*
 * Dialog button listener that forwards the dialog and the clicked button index to
 * onSaveSettingCancel on the captured TrafficPackageSettingView.
 */
package com.brilanor.appmaster.view.traffic;

import android.content.DialogInterface;

final class SaveSettingCancelListener implements DialogInterface.OnClickListener {
    private final TrafficPackageSettingView arg$1;

    private SaveSettingCancelListener(TrafficPackageSettingView trafficPackageSettingView) {
        this.arg$1 = trafficPackageSettingView;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(TrafficPackageSettingView trafficPackageSettingView) {
        return new SaveSettingCancelListener(trafficPackageSettingView);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // Both arguments pass through unchanged. The TrafficSettingView counterpart of this
        // listener is SaveSettingInfoCancelListener.
        this.arg$1.onSaveSettingCancel(dialogInterface, i);
    }
}
