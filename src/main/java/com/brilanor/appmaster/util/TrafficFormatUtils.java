package com.brilanor.appmaster.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.d.AppSettings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

public class TrafficFormatUtils {

    /**
     * {busy, total} jiffies of the last /proc/stat reading, so the next CPU gauge shows the load
     * since then. Before the first reading the load since boot is shown.
     */
    private static long[] sLastCpuTimes = {0, 0};

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                if (service.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) CcmtApplication.getCcmtApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The IMEI, or the Android ID where the platform withholds it (no READ_PHONE_STATE, or API 29
     * and later).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        String id = null;
        try {
            id = telephony().getDeviceId();
        } catch (SecurityException ignored) {
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(CcmtApplication.getCcmtApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    /**
     * The IMSI of the SIM in use, or null when there is none or the platform withholds it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getCurrentSimImsi() {
        try {
            return telephony().getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Number of SIM cards in the ready state.
     */
    public static int getSimCardCount() {
        TelephonyManager tm = telephony();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int count = 0;
            for (int slot = 0; slot < tm.getPhoneCount(); slot++) {
                if (tm.getSimState(slot) == TelephonyManager.SIM_STATE_READY) {
                    count++;
                }
            }
            return count;
        }
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY ? 1 : 0;
    }

    /**
     * 0 means no SIM card is ready; otherwise the number of ready SIM cards.
     */
    public static int getSimStateType() {
        return getSimCardCount();
    }

    /**
     * True when a SIM card is in and it is not the one recorded in AppSettings sim_imsi when the
     * traffic screen last closed, i.e. a new card is available whose traffic package must be set
     * again. False without a SIM or when its IMSI can't be read.
     */
    public static boolean isSimCardAvailable() {
        String imsi = getCurrentSimImsi();
        return getSimCardCount() > 0 && !TextUtils.isEmpty(imsi)
                && !imsi.equals(AppSettings.getInstance().getSimImsi());
    }

    /**
     * A byte count as size text, e.g. "1.50 MB".
     */
    public static String format(float bytes) {
        return UiHelper.formatSize((long) bytes);
    }

    public static String formatTraffic(float bytes) {
        return format(bytes);
    }

    public static String formatTrafficSize(float bytes) {
        return format(bytes);
    }

    /**
     * Fraction of this device's RAM in use.
     */
    public static float getRamUsage() {
        long[] memory = SystemUtils.getMemoryInfo(CcmtApplication.getCcmtApplication());
        return memory[1] > 0 ? 1f - (float) memory[0] / memory[1] : 0f;
    }

    /**
     * Fraction of CPU time that was not idle since the last call, from the first line of
     * /proc/stat ("cpu user nice system idle iowait irq softirq ..."). 0 when the file can't be
     * read, as on Android 8 and later.
     */
    public static float getCpuUsage() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/stat"));
            String[] fields = reader.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < fields.length; i++) {
                total += Long.parseLong(fields[i]);
            }
            // idle plus iowait
            long idle = Long.parseLong(fields[4]) + (fields.length > 5 ? Long.parseLong(fields[5]) : 0);
            long busy = total - idle;
            long busyDelta = busy - sLastCpuTimes[0];
            long totalDelta = total - sLastCpuTimes[1];
            sLastCpuTimes = new long[]{busy, total};
            return totalDelta > 0 ? (float) busyDelta / totalDelta : 0f;
        } catch (Exception e) {
            return 0f;
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    /**
     * Fraction of the internal storage (the data partition) in use.
     */
    public static float getRomUsage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = stat.getBlockCountLong();
        return total > 0 ? 1f - (float) stat.getAvailableBlocksLong() / total : 0f;
    }
}
