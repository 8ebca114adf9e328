/*
 * Handles two alarm broadcasts for a list of apps stored under "restore_list". An action
 * containing "action_single" uninstalls the app carried in the intent with a shell "pm uninstall"
 * on a background task, then on the main handler drops it from the stored list and cancels its
 * alarm. An action containing "action_task" refreshes each entry's remaining-time message and
 * cancels the repeating alarm once the list is empty. Both paths hold the SoftwareListAdapter
 * class lock while touching the list.
 */
package com.brilanor.appmaster.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.activity.RestoreActivity;
import com.brilanor.appmaster.adapter.SoftwareListAdapter;
import com.brilanor.appmaster.bean.AppInfo;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.DateTimeUtils;
import com.brilanor.appmaster.util.ObjectStorageUtils;
import com.brilanor.appmaster.util.ShellUtil;
import com.brilanor.appmaster.util.StatisticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Accepts dot-separated segments that each start with a letter followed by letters, digits or
     * underscores, e.g. "com.example.app"; "1app", "a..b" and text with spaces or shell characters
     * fail, so the uninstall command carries only a package name.
     */
    private static final Pattern PACKAGE_NAME_PATTERN =
            Pattern.compile("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)*");

    private static boolean isValidPackageName(String packageName) {
        return packageName != null && PACKAGE_NAME_PATTERN.matcher(packageName).matches();
    }

    @Override
    public void onReceive(Context context, Intent mIntent) {
        if (mIntent != null) {
            if (mIntent.getAction().contains("action_single")) {
                AppLog.log("AlarmReceiver onReceive() action -> action_single");
                AppInfo appInfo = (AppInfo) mIntent.getSerializableExtra("restore_item");
                // An intent with no AppInfo or with an empty or malformed package name is ignored
                // and no alarm is cancelled.
                if (appInfo != null && !TextUtils.isEmpty(appInfo.getPackname())
                        && isValidPackageName(appInfo.getPackname())) {
                    // The shell call runs off the main thread; a false result or an interrupt
                    // leaves execute false and returns before the list or alarm is touched.
                    CcmtApplication.application.executeAsyncTask(() -> {
                        boolean execute = false;
                        try {
                            execute = ShellUtil.execute(new String[]{"pm uninstall " + appInfo.getPackname()}, true);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            StatisticsHelper.reportError(context);
                        }
                        if (!execute) {
                            return;
                        }
                        CcmtApplication.application.handler.post(() -> {
                            // Same lock as the action_task branch, so this read-modify-save cannot
                            // interleave with the periodic refresh.
                            synchronized (SoftwareListAdapter.class) {
                                List<AppInfo> appInfos = (List<AppInfo>) ObjectStorageUtils.readObject(context, "restore_list");
                                // A missing list is saved as an empty one; otherwise removal
                                // relies on AppInfo equality and leaves the list unchanged when
                                // nothing matches.
                                if (appInfos == null) {
                                    appInfos = new ArrayList<>();
                                } else {
                                    appInfos.remove(appInfo);
                                }
                                ObjectStorageUtils.saveObject(context, "restore_list", appInfos);
                            }

                            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                            // AlarmManager matches by request code and intent filter-equality
                            // (action, data, type, component, categories, not extras), so this
                            // rebuilt PendingIntent cancels the alarm set with an equivalent
                            // intent.
                            PendingIntent pi = PendingIntent.getBroadcast(context, 0, mIntent, PendingIntent.FLAG_IMMUTABLE);
                            alarmManager.cancel(pi);
                        });
                    });
                }
            } else if (mIntent.getAction().contains("action_task")) {
                synchronized (SoftwareListAdapter.class) {
                    List<AppInfo> appInfos = (List<AppInfo>) ObjectStorageUtils.readObject(context, "restore_list");
                    // An empty or missing list cancels the repeating alarm and clears the shared
                    // taskIntent reference.
                    if (appInfos == null || appInfos.size() == 0) {
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        PendingIntent pi = PendingIntent.getBroadcast(context, 0, mIntent, PendingIntent.FLAG_IMMUTABLE);
                        alarmManager.cancel(pi);
                        if (null != SoftwareListAdapter.taskIntent) {
                            SoftwareListAdapter.taskIntent = null;
                        }
                    } else {
                        for (int i = 0; i < appInfos.size(); i++) {
                            AppInfo item = appInfos.get(i);
                            // Remaining time is end time minus now: an entry ending 90000 ms from
                            // now passes 90000, and a past end time passes a negative value.
                            item.setMessage(DateTimeUtils.formatDuration(context, item.getEndTime() - System.currentTimeMillis()));
                        }
                        ObjectStorageUtils.saveObject(context, "restore_list", appInfos);

                        if (null != RestoreActivity.sRestoreAdapter) {
                            RestoreActivity.sRestoreAdapter.apps = appInfos;
                            RestoreActivity.sRestoreAdapter.notifyDataSetChanged();
                        }
                        if (SoftwareListAdapter.taskIntent == null) {
                            SoftwareListAdapter.taskIntent = PendingIntent.getBroadcast(context, 0, mIntent, PendingIntent.FLAG_IMMUTABLE);
                        }
                    }
                }
            }
        }
    }

}
