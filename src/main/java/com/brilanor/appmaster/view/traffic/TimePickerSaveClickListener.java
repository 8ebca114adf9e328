/*
 * Dialog button listener holding a TrafficSettingView, a SettingKey and two WheelViews. On click
 * it passes the key, both wheels, the dialog and the button index to onTimePickerSave.
 */
package com.brilanor.appmaster.view.traffic;

import android.content.DialogInterface;

import com.brilanor.appmaster.view.common.WheelView;

final class TimePickerSaveClickListener implements DialogInterface.OnClickListener {
    private final WheelView arg$1;
    private final WheelView arg$2;
    private final TrafficSettingView arg$3;
    private final TrafficSettingsModel.SettingKey arg$4;

    private TimePickerSaveClickListener(TrafficSettingView trafficSettingView, TrafficSettingsModel.SettingKey settingKey, WheelView wheelView, WheelView wheelView2) {
        this.arg$3 = trafficSettingView;
        this.arg$4 = settingKey;
        this.arg$1 = wheelView;
        this.arg$2 = wheelView2;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(TrafficSettingView trafficSettingView, TrafficSettingsModel.SettingKey settingKey, WheelView wheelView, WheelView wheelView2) {
        return new TimePickerSaveClickListener(trafficSettingView, settingKey, wheelView, wheelView2);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.arg$3.onTimePickerSave(this.arg$4, this.arg$1, this.arg$2, dialogInterface, i);
    }
}
