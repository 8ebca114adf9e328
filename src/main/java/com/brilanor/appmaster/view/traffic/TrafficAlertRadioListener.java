/*
 * CustomRadioGroup selector callback that forwards the selected index to onLockDurationSelected on
 * the captured TrafficSettingView.
 */
package com.brilanor.appmaster.view.traffic;

import com.brilanor.appmaster.view.common.CustomRadioGroup;

final class TrafficAlertRadioListener implements CustomRadioGroup.OnSelectorCallBack {
    private final TrafficSettingView arg$1;

    private TrafficAlertRadioListener(TrafficSettingView trafficSettingView) {
        this.arg$1 = trafficSettingView;
    }

    public static CustomRadioGroup.OnSelectorCallBack lambdaFactory$(TrafficSettingView trafficSettingView) {
        return new TrafficAlertRadioListener(trafficSettingView);
    }

    @Override // com.brilanor.appmaster.view.common.CustomRadioGroup.OnSelectorCallBack
    public void onCallBack(int i) {
        // The index is passed as received. Any range check or mapping to a duration happens in the
        // settings view.
        this.arg$1.onLockDurationSelected(i);
    }
}
