/*
 * A single shared receiver, registered at run time by startup, turns screen-off and unlock
 * broadcasts into EventDispatcher events. cleanup undoes startup and drops the stored context.
 */
package com.brilanor.appmaster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.EventDispatcher;

/**
 * 动态注册广播. 监听锁屏及解锁.
 */
public class DynamicLockScreenReceiver extends BroadcastReceiver {
    private static DynamicLockScreenReceiver mInstance;
    private Context mContext;
    private IntentFilter mIntentFilter;
    private static final String TAG = "DynamicLockScreenReceiver";

    /**
     * Synchronized so that concurrent first calls still create just one instance.
     */
    public static synchronized DynamicLockScreenReceiver getInstance() {
        if (mInstance == null) {
            mInstance = new DynamicLockScreenReceiver();
        }
        return mInstance;
    }

    public void startup(Context context) {
        mContext = context;
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(this, mIntentFilter);
    }

    public void cleanup() {
        // mIntentFilter is non-null only between startup and cleanup, so cleanup before startup,
        // or a second cleanup, does nothing.
        if (mIntentFilter != null) {
            mContext.unregisterReceiver(this);
            mContext = null;
            mIntentFilter = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLog.log(TAG, " intent =" + action);
        // Event 1 carries true for a locked screen; event 2 is the unlock.
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            EventDispatcher.getInstance().dispatch(1, true, null);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            EventDispatcher.getInstance().dispatch(2, null, null);
        }
    }
}
