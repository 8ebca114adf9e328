/*
 * TrafficSettingsModel.Completion whose onComplete calls onShowRefresh on the captured
 * TrafficSettingView.
 */
package com.brilanor.appmaster.view.traffic;

final class TimePickerShowCallback implements TrafficSettingsModel.Completion {
    private final TrafficSettingView arg$1;

    private TimePickerShowCallback(TrafficSettingView trafficSettingView) {
        this.arg$1 = trafficSettingView;
    }

    public static TrafficSettingsModel.Completion lambdaFactory$(TrafficSettingView trafficSettingView) {
        return new TimePickerShowCallback(trafficSettingView);
    }

    @Override // com.brilanor.appmaster.view.traffic.TrafficSettingsModel.Completion
    public void onComplete() {
        // Only the settings view is held, so the refresh reads whatever state that view has at the
        // moment of completion.
        this.arg$1.onShowRefresh();
    }
}
