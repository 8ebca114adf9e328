/*
 * Row click listener that forwards the clicked LinearItemView and its object to
 * onTrafficAlertLimitClick on the captured TrafficSettingView.
 */
package com.brilanor.appmaster.view.traffic;

import com.brilanor.appmaster.view.common.LinearItemView;

final class TrafficAlertSelectListener implements LinearItemView.OnLiearItemClickListener {
    private final TrafficSettingView arg$1;

    private TrafficAlertSelectListener(TrafficSettingView trafficSettingView) {
        this.arg$1 = trafficSettingView;
    }

    public static LinearItemView.OnLiearItemClickListener lambdaFactory$(TrafficSettingView trafficSettingView) {
        return new TrafficAlertSelectListener(trafficSettingView);
    }

    @Override // com.brilanor.appmaster.view.common.LinearItemView.OnLiearItemClickListener
    public void onItemClick(LinearItemView linearItemView, Object obj) {
        // Both arguments pass through unchanged. It implements OnLiearItemClickListener, so it
        // must be registered as the row listener.
        this.arg$1.onTrafficAlertLimitClick(linearItemView, obj);
    }
}
