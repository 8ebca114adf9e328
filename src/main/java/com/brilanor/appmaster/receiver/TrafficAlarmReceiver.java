/*
 * Runs scheduled network switching when both monitoring and the StopNetTime setting are on. Type
 * 256 saves whether mobile data and Wi-Fi are on, then cuts the network; type 512 reads those
 * saved states back, so it depends on a 256 alarm having fired first.
 */
package com.brilanor.appmaster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilanor.appmaster.bean.StopNetTime;
import com.brilanor.appmaster.service.NetworkSettings;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.NetworkUtil;
import com.brilanor.appmaster.util.StatisticsBeanFactory;

/**
 * 定时开关网广播。
 */
public class TrafficAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent mIntent) {
        boolean isOnOff = StatisticsBeanFactory.isMonitoringEnabled();
        StopNetTime mTrafficBean = StatisticsBeanFactory.createStopNetTime();
        AppLog.log("NetworkService", "  isOnOff=" + isOnOff + " " +
                        "stopNetTime=" + mTrafficBean.toString() + "  intent=" + mIntent.toString());
        if (!isOnOff || !mTrafficBean.isOnOff()) { // 非开启模式，不执行操作
            return;
        }
        // A missing extra yields -1, which, like any other unlisted value, matches no case and
        // does nothing.
        switch (mIntent.getIntExtra("traffic_intent_type", -1)) {
            case 256: // 关网
                boolean mobileStatus = NetworkUtil.isMobileDataEnabled(context); // 当前移动状态开关
                boolean wifiStatus = NetworkUtil.isWifiEnabled(context); // 当前WiFi状态开关
                NetworkSettings.getInstance().setAlarmMobileStatus(mobileStatus);
                NetworkSettings.getInstance().setAlarmWifiStatus(wifiStatus);
                NetworkUtil.stopNet(context); // 执行关网操作
                break;
            case 512: // 恢复网络状态
                // Each radio comes back on if it was on at cut-off or is on now: saved mobile on,
                // Wi-Fi off, with Wi-Fi since turned on, gives applyNetStatus(context, true,
                // true).
                boolean mIsMobileData = NetworkSettings.getInstance().isAlarmMobileStatus() || NetworkUtil.isMobileDataEnabled(context);
                boolean mIsWiFi = NetworkSettings.getInstance().isAlarmWifiStatus() || NetworkUtil.isWifiEnabled(context);
                NetworkUtil.applyNetStatus(context, mIsMobileData, mIsWiFi);
                break;
        }
    }
}
