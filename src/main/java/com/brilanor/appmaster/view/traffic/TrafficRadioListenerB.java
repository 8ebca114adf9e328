/*
 * CustomRadioGroup selector callback that forwards the selected index to
 * onTrafficAlertHintSelected on the captured TrafficSettingView.
 */
package com.brilanor.appmaster.view.traffic;

import com.brilanor.appmaster.view.common.CustomRadioGroup;

final class TrafficRadioListenerB implements CustomRadioGroup.OnSelectorCallBack {
    private final TrafficSettingView arg$1;

    private TrafficRadioListenerB(TrafficSettingView trafficSettingView) {
        this.arg$1 = trafficSettingView;
    }

    public static CustomRadioGroup.OnSelectorCallBack lambdaFactory$(TrafficSettingView trafficSettingView) {
        return new TrafficRadioListenerB(trafficSettingView);
    }

    @Override // com.brilanor.appmaster.view.common.CustomRadioGroup.OnSelectorCallBack
    public void onCallBack(int i) {
        // The index is passed as received. Any range check or mapping is done in the settings
        // view.
        this.arg$1.onTrafficAlertHintSelected(i);
    }
}
