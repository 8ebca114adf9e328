/*
 * Asks the package manager for size stats of every installed package and turns each answer into
 * EventBus events: a child holder and progress text per package, plus an AppInfo2 cache entry for
 * packages above 12 KB. Static counters track how many answers have arrived and the summed cache,
 * and one summary AppPolicy is posted once all packages answer or the scan is cancelled. Answers
 * arrive through one shared observer, called by the system or directly on failure, so the counters
 * are reset at the start of each scan. freeStorage separately asks the system to free cache space.
 */
package com.brilanor.appmaster.cache;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.appdata.AppInfo2;
import com.brilanor.appmaster.bean.appdata.AppPolicy;
import com.brilanor.appmaster.bean.appdata.ObjectHolder;
import com.brilanor.appmaster.enums.CacheType;
import com.brilanor.appmaster.enums.EventType;
import com.brilanor.appmaster.enums.SafeLevel;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 系统缓存扫描着
 */
public class SystemCacheScanner {

    /**
     * Sum in bytes of cache sizes above the 12 KB threshold in the current scan.
     */
    private static long totalCacheSize;
    /**
     * Packages that have answered, successful or not; compared with the package count to detect
     * the end.
     */
    private static int completedCount;
    private static volatile boolean cancelled;
    /**
     * Cleared when the summary is posted, so later callbacks after completion or cancel post no
     * second summary.
     */
    private static boolean scanning;

    /**
     * 扫描所有安装的app，查看所有app的缓存
     */
    public static void scanSystemCache() {
        completedCount = 0;
        totalCacheSize = 0;
        cancelled = false;
        scanning = true;
        final Context context = CcmtApplication.getCcmtApplication();
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        // The package count goes out first so listeners know how many answers to expect.
        EventBus.getDefault().post(new ObjectHolder(installedPackages.size(), EventType.SYSTEM_CACHE_NUM));
        // One observer serves all packages. It is called once for each package; a package whose
        // size request failed is reported with empty stats.
        IPackageStatsObserver.Stub observer = new IPackageStatsObserver.Stub() {
            @Override
            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                    throws RemoteException {
                AppInfo2 appInfo = new AppInfo2();
                String packageName = pStats.packageName;
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                    appInfo.label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                    appInfo.icon = packageInfo.applicationInfo.loadIcon(packageManager);
                    appInfo.packageName = packageName;
                    appInfo.dataSize = pStats.cacheSize;
                    // Fields are reused: mobileTraffic holds the data size, wifiTraffic the code
                    // size and totalTraffic the sum, e.g. 20480 + 1000000 + 5000 = 1025480 bytes.
                    appInfo.mobileTraffic = pStats.dataSize;
                    appInfo.wifiTraffic = pStats.codeSize;
                    appInfo.totalTraffic = pStats.cacheSize + pStats.codeSize + pStats.dataSize;
                    EventBus.getDefault().post(new ObjectHolder(appInfo, EventType.SYSTEM_CACHE_CHILDREN));
                    EventBus.getDefault().post(new ObjectHolder(appInfo.label, EventType.PROGRESS_TEXT));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // 12 * 1024 = 12288 bytes; a package with 20480 bytes of cache is listed and
                // summed, one with 8192 is not.
                if (appInfo.dataSize > 12 * 1024) { //只统计大于12KB的缓存
                    appInfo.isSystem = true;
                    appInfo.isEnabled = false;
                    appInfo.isSelected = false;
                    appInfo.cacheType = CacheType.SYSTEM_CACHE;
                    appInfo.category = SafeLevel.SAFE;
                    totalCacheSize += appInfo.dataSize;
                    // After cancel the entry is still summed but not posted.
                    if (!cancelled) {
                        EventBus.getDefault().post(appInfo);
                    }
                }
                // Incremented for every callback, including failed and filtered ones, so the count
                // can reach the package total.
                completedCount++;
                // Finishes when every package has reported, or on the first callback after cancel.
                if (completedCount == installedPackages.size() || cancelled) {
                    // With 200 packages the summary is posted on the 200th callback; a cancel at
                    // callback 50 posts it then with the total so far, and this flag stops any
                    // later post.
                    if (scanning) {
                        scanning = false;
                        AppPolicy parent = new AppPolicy();
                        parent.packageName = context.getString(R.string.system_cache);
                        parent.isEnabled = true;
                        parent.isSelected = true;
                        // startTime carries the summed cache bytes for the summary entry.
                        parent.startTime = totalCacheSize;
                        parent.cacheType = CacheType.SYSTEM_CACHE;
                        EventBus.getDefault().post(parent);
                    }
                }
            }
        };
        for (PackageInfo packageInfo : installedPackages) {
            String name = packageInfo.applicationInfo.packageName;
            Class<?> pmClz = PackageManager.class;
            try {
                // getPackageSizeInfo is not public API, so it is looked up by reflection. A
                // failure reports that package with empty stats.
                Method getPackageSizeInfo = pmClz.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                getPackageSizeInfo.invoke(packageManager, name, observer);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // The direct call keeps completedCount in step with the package count even
                    // when the reflective request fails.
                    observer.onGetStatsCompleted(new PackageStats(name), false);
                } catch (RemoteException re) {
                    re.printStackTrace();
                }
            }
        }
    }

    /**
     * 释放存储空间
     */
    public static void freeStorage() {
        Context context = CcmtApplication.getCcmtApplication();
        PackageManager packageManager = context.getPackageManager();
        IPackageDataObserver.Stub observer = new IPackageDataObserver.Stub() {
            @Override
            public void onRemoveCompleted(String packageName, boolean succeeded)
                    throws RemoteException {
            }
        };
        Class<?> pmClz = PackageManager.class;
        try {
            // Requesting Long.MAX_VALUE bytes asks the system to free as much cache as it can; the
            // observer ignores the result and a reflection failure is only printed.
            Method freeStorageAndNotify = pmClz.getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
            freeStorageAndNotify.invoke(packageManager, Long.MAX_VALUE, observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A cancel takes effect on the next callback, which then posts the summary.
     */
    public static void setCancelled(boolean cancelled) {
        SystemCacheScanner.cancelled = cancelled;
    }
}
