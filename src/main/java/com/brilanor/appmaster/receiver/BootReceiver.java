/*
 * On any broadcast except shutdown, reports a boot event through BootNotifier on a pooled
 * background thread and starts NetworkService unless it is already running.
 */
package com.brilanor.appmaster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.service.BootNotifier;
import com.brilanor.appmaster.service.NetworkService;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.TrafficFormatUtils;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        AppLog.log("CCMTNetworkController", "BootBroadcast onReceive intent="+intent.getAction());
        // Shutdown only logs and returns, so no notification or service start happens while
        // powering off.
        if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
            AppLog.log("CCMTNetworkController", "关机");
            return;
        }
        AppLog.log("CCMTNetworkController", "CcmtApplication.applicatio="+(null==(CcmtApplication.application)));

        // notifyBoot runs on AsyncTask's thread pool rather than the main thread that delivers
        // broadcasts.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... param) {

                BootNotifier.notifyBoot(context, "BOOT_COMPLETED");

                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The running check avoids a second startService call; the application object, not the
        // receiver context, is used for both check and start.
        if(!TrafficFormatUtils.isServiceRunning(CcmtApplication.getCcmtApplication(), NetworkService.class.getName())) {
            Intent ntService = new Intent(CcmtApplication.getCcmtApplication(), NetworkService.class);
            CcmtApplication.getCcmtApplication().startService(ntService);
        }
    }
}
