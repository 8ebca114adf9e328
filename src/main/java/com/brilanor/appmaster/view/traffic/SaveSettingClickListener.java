/*
 * Dialog button listener that passes a TrafficPackageInfo captured when the dialog was built, plus
 * the dialog and button index, to onSaveSettingConfirm on the captured TrafficPackageSettingView.
 */
package com.brilanor.appmaster.view.traffic;

import android.content.DialogInterface;

import com.brilanor.appmaster.bean.po.TrafficPackageInfo;

final class SaveSettingClickListener implements DialogInterface.OnClickListener {
    /**
     * The field holds a reference, not a snapshot. Any change made to that object before the click
     * is seen by onSaveSettingConfirm.
     */
    private final TrafficPackageInfo arg$1;
    private final TrafficPackageSettingView arg$2;

    private SaveSettingClickListener(TrafficPackageSettingView trafficPackageSettingView, TrafficPackageInfo trafficPackageInfo) {
        this.arg$2 = trafficPackageSettingView;
        this.arg$1 = trafficPackageInfo;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(TrafficPackageSettingView trafficPackageSettingView, TrafficPackageInfo trafficPackageInfo) {
        return new SaveSettingClickListener(trafficPackageSettingView, trafficPackageInfo);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.arg$2.onSaveSettingConfirm(this.arg$1, dialogInterface, i);
    }
}
