/*
 * Keeps one TrafficPackageInfo for traffic type 2 (wifiInfo) and one for every other type
 * (mobileInfo), filled from TrafficNetworkController. loadInfos resets both, requests each type
 * and fires the caller's LoadCallback once both results have been counted. updateInfo copies an
 * edited package into the matching slot and pushes it to the controller. hasChanged compares an
 * edited package with that slot field by field.
 */
package com.brilanor.appmaster.view.traffic;

import com.brilanor.appmaster.bean.po.TrafficPackageInfo;

class TrafficInfoManager {
    /**
     * Counts results received by the current loadInfos call. The callback fires when this reaches
     * 2.
     */
    private int loadCount = 0;
    /**
     * Package-private and written by the result callbacks, so readers see whatever the last result
     * or reset left there.
     */
    TrafficPackageInfo mobileInfo = new TrafficPackageInfo();
    TrafficPackageInfo wifiInfo = new TrafficPackageInfo();

    interface LoadCallback {
        void onComplete();
    }

    public TrafficInfoManager() {
        // Both slots start with their reset defaults, so they hold values even before any load.
        onComplete();
    }

    public void loadInfos(final LoadCallback callback) {
        // Resetting first means a null result leaves that slot at its defaults rather than at
        // values from an earlier load.
        onComplete();
        // Reset before either request is made, so a result delivered during loadTrafficData is
        // still counted from zero.
        this.loadCount = 0;
        TrafficNetworkController.getInstance().loadTrafficData(2, new TrafficPresenter.Callback<TrafficPackageInfo>() {
            @Override
            public void onResult(TrafficPackageInfo trafficPackageInfo) {
                // A null result skips the copy but still counts toward completion, so the callback
                // fires even when data is missing.
                if (trafficPackageInfo != null) {
                    TrafficInfoManager.this.wifiInfo.copyFrom(trafficPackageInfo);
                }
                TrafficInfoManager.this.loadCount++;
                // Whichever of the two results arrives second triggers the callback. For example,
                // mobile first makes the count 1, then Wi-Fi makes it 2 and the callback fires.
                if (TrafficInfoManager.this.loadCount >= 2) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }
        });
        // Type 1 results go to mobileInfo, matching the rule in updateInfo that any type other
        // than 2 means mobile.
        TrafficNetworkController.getInstance().loadTrafficData(1, new TrafficPresenter.Callback<TrafficPackageInfo>() {
            @Override
            public void onResult(TrafficPackageInfo trafficPackageInfo) {
                if (trafficPackageInfo != null) {
                    TrafficInfoManager.this.mobileInfo.copyFrom(trafficPackageInfo);
                }
                TrafficInfoManager.this.loadCount++;
                if (TrafficInfoManager.this.loadCount >= 2) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }
        });
    }

    /**
     * Despite its name, this is a reset helper used by the constructor and by loadInfos, not a
     * completion handler.
     */
    private void onComplete() {
        this.mobileInfo.resetDefaults();
        this.wifiInfo.resetDefaults();
    }

    public void updateInfo(TrafficPackageInfo trafficPackageInfo) {
        TrafficPackageInfo trafficPackageInfo2 = this.mobileInfo;
        // Type 2 selects wifiInfo. Any other value, including 1 or an unexpected one, selects
        // mobileInfo.
        if (trafficPackageInfo.getTrafficType() == 2) {
            trafficPackageInfo2 = this.wifiInfo;
        }
        trafficPackageInfo2.copyFrom(trafficPackageInfo);
        // The controller receives the held slot object after the copy, not the argument that was
        // passed in.
        TrafficNetworkController.getInstance().setPackageInfo(trafficPackageInfo2);
    }

    /**
     * Returns true if any of cycle length, cycle type, start day, display total or display unit
     * differs from the slot for the same type. For example, identical values except start day 1
     * against 15 give true.
     */
    public boolean hasChanged(TrafficPackageInfo trafficPackageInfo) {
        TrafficPackageInfo trafficPackageInfo2 = this.mobileInfo;
        if (trafficPackageInfo.getTrafficType() == 2) {
            trafficPackageInfo2 = this.wifiInfo;
        }
        return (trafficPackageInfo2.getTrafficTimePerCycle() == trafficPackageInfo.getTrafficTimePerCycle() && trafficPackageInfo2.getTrafficCycleType() == trafficPackageInfo.getTrafficCycleType() && trafficPackageInfo2.getTrafficStartDay() == trafficPackageInfo.getTrafficStartDay() && trafficPackageInfo2.getTotalForDisplay() == trafficPackageInfo.getTotalForDisplay() && trafficPackageInfo2.getUnitForDisplay() == trafficPackageInfo.getUnitForDisplay()) ? false : true;
    }

    @Override
    public String toString() {
        // Lists the Wi-Fi slot first, then mobile, using each object's own toString.
        return "wifiInfo=" + this.wifiInfo.toString() + " mobileInfo=" + this.mobileInfo.toString();
    }
}
