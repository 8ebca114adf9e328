/*
 * Keeps one process-wide receiver that, once startup is given a context, listens for boot,
 * quick-boot power-on, media-mounted and shutdown broadcasts and forwards each to EventDispatcher
 * as event 5 with true, or false for shutdown. cleanup undoes the registration made by startup.
 */
package com.brilanor.appmaster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.EventDispatcher;

/**
 * 动态注册广播. 监听Boot.
 */
public class DynamicBootReceiver extends BroadcastReceiver {
    private static DynamicBootReceiver mInstance;
    private Context mContext;
    private IntentFilter mIntentFilter;
    private static final String TAG = "DynamicBootReceiver";

    public static synchronized DynamicBootReceiver getInstance() {
        if (mInstance == null) {
            mInstance = new DynamicBootReceiver();
        }
        return mInstance;
    }

    public void startup(Context context) {
        mContext = context;
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        mIntentFilter.addAction("android.intent.action.QUICKBOOT_POWERON");
        mIntentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mIntentFilter.addAction(Intent.ACTION_SHUTDOWN);
        mIntentFilter.setPriority(1000);
        mIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        mContext.registerReceiver(this, mIntentFilter);
        // A filter with no data scheme matches only intents without data, and media-mounted
        // broadcasts carry a file URI, so this second filter is what lets them through.
        IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addDataScheme("file");
        mContext.registerReceiver(this, mediaFilter);
    }

    public void cleanup() {
        if (mIntentFilter != null) {
            // unregisterReceiver removes every filter registered for this receiver in the context,
            // so one call also drops the media filter; the null check makes a repeat call a no-op.
            mContext.unregisterReceiver(this);
            mContext = null;
            mIntentFilter = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLog.debug(TAG, action);

        if (Intent.ACTION_SHUTDOWN.equals(action)) {
            EventDispatcher.getInstance().dispatch(5, false, null);
        } else {
            EventDispatcher.getInstance().dispatch(5, true, null);
        }
    }
}
