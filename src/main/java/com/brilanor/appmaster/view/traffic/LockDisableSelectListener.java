/*
 * Row click listener that forwards the clicked LinearItemView and its object to
 * onLockDurationClick on the captured TrafficSettingView.
 */
package com.brilanor.appmaster.view.traffic;

import com.brilanor.appmaster.view.common.LinearItemView;

final class LockDisableSelectListener implements LinearItemView.OnLiearItemClickListener {
    private final TrafficSettingView arg$1;

    private LockDisableSelectListener(TrafficSettingView trafficSettingView) {
        this.arg$1 = trafficSettingView;
    }

    public static LinearItemView.OnLiearItemClickListener lambdaFactory$(TrafficSettingView trafficSettingView) {
        return new LockDisableSelectListener(trafficSettingView);
    }

    @Override // com.brilanor.appmaster.view.common.LinearItemView.OnLiearItemClickListener
    public void onItemClick(LinearItemView linearItemView, Object obj) {
        // Unlike LockDisableItemClickListener, this implements OnLiearItemClickListener, so it has
        // to be registered as the row listener and not as the custom-view listener.
        this.arg$1.onLockDurationClick(linearItemView, obj);
    }
}
