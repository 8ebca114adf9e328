/*
 * Keeps per-uid mobile and Wi-Fi lists in AppSettings in step with app installs and removals. A
 * real removal drops the uid from both lists. A fresh install, when monitoring is on and the app
 * holds INTERNET permission, adds the uid to whichever lists the new-app NetworkState flags as
 * false. List updates run on AsyncTask's pool, and if any list changed the saved rules are
 * reapplied through a root command executor.
 */
package com.brilanor.appmaster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.bean.NetworkState;
import com.brilanor.appmaster.service.NetworkController;
import com.brilanor.appmaster.service.NetworkRefreshRequest;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.StatisticsBeanFactory;
import com.brilanor.appmaster.d.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 *  安装/卸载广播 action动作
 */
public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        Uri data = Uri.parse(intent.getDataString());
        // Broadcasts whose data is not a package: URI are ignored before any extra is read.
        if(!data.getScheme().equals("package")) {
            AppLog.debug("CCMTNetworkController", "Intent scheme was not 'package'");
            return;
        }
        // The uid falls back to -123 when the extra is missing; it is captured final for the
        // background tasks.
        final int uid = intent.getIntExtra(Intent.EXTRA_UID, -123);
        AppLog.log("CCMTNetworkController", "intent="+intent.getAction()
                +" uid="+uid);
        // EXTRA_REPLACING is true for the remove/add pair sent during an app update, so updates
        // keep their existing rules.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) &&
                !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            AppLog.log("CCMTNetworkController", "remove package="+intent.getData().getSchemeSpecificPart());
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... param) {
                    List<Integer> uids = new ArrayList<Integer>(1);
                    uids.add(uid);

                    boolean mobileRulesUpdated = AppSettings.getInstance().removeMobileUids(uids);
                    boolean wifiRulesUpdated = AppSettings.getInstance().removeWifiUids(uids);

                    // Rules are reapplied only when at least one list actually changed.
                    if(mobileRulesUpdated | wifiRulesUpdated) {
                        NetworkController.applySavedRules(CcmtApplication.getCcmtApplication(), false, new NetworkRefreshRequest.RootCommandExecutor());
                    }
                    return null;
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) &&
                !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            String packageName = intent.getData().getSchemeSpecificPart();

            PackageManager pm = context.getPackageManager();
            // Skipped entirely when monitoring is off or the new app was not granted INTERNET.
            if (!StatisticsBeanFactory.isMonitoringEnabled() ||
                    pm.checkPermission("android.permission.INTERNET", packageName) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            final NetworkState networkState = StatisticsBeanFactory.createNewAppNetworkState();
            AppLog.log("CCMTNetworkController", "add package="+packageName
                    +" wifi="+networkState.isWifi()+" mobile="+networkState.isMobile());
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... param) {
                    List<Integer> uids = new ArrayList<Integer>(1);
                    uids.add(uid);

                    // Each list gets the uid only when its flag is false: with isMobile true and
                    // isWifi false, only addWifiUids runs.
                    boolean mobileRulesUpdated = !networkState.isMobile() ?
                                AppSettings.getInstance().addMobileUids(uids) : false;
                    boolean wifiRulesUpdated = !networkState.isWifi() ?
                                AppSettings.getInstance().addWifiUids(uids) : false;

                    if(mobileRulesUpdated | wifiRulesUpdated) {
                        NetworkController.applySavedRules(CcmtApplication.getCcmtApplication(), false, new NetworkRefreshRequest.RootCommandExecutor());
                    }
                    return null;
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
