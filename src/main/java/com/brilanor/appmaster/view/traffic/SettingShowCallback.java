/*
 * TrafficInfoManager.LoadCallback whose onComplete calls refreshIfAlive on the captured
 * TrafficPackageSettingView.
 */
package com.brilanor.appmaster.view.traffic;

final class SettingShowCallback implements TrafficInfoManager.LoadCallback {
    private final TrafficPackageSettingView arg$1;

    private SettingShowCallback(TrafficPackageSettingView trafficPackageSettingView) {
        this.arg$1 = trafficPackageSettingView;
    }

    public static TrafficInfoManager.LoadCallback lambdaFactory$(TrafficPackageSettingView trafficPackageSettingView) {
        return new SettingShowCallback(trafficPackageSettingView);
    }

    @Override // com.brilanor.appmaster.view.traffic.TrafficInfoManager.LoadCallback
    public void onComplete() {
        // When passed to loadInfos, this runs only after both the Wi-Fi and mobile results have
        // come back.
        this.arg$1.refreshIfAlive();
    }
}
