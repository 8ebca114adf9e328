/*
 * LinearItemView custom-view click listener that forwards the clicked row and its object to
 * onDisableMobileWhenWifiClick on the captured TrafficSettingView.
 */
package com.brilanor.appmaster.view.traffic;

import com.brilanor.appmaster.view.common.LinearItemView;

final class DisableMobileWhenWifiClickListener implements LinearItemView.OnCustomViewClickListener {
    private final TrafficSettingView arg$1;

    private DisableMobileWhenWifiClickListener(TrafficSettingView trafficSettingView) {
        this.arg$1 = trafficSettingView;
    }

    public static LinearItemView.OnCustomViewClickListener lambdaFactory$(TrafficSettingView trafficSettingView) {
        return new DisableMobileWhenWifiClickListener(trafficSettingView);
    }

    @Override // com.brilanor.appmaster.view.common.LinearItemView.OnCustomViewClickListener
    public void onItemClick(LinearItemView linearItemView, Object obj) {
        // Both arguments pass through untouched, so any check on the object or the row is left to
        // the settings view.
        this.arg$1.onDisableMobileWhenWifiClick(linearItemView, obj);
    }
}
