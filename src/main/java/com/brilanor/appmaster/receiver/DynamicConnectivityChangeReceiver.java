/*
 * Keeps one process-wide receiver that, between startup and cleanup, listens for connectivity
 * changes and Wi-Fi hotspot state changes and forwards them to EventDispatcher as events 3 and 4
 * with no payload.
 */
package com.brilanor.appmaster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.EventDispatcher;

/**
 * 动态注册广播. 监听网络连接及热点状态.
 */
public class DynamicConnectivityChangeReceiver extends BroadcastReceiver {
    private static DynamicConnectivityChangeReceiver mInstance;
    private Context mContext;
    private IntentFilter mIntentFilter;
    public static final String TAG = "DynamicConnectivityChangeReceiver";

    public static synchronized DynamicConnectivityChangeReceiver getInstance() {
        if (mInstance == null) {
            mInstance = new DynamicConnectivityChangeReceiver();
        }
        return mInstance;
    }

    public void startup(Context context) {
        mContext = context;
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The hotspot action is matched by its literal system action string, declared as a field
        // below.
        mIntentFilter.addAction(WIFI_AP_STATE_CHANGED_ACTION);
        mContext.registerReceiver(this, mIntentFilter);
    }

    public void cleanup() {
        // mIntentFilter serves as the registered flag: it is null before startup and after
        // cleanup, so cleanup then does nothing instead of unregistering a receiver that is not
        // registered.
        if (mIntentFilter != null) {
            mContext.unregisterReceiver(this);
            mContext = null;
            mIntentFilter = null;
        }
    }

    public final static String WIFI_AP_STATE_CHANGED_ACTION =
            "android.net.wifi.WIFI_AP_STATE_CHANGED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            AppLog.log(TAG, " intent =" + intent.getAction());
            String action = intent.getAction();
            // Only the two registered actions are mapped; any other action is logged and dropped.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                EventDispatcher.getInstance().dispatch(3, null, null);
            } else if (WIFI_AP_STATE_CHANGED_ACTION.equals(action)) {
                EventDispatcher.getInstance().dispatch(4, null, null);
            }
        }
    }
}
