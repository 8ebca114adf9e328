/*
 * Counts the apps whose auto-start entry is enabled and posts that number as AUTO_START_NUM on
 * EventBus. Before loading, it creates the shared synchronized lists on AutoStartFragment when
 * they are null.
 */
package com.brilanor.appmaster.cache;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.autostart.AutoStartFragment;
import com.brilanor.appmaster.bean.AutoStartInfo;
import com.brilanor.appmaster.bean.appdata.ObjectHolder;
import com.brilanor.appmaster.enums.EventType;
import com.brilanor.appmaster.util.AppListLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AutoStartScanner {


    public static void countAutoStartApps() {
        if (AutoStartFragment.nonSystemApps == null)
            AutoStartFragment.nonSystemApps = Collections.synchronizedList(new ArrayList<>());

        if (AutoStartFragment.systemApps == null)
            AutoStartFragment.systemApps = Collections.synchronizedList(new ArrayList<>());

        List<AutoStartInfo> list = AppListLoader.loadAppList(CcmtApplication.application);
        int enabled = 0;
        // A null list from the loader gives a count of 0, which is still posted.
        if (list != null)
            for (AutoStartInfo info : list) {
                if (info.isEnabled()) enabled++;
            }
        EventBus.getDefault().post(new ObjectHolder(enabled, EventType.AUTO_START_NUM));
    }
}
