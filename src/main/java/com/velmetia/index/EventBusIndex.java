/*
 * Lists ahead of time, for four activities, which methods EventBus should call for which event
 * types, so registration can read this table instead of scanning the classes by reflection. The
 * static block fills a map keyed by subscriber class once, when the class loads. CcmtApplication
 * passes an instance to EventBus.builder().addIndex. Each entry names a method, its single event
 * parameter type and ThreadMode.MAIN, so delivery happens on the Android main thread.
 */
package com.velmetia.index;

import com.brilanor.appmaster.bean.appdata.AppInfo2;
import com.brilanor.appmaster.bean.appdata.AppPolicy;
import com.brilanor.appmaster.bean.appdata.ObjectHolder;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag tells EventBus to check the activity's superclasses for subscriber methods
        // as well. Each method name must match a method on the activity that takes exactly the
        // listed parameter type, or registering that activity fails.
        putIndex(new SimpleSubscriberInfo(com.brilanor.appmaster.activity.MediaManagerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateView", ObjectHolder.class, ThreadMode.MAIN),
        }));

        // updateScanningView appears twice because EventBus dispatches by event type: AppInfo2
        // events and ObjectHolder events go to two overloads with that name.
        putIndex(new SimpleSubscriberInfo(com.brilanor.appmaster.activity.CacheCleanActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateScanningView", AppInfo2.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateScanningView", ObjectHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateScannFinishView", AppPolicy.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateSize", ObjectHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateBigFileData", ObjectHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateMediaFileData", ObjectHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.brilanor.appmaster.activity.BigFileManagerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateView", ObjectHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.brilanor.appmaster.activity.AcceleActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshView", ObjectHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onItemLockStatusChange", ObjectHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onItemCheckStatusChange", ObjectHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("startNewActivity", ObjectHolder.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // A second entry for the same class would replace the first.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> type) {
        // Returns null for a class that is not listed, which leaves EventBus to find that class's
        // subscriber methods another way.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(type);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
