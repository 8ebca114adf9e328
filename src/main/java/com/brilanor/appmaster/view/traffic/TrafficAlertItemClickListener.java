/*
 * LinearItemView custom-view click listener that forwards the clicked row and its object to
 * onTrafficAlertSwitchClick on the captured TrafficSettingView.
 */
package com.brilanor.appmaster.view.traffic;

import com.brilanor.appmaster.view.common.LinearItemView;

final class TrafficAlertItemClickListener implements LinearItemView.OnCustomViewClickListener {
    private final TrafficSettingView arg$1;

    private TrafficAlertItemClickListener(TrafficSettingView trafficSettingView) {
        this.arg$1 = trafficSettingView;
    }

    public static LinearItemView.OnCustomViewClickListener lambdaFactory$(TrafficSettingView trafficSettingView) {
        return new TrafficAlertItemClickListener(trafficSettingView);
    }

    @Override // com.brilanor.appmaster.view.common.LinearItemView.OnCustomViewClickListener
    public void onItemClick(LinearItemView linearItemView, Object obj) {
        // Both arguments pass through unchanged, so any check on the object is done in the
        // settings view.
        this.arg$1.onTrafficAlertSwitchClick(linearItemView, obj);
    }
}
