/*
 * Posts one fixed UNINSTALL_CACHE summary entry, labelled as uninstall residue with a constant
 * startTime, without scanning any storage.
 */
package com.brilanor.appmaster.cache;

import com.brilanor.appmaster.bean.appdata.AppPolicy;
import com.brilanor.appmaster.enums.CacheType;

import org.greenrobot.eventbus.EventBus;

public class UninstallCacheReporter {
    public static void showUninstallCache() {
        AppPolicy parent = new AppPolicy();
        parent.packageName = "卸载残留";
        parent.isEnabled = true;
        parent.isSelected = true;
        parent.startTime = 222222;
        parent.cacheType = CacheType.UNINSTALL_CACHE;
        EventBus.getDefault().post(parent);
    }

    public static void reset() {

    }
}
