/*
 * Gathers system helpers for packages, processes and lists. getProcessesByPackage is the core of
 * the process queries: getMainProcessPid and isAppProcessRunning both call it for this app's own
 * package and look for the process named after that package. Process data comes from /proc through
 * AndroidProcesses on Lollipop and later, with ActivityManager's running list as the fallback. The
 * current process name and the foreground Activity are read through ActivityManager and through
 * ActivityThread reflection. Small list helpers and a shortcut to this app's settings page round
 * it out.
 */
package com.brilanor.appmaster.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.ArrayMap;

import com.brilanor.appmaster.bean.PerPermissions;
import com.brilanor.appmaster.bean.PerSoft;
import com.brilanor.appmaster.bean.processs.ProcessDetail;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemUtil {

    /**
     * Returns null, not an empty list, for a null or empty map. Otherwise it returns the values in
     * HashMap iteration order, which follows no key order.
     */
    public static List<PerPermissions> toListFromIntMap(HashMap<Integer, PerPermissions> newstate) {
        List<PerPermissions> list = null;
        if (null != newstate && newstate.size() != 0) {
            list = new ArrayList<PerPermissions>();
            for (Map.Entry<Integer, PerPermissions> entry : newstate.entrySet()) {
                list.add(entry.getValue());
            }
        }
        return list;
    }


    /**
     * Works like toListFromIntMap for String keys: null for a null or empty map, else the values
     * in unspecified order.
     */
    public static List<PerSoft> toListFromStringMap(HashMap<String, PerSoft> map) {
        List<PerSoft> list = null;
        if (null != map && map.size() != 0) {
            list = new ArrayList<PerSoft>();
            for (Map.Entry<String, PerSoft> entry : map.entrySet()) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    /**
     * Returns the package name of the first installed app, in PackageManager's order, that has the
     * FLAG_SYSTEM bit set, or null when none has it. FLAG_SYSTEM is bit 0, so == 1 tests that bit.
     */
    public static String findSystemAppPackage(Context context) {
        List<ApplicationInfo> applicationInfos = context.getPackageManager().getInstalledApplications(0);
        int size = applicationInfos.size();
        for (int i = 0; i < size; i++) {
            ApplicationInfo applicationInfo = applicationInfos.get(i);
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                return applicationInfo.packageName;
            }
        }
        return null;
    }

    /**
     * Each match becomes a ProcessDetail whose versionName holds the package name, label the
     * process name and uid the pid. getMainProcessPid and isAppProcessRunning rely on this
     * mapping.
     */
    public static List<ProcessDetail> getProcessesByPackage(Context context, String packageName) {
        List<ProcessDetail> processDetails = null;
        // Below Lollipop the /proc path is skipped by using null here.
        List<AndroidAppProcess> appProcesses = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? AndroidProcesses.getRunningAppProcesses() : null;
        // Where /proc shows none of this package's processes (a host that is no phone), the
        // ActivityManager list below serves.
        if (appProcesses != null && !appProcesses.isEmpty()) {
            List<AndroidAppProcess> processes = appProcesses;
            if (processes == null) {
                return null;
            } else {
                int size = processes.size();
                if (size == 0) {
                    return null;
                } else {
                    processDetails = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        AndroidAppProcess process = processes.get(i);
                        if (process == null) {
                            continue;
                        }
                        String processPackageName = process.getPackageName();
                        if (processPackageName == null) {
                            continue;
                        }
                        ProcessDetail processDetail = new ProcessDetail();
                        // Only processes whose package equals packageName are kept. A null
                        // packageName never matches, since equals is called on the process side.
                        if ((processPackageName).equals(packageName)) {
                            processDetail.setVersionName(processPackageName);
                            processDetail.setLabel(process.name);
                            processDetail.setUid(process.pid);
                            processDetails.add(processDetail);
                        }
                    }
                }
            }

        }
        // Reached when the /proc path found no match or was skipped. An empty ActivityManager list
        // gives null, while a non-empty list with no match gives an empty list.
        if (processDetails == null || processDetails.isEmpty()) {
            // "activity" is the value of Context.ACTIVITY_SERVICE.
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            int size = processes.size();
            if (size == 0) {
                return null;
            } else {
                processDetails = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    ActivityManager.RunningAppProcessInfo appProcessInfo = processes.get(i);
                    if (appProcessInfo != null) {
                        String[] pkgList = appProcessInfo.pkgList;
                        if (pkgList != null && pkgList.length != 0) {
                            // One detail object per process, added each time an entry of its
                            // pkgList equals packageName.
                            ProcessDetail detail = new ProcessDetail();
                            int pkgCount = pkgList.length;

                            for (int j = 0; j < pkgCount; ++j) {
                                String pkg = pkgList[j];
                                if ((pkg).equals(packageName)) {
                                    detail.setVersionName(pkg);
                                    detail.setLabel(appProcessInfo.processName);
                                    detail.setUid(appProcessInfo.pid);
                                    processDetails.add(detail);
                                }
                            }
                        }
                    }
                }
                return processDetails;
            }
        }
        return processDetails;
    }


    /**
     * A process whose name equals its package name is the app's default process, so that entry's
     * pid is returned. -1 means no process was found, or only secondary processes such as one
     * named "package:remote" are running.
     */
    public static int getMainProcessPid(Context context) {

        List<ProcessDetail> processDetails = getProcessesByPackage(context, context.getPackageName());
        if (processDetails == null || processDetails.size() == 0) {
            return -1;
        } else {
            for (int i = 0; i < processDetails.size(); i++) {
                ProcessDetail processDetail = processDetails.get(i);
                if (processDetail.getVersionName().equals(processDetail.getLabel())) {
                    return processDetail.getUid();
                }
            }
            return -1;
        }
    }

    /**
     * Uses the same test as getMainProcessPid: true only when a process named exactly after this
     * app's package is found.
     */
    public static boolean isAppProcessRunning(Context context) {

        List<ProcessDetail> processDetails = getProcessesByPackage(context, context.getPackageName());
        if (processDetails == null || processDetails.size() == 0) {
            return false;
        } else {
            for (int i = 0; i < processDetails.size(); i++) {
                ProcessDetail processDetail = processDetails.get(i);
                if (processDetail.getVersionName().equals(processDetail.getLabel())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Scans every installed package in turn and stops at the first exact name match.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {

        PackageManager pm = context.getPackageManager();

        List<PackageInfo> infoList = pm.getInstalledPackages(0);

        boolean flag = false;

        for (int i = 0; i < infoList.size(); i++) {
            PackageInfo info = infoList.get(i);
            if (info.packageName.equals(packageName)) {
                flag = true;
                break;
            }
        }

        return flag;

    }

    /**
     * An unknown package prints the NameNotFoundException and yields false. Comparing the masked
     * flags with 1 works because FLAG_SYSTEM is bit 0.
     */
    public static boolean isSystemApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean isSystemApp = false;
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            isSystemApp = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isSystemApp;
    }

    /**
     * Matches this process's pid against ActivityManager's running processes and returns that
     * entry's name, or null when no entry has the pid.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                return processName;
            }
        }
        return null;
    }


    /**
     * Reads ActivityThread's private mActivities map through reflection and returns the Activity
     * held by the record at index 0. It returns null when the map is empty, the API level is below
     * KitKat, or a reflective step throws one of the caught exceptions.
     */
    public static Activity getTopActivity() {
        Activity activity = null;
        try {

            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method activityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            Object currentActivityThread = activityThreadMethod.invoke(null);
            activitiesField.setAccessible(true);

            // android.util.ArrayMap only exists from KitKat (API 19), so the cast is guarded by
            // this check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                ArrayMap activities = (ArrayMap) activitiesField.get(currentActivityThread);
                if (activities == null || activities.size() == 0) return activity;
                Object activityRecord = activities.valueAt(0);
                Class activityRecordClass = Class.forName("android.app.ActivityThread$ActivityClientRecord");
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                activity = (Activity) activityField.get(activityRecord);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        AppLog.log("topActivity -> " + activity);
        return activity;

    }

    /**
     * Always returns an empty list: a new ArrayList when given null, otherwise the same instance
     * cleared. A caller passing null must use the returned reference.
     */
    public static <T> List<T> emptyList(List<T> list) {
        if (list == null) {
            list = new ArrayList<>();
        } else if (list.size() > 0) {
            list.clear();
        }
        return list;
    }

    /**
     * Membership is decided by the list's contains, so it follows equals; a null list throws
     * NullPointerException.
     */
    public static <T> void addIfAbsent(List<T> list, T item) {

        if (!list.contains(item)) {
            list.add(item);
        }
    }


    /**
     * Because item is typed T, list.remove binds to remove(Object), so even in a List<Integer> the
     * value is removed rather than the element at that index. Only the first equal element is
     * removed.
     */
    public static <T> void removeIfPresent(List<T> list, T item) {

        if (list.contains(item)) {
            list.remove(item);
        }
    }

    /**
     * Opens the system app details screen for this app through a "package" scheme URI built from
     * its package name.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }


}
