/*
 * Scans running processes for non-system apps that use memory, posts each as a PROCESS_CACHE entry
 * on the EventBus, and ends with one summary AppPolicy carrying the total; killProcesses then
 * kills background processes of chosen entries. Process data passes through a ProcessDetail whose
 * fields are reused: uid holds the pid, versionName the process name, packageName the label and
 * running the system flag. A volatile cancelled flag, cleared when a scan starts, lets another
 * thread stop the loop early.
 */
package com.brilanor.appmaster.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.text.TextUtils;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.appdata.AppInfo2;
import com.brilanor.appmaster.bean.appdata.AppPolicy;
import com.brilanor.appmaster.bean.appdata.ObjectHolder;
import com.brilanor.appmaster.bean.processs.ProcessDetail;
import com.brilanor.appmaster.enums.CacheType;
import com.brilanor.appmaster.enums.EventType;
import com.brilanor.appmaster.enums.SafeLevel;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 清理进程缓存 其实就是对我们后台进程进行清理
 */
public class ProcessCacheCleaner extends ProcessUtils {
    private static volatile boolean cancelled;

    public static void listProcesses() {
        cancelled = false;
        Context context = CcmtApplication.getCcmtApplication();
        ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = getRunningProcesses(context);
        PackageManager pm = context.getPackageManager();
        long totalSize = 0;
        for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
            ProcessDetail processInfo = new ProcessDetail();
            //uid  ---》pid   正在运行的都是存活的进程
            processInfo.setUid(process.pid);
            processInfo.setLabel(process.processName);
            //versionname 此app用来记录包名
            processInfo.setVersionName(process.processName);
            // The app's own process is skipped, so it is never listed or counted.
            if (TextUtils.equals(processInfo.getVersionName(), context.getPackageName())) {
                continue;
            }
            // One pid per query, so the array has one element; getTotalPss is in kilobytes and the
            // long multiply below gives bytes, e.g. 2048 KB becomes 2,097,152 bytes.
            Debug.MemoryInfo[] processMemoryInfo = am.getProcessMemoryInfo(new int[]{processInfo.getUid()});
            //获取进程的内存==pss
            processInfo.setCacheSize(processMemoryInfo[0].getTotalPss() * 1024L);
            try {
                PackageInfo packageInfo = pm.getPackageInfo(processInfo.getVersionName(), 0);
                processInfo.setIcon(packageInfo.applicationInfo.loadIcon(pm));
                processInfo.setPackageName(packageInfo.applicationInfo.loadLabel(pm).toString());
                // running is set from FLAG_SYSTEM, so true means a system app, not that the
                // process is alive.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                    processInfo.setRunning(true);
                } else {
                    processInfo.setRunning(false);
                }
            } catch (Exception e) {
                //有一些系统的进程却没有包名：system process
                processInfo.setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher));
                // When the process name is not an installed package, it gets the launcher icon and
                // its name as label and is marked system, so it is left out of the list.
                processInfo.setPackageName(process.processName);
                processInfo.setRunning(true);
            }

            // Only non-system processes with nonzero memory are posted and summed; a process at 0
            // bytes adds nothing.
            if (!processInfo.isRunning()) {
                if (processInfo.getCacheSize() > 0) {
                    totalSize += processInfo.getCacheSize();
                    AppInfo2 appInfo = new AppInfo2();
                    appInfo.icon = processInfo.getIcon();
                    appInfo.label = processInfo.getPackageName();
                    appInfo.packageName = processInfo.getVersionName();
                    appInfo.dataSize = processInfo.getCacheSize();
                    appInfo.cacheType = CacheType.PROCESS_CACHE;
                    appInfo.isSelected = false;
                    appInfo.isEnabled = true;
                    // isSystem is true on every posted entry, which is the flag killProcesses
                    // requires before killing.
                    appInfo.isSystem = true;
                    appInfo.category = SafeLevel.SAFE;
                    EventBus.getDefault().post(appInfo);
                    // A second event carries the package name for the progress text.
                    EventBus.getDefault().post(new ObjectHolder(appInfo.packageName, EventType.PROGRESS_TEXT));
                }
            }
            // Checked after a process is handled, so the current process still finishes and the
            // summary is still posted.
            if (cancelled) {
                break;
            }
        }
        // startTime carries the total bytes; the summary goes out even when cancelled or when
        // nothing was found, with total 0.
        AppPolicy parent = new AppPolicy();
        parent.packageName = context.getString(R.string.process_cache);
        parent.isEnabled = true;
        parent.startTime = totalSize;
        parent.isSelected = true;
        parent.cacheType = CacheType.PROCESS_CACHE;
        EventBus.getDefault().post(parent);
    }

    /**
     * 杀死某个应用的进程，不知道是哪个进程，只能通过包名来杀死
     *
     * @param processList 要杀死的进程列表，其实是包名
     */
    public static void killProcesses(List<AppInfo2> processList) {
        Context context = CcmtApplication.getCcmtApplication();
        ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        // Entries without isSystem are skipped; each kill names a package, so every background
        // process of that package is affected.
        for (AppInfo2 obj : processList) {
            if (obj.isSystem) {
                am.killBackgroundProcesses(obj.packageName);
            }

        }
    }


    /**
     * Read by the scan loop on another thread; the field is volatile so the change is seen there.
     */
    public static void setCancelled(boolean cancelled) {
        ProcessCacheCleaner.cancelled = cancelled;
    }
}
