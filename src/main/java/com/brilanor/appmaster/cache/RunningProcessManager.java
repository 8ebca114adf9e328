package com.brilanor.appmaster.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.appdata.ObjectHolder;
import com.brilanor.appmaster.bean.processs.ProcessDetail;
import com.brilanor.appmaster.enums.EventType;
import com.brilanor.appmaster.util.ObjectStorageUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * the processes management class
 */
public class RunningProcessManager extends ProcessUtils {
    /**
     * Checked between steps; once true, the scan or kill loop returns early and no finish event
     * follows.
     */
    public boolean cancelled;

    /**
     * if process running,and it's not system process,then it's removable, add it to clear list
     * 1、remove itself from list;
     * 2、calculate the cache of process;
     * 3、get the package name and icon;
     */
    public void listProcesses() {
        final Context mContext = CcmtApplication.getCcmtApplication();
        final ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        final PackageManager pm = mContext.getPackageManager();
        final List<ActivityManager.RunningAppProcessInfo> procList = getRunningProcesses(mContext);

        //notify the size of total running process
        EventBus.getDefault().post(new ObjectHolder(procList.size(), EventType.ALL_INSTALL_APP_NUM));

        for (ActivityManager.RunningAppProcessInfo appProcInfo : procList) {
            if (cancelled) return;

            final ProcessDetail appDetail = new ProcessDetail();

            appDetail.setUid(appProcInfo.pid);
            appDetail.setLabel(appProcInfo.processName);               //the process name as label
            appDetail.setVersionName(appProcInfo.processName);                 //get the process name

            if (!cancelled) {
                EventBus.getDefault().post(new ObjectHolder(appProcInfo.processName, EventType.SCANNING_PROCESS_NAME));
            }
            // The app's own process has its package name, so it is skipped and never listed.
            if (TextUtils.equals(appDetail.getVersionName(), mContext.getPackageName())) {
                continue;
            }
            //////////////////////////////////////////  Cache size of process start  //////////////////////////////////////////////
            int pids[] = new int[1];
            pids[0] = appDetail.getUid();

            // One pid goes in, so the returned array has exactly one entry.
            android.os.Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(pids);          //memory info of the pid
            android.os.Debug.MemoryInfo memoryInfo = memoryInfoArray[0];

            // getTotalPss is in kilobytes; times 1024 gives bytes, e.g. 2048 KB becomes 2,097,152
            // bytes.
            long memSize = memoryInfo.getTotalPss() * 1024l;            //calculate the cache size of process

            appDetail.setCacheSize(memSize);                           //get the cache size of process
            /////////////////////////////////////////  Cache size of process end  //////////////////////////////////////////////

            //////////////////////////////////////////////// package name and icon start ///////////////////////////////////////////////////
            try {
                // The process name is used as the package name; a name that isn't an installed
                // package throws and takes the fallback below.
                PackageInfo packageInfo = pm.getPackageInfo(appDetail.getVersionName(), 0);
                appDetail.setIcon(packageInfo.applicationInfo.loadIcon(pm));
                //get the application name
                CharSequence label = packageInfo.applicationInfo.loadLabel(pm);
                appDetail.setPackageName(label.toString());

                //if flag equals to 1,for the system process,or 0,for non-system process
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                    appDetail.setRunning(true);
                } else {
                    appDetail.setRunning(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
                appDetail.setIcon(mContext.getResources().getDrawable(R.mipmap.ic_launcher));
                appDetail.setPackageName(appProcInfo.processName);
                // The fallback marks the entry as running, so it is never offered for removal.
                appDetail.setRunning(true);
            }
            //////////////////////////////////////////////// package name and icon end ///////////////////////////////////////////////////

            // a non-system process whose memory size is greater than 0 is removable
            if (!appDetail.isRunning() && appDetail.getCacheSize() > 0) {
                // Here the system flag marks the entry as killable; killProcesses acts only on
                // entries with this flag.
                appDetail.setSystem(true);
                // The saved "process_lock" value for this label becomes the selection; no saved
                // value means unselected, and selected entries are spared from killing.
                Boolean box = (Boolean) ObjectStorageUtils.getObject(CcmtApplication.getCcmtApplication(), "process_lock", appDetail.getPackageName());
                final boolean selected = (box == null) ? false : box;
                appDetail.setSelected(selected);
                if (!cancelled) {
                    EventBus.getDefault().post(new ObjectHolder(appDetail, EventType.SCANNING_PROCESS_INFO));
                }
                // Adds 50 ms per listed entry, so 20 listed processes add one second.
                SystemClock.sleep(50);
            }
        }
        if (!cancelled) {
            EventBus.getDefault().post(new ObjectHolder("", EventType.PROCESS_SCAN_FINISH));
        }
    }

    /**
     * kill non-whitelisted processes
     */
    public void killProcesses(List<Object> items) {
        final ActivityManager am = (ActivityManager) CcmtApplication.getCcmtApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (!cancelled) {
            EventBus.getDefault().post(new ObjectHolder("", EventType.PROCESS_CLEAN_START));
        }
        // Iterates over a copy, so changes to items during the loop don't disturb iteration.
        List<Object> itemsClone = new ArrayList<>();
        itemsClone.addAll(items);
        for (Object item : itemsClone) {
            if (item instanceof ProcessDetail) {
                final ProcessDetail appDetail = (ProcessDetail) item;
                //if the process in whitelist,then ignore it
                if (!appDetail.isSelected() && appDetail.isSystem()) {
                    am.killBackgroundProcesses(appDetail.getVersionName());
                }
            }
            if (cancelled) return;
        }
        if (!cancelled) {
            EventBus.getDefault().post(new ObjectHolder("", EventType.PROCESS_CLEAN_FINISH));
        }
    }
}
