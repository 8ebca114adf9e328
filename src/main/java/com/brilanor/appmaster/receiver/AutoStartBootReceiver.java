/*
 * Flags a power cycle: on shutdown or reboot it stores true under "lru_is_boot" in the
 * CacheManager singleton, while boot completion is only logged.
 */
package com.brilanor.appmaster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilanor.appmaster.util.AppLog;
import com.brilanor.library.b.CacheManager;

/**
 * 重启Or关机广播 执行动作
 */
public class AutoStartBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 重启或者关机
        final String action = intent.getAction();
        if (Intent.ACTION_SHUTDOWN.equals(action)) {
            AppLog.log("关机");
            CacheManager.getInstance().put("lru_is_boot", true, true);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            AppLog.log("开机");
        } else if (Intent.ACTION_REBOOT.equals(action)) {//重启
            AppLog.log("重启");
            CacheManager.getInstance().put("lru_is_boot", true, true);
        }
    }
}
