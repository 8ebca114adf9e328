/*
 * Row click listener that forwards the clicked LinearItemView and its object to
 * onTrafficAlertHintClick on the captured TrafficSettingView.
 */
package com.brilanor.appmaster.view.traffic;

import com.brilanor.appmaster.view.common.LinearItemView;

final class TrafficAlertSelectListenerB implements LinearItemView.OnLiearItemClickListener {
    private final TrafficSettingView arg$1;

    private TrafficAlertSelectListenerB(TrafficSettingView trafficSettingView) {
        this.arg$1 = trafficSettingView;
    }

    public static LinearItemView.OnLiearItemClickListener lambdaFactory$(TrafficSettingView trafficSettingView) {
        return new TrafficAlertSelectListenerB(trafficSettingView);
    }

    @Override // com.brilanor.appmaster.view.common.LinearItemView.OnLiearItemClickListener
    public void onItemClick(LinearItemView linearItemView, Object obj) {
        // Both arguments pass through unchanged. It implements OnLiearItemClickListener, so it
        // must be registered as the row listener.
        this.arg$1.onTrafficAlertHintClick(linearItemView, obj);
    }
}
