/*
 * Lists running processes as RunningAppProcessInfo items. On Lollipop and later it reads the
 * numeric directories under /proc through AndroidProcess and wraps each one with its name and pid.
 * Earlier versions ask ActivityManager.
 */
package com.brilanor.appmaster.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.jaredrummler.android.processes.models.AndroidProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ProcessUtils {

    static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        List<ActivityManager.RunningAppProcessInfo> infos;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<AndroidProcess> processStats = listProcStats();
            infos = new ArrayList<>();
            for (AndroidProcess stat : processStats) {
                // Only the name and pid are filled in; the package list is passed as null.
                infos.add(new ActivityManager.RunningAppProcessInfo(stat.name, stat.pid, null));
            }
        } else {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            infos = manager.getRunningAppProcesses();
        }
        return infos;
    }

    private static List<AndroidProcess> listProcStats() {
        List<AndroidProcess> result = new ArrayList<>();

        File rootProcDir = new File("/proc");
        File[] children = rootProcDir.listFiles();
        for (File file : children) {
            if (file.isDirectory()) {
                int pid;
                try {
                    // Non-numeric entries under /proc are not process ids and are skipped.
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    continue;
                }
                try {
                    AndroidProcess stat = new AndroidProcess(pid);
                    result.add(stat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
