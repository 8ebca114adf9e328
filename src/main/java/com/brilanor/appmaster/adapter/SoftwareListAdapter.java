/*
 * Lists installed apps with their sizes and lets the user disable system apps for a three-day
 * restore window. getView binds each entry: user apps get a check box tied to the entry's own
 * checked flag, and system apps get an uninstall button and a row click that both open a
 * confirmation tip. onConfirmUninstall clears the cached dialog and hands a
 * RestoreAppActionRunnable to executeAsyncTask. disablePackage runs pm disable-user on the package
 * and posts the result to the UI thread. On success, onUninstallFinished moves the entry from
 * appList to restoreList, persists restoreList, and schedules a per-app restore alarm plus a
 * shared repeating task alarm.
 */
package com.brilanor.appmaster.adapter;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.activity.SoftwareManageActivity;
import com.brilanor.appmaster.bean.AppInfo;
import com.brilanor.appmaster.receiver.AlarmReceiver;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.DateTimeUtils;
import com.brilanor.appmaster.util.DialogUtil;
import com.brilanor.appmaster.util.FileSizeUtil;
import com.brilanor.appmaster.util.ObjectStorageUtils;
import com.brilanor.appmaster.util.ShellUtil;
import com.brilanor.appmaster.view.RatingDialogHelper;
import com.brilanor.appmaster.view.common.CustomAlertDialog;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 软件管家主Adapter
 */
public class SoftwareListAdapter extends BaseAdapter
{
    /**
     * Rows in display order. This is the caller's own list: the constructor removes stored
     * uninstalled entries from it, and onUninstallFinished removes rows from it by position.
     */
    public List<AppInfo> appList;

    private SoftwareManageActivity activity;
    /**
     * Cached uninstall dialog; null means the next showUninstallDialog builds a new one.
     */
    private CustomAlertDialog dialog;
    /**
     * Entries that are disabled and waiting for restore, stored under restore_list;
     * onUninstallFinished appends to it.
     */
    public List<AppInfo> restoreList;
    /**
     * Static, so one task intent is shared by every adapter instance in the process; while it is
     * non-null, scheduleTaskAlarm does nothing.
     */
    public static PendingIntent taskIntent;

    public SoftwareListAdapter(SoftwareManageActivity activity, List<AppInfo> appList)
    {
        this.activity = activity;
        this.appList = appList;

        // 如果用户卸载的APP列表中有内容，在加载的时候就将这些应用移除列表
        List<AppInfo> removeList = (List<AppInfo>) ObjectStorageUtils.readObject(
                CcmtApplication.application, "remove_list");
        boolean isRemoveListAvalible = removeList != null && removeList.size() > 0;
        if (isRemoveListAvalible)
        {
            // The stored list is read with the application context under remove_list. Entries are
            // matched through contains and remove, so AppInfo equality decides which rows are
            // dropped.
            for (int i = 0; i < removeList.size(); i++)
            {
                AppInfo appInfo = removeList.get(i);
                if (this.appList.contains(appInfo))
                {
                    this.appList.remove(appInfo);
                }
            }
        }

        // restoreList is set only when systemSoftwareManageFragment exists and has tabIndex 1; if
        // no list is stored, it becomes a new empty LinkedList.
        if (activity.systemSoftwareManageFragment != null
                && activity.systemSoftwareManageFragment.tabIndex == 1)
        {
        	List<AppInfo> list = (List<AppInfo>) ObjectStorageUtils.readObject(this.activity, "restore_list");
        	if (list == null) {
				restoreList = new LinkedList<AppInfo>();
			}else {
				restoreList = list;
			}
        }
    }

    @Override
    public int getCount()
    {
        return appList.size();
    }

    @Override
    public AppInfo getItem(int position)
    {
        return appList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        AppViewHolder viewHolder = null;
        if (convertView == null)
        {
            convertView = View.inflate(activity, R.layout.software_list_item, null);
            viewHolder = new AppViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.app_name);
            viewHolder.totalSizeView = (TextView) convertView.findViewById(R.id.tv_total_size);
            viewHolder.useCountView = (TextView) convertView.findViewById(R.id.app_use_count);
            viewHolder.appTextView = (TextView) convertView.findViewById(R.id.app_text);
            viewHolder.uninstallButton = (Button) convertView.findViewById(R.id.tv_uninstall);
            viewHolder.selectBox = (CheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (AppViewHolder) convertView.getTag();
        }

        final AppInfo appInfo = appList.get(position);

        if (appInfo != null)
        {
            // User apps are selected by check box; system apps are handled one at a time through
            // the uninstall tip.
            if (appInfo.getUserApp())
            {
                viewHolder.uninstallButton.setVisibility(View.GONE);
                viewHolder.selectBox.setVisibility(View.VISIBLE);
                // setOnClickListener marks a view clickable even when given null, so
                // setClickable(false) must follow to undo a row click left by a system-app binding
                // of this recycled view.
                convertView.setOnClickListener(null);
                convertView.setClickable(false);
                // The listener is set before setChecked, so the callback this triggers writes this
                // entry's own flag back unchanged instead of touching a previous entry.
                viewHolder.selectBox.setOnCheckedChangeListener(
                        AppCheckListener.forInfo(appInfo));
                viewHolder.selectBox.setChecked(appInfo.isChecked());
            }
            else
            {
                viewHolder.uninstallButton.setVisibility(View.VISIBLE);
                viewHolder.selectBox.setVisibility(View.GONE);
                // Both listeners capture this binding's position; notifyDataSetChanged rebinds the
                // rows with fresh listeners after a removal.
                viewHolder.uninstallButton.setOnClickListener(
                        UninstallClickListener.create(this, appInfo, position));
                convertView.setOnClickListener(
                        ItemClickListener.create(this, appInfo, position));
            }

            // If the package is no longer installed, the row shows the default activity icon.
            try
            {
                Drawable da = activity.getPackageManager().getApplicationIcon(appInfo.getPackname());
                viewHolder.icon.setImageDrawable(da);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
                viewHolder.icon.setImageDrawable(activity.getPackageManager().getDefaultActivityIcon());
            }

            viewHolder.nameView.setText(appInfo.getAppName());
            viewHolder.totalSizeView.setText(FileSizeUtil.formatFileSize(appInfo.getPkgSize().longValue()));

            // Builds one line of labelled app, data and cache sizes, each formatted by
            // FileSizeUtil.
            viewHolder.appTextView.setText(activity.getString(R.string.software_item_text_app)
                    + FileSizeUtil.formatFileSize(appInfo.getCodeSize())
                    + " " + activity.getString(R.string.software_item_text_data)
                    + FileSizeUtil.formatFileSize(appInfo.getDataSize().longValue()) + " "
                    + activity.getString(R.string.software_item_text_cache)
                    + FileSizeUtil.formatFileSize(appInfo.getCacheSize().longValue())
            );
        }


        return convertView;
    }

    /**
     * Button clicks and row clicks both end in the same confirmation tip.
     */
    void onUninstallClick(AppInfo appInfo, int position, View v) {
        showSystemUninstallTip(appInfo, position);
    }

    void onItemClick(AppInfo appInfo, int position, View v) {
        showSystemUninstallTip(appInfo, position);
    }

    /**
     * Shows the system-app tip; its action is a RestoreAppRunnable bound to this entry and
     * position.
     */
    private void showSystemUninstallTip(AppInfo appInfo, int position)
    {
        DialogUtil.showDialog(this.activity,
                this.activity.getString(R.string.software_type_system_dialog_tip),
                RestoreAppRunnable.create(this,  appInfo,  position), null, null, null);
    }

    /**
     * The dialog is cached: it is built only when none exists, and either of its buttons resets
     * it, so each entry gets a dialog built for it.
     */
    void showUninstallDialog(AppInfo appsInfo, int position)
    {
        if (dialog == null)
        {
            dialog = createUninstallDialog(appsInfo, position);
        }

        dialog.show();
    }

    @NonNull
    private SpannableStringBuilder highlightText(String highLightText,String inputText)
    {
        // Colors the first occurrence of highLightText in red; for example, highlighting "ab" in
        // "xxabyy" gives start 2 and end 4. inputText must contain highLightText, because an index
        // of -1 makes setSpan throw.
        int start = inputText.indexOf(highLightText);
        int end = start + highLightText.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(inputText);
        ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().
                getColor(R.color.text_red));
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Inflates the dialog body with the app name and the warning text, whose restore phrase is
     * shown in red. Both buttons get black labels, and setCancelable(false) turns off back-key and
     * outside-touch dismissal, so the user must pick a button.
     */
    private CustomAlertDialog createUninstallDialog(final AppInfo appsInfo,
                                                    final int position)
    {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dialog_uninstall_system_app, null);
        TextView messageView = (TextView) dialogView.findViewById(R.id.tv_app_name);
        messageView.setText(appsInfo.getAppName());

        messageView = (TextView) dialogView.findViewById(R.id.tv_warn_tip);
        String warnTip = activity.getString(R.string.software_type_system_dialog_msg_warn);
        messageView.setText(highlightText(activity.getString(R.string.software_restore), warnTip));

        CustomAlertDialog dialog = new CustomAlertDialog.Builder(activity)
                .setMessageView(dialogView)
                .setNegativeButton(
                        blackText(activity.getString(R.string.default_negative_btn_label)),
                        RestoreDialogCancelListener.create(this))
                .setPositiveButton(
                        blackText(activity.getString(R.string.software_uninstall)),
                        RestoreDialogConfirmListener.create(this,  appsInfo,  position))
                .setCancelable(false)
                .create();

        dialog.show();

        return dialog;
    }

    /**
     * Drops the cached dialog so that the next showUninstallDialog builds one for the entry it is
     * given; the DialogInterface and index arguments are not read.
     */
    void clearDialog(DialogInterface dialog, int index)
    {
        this.dialog = null;
    }

    /**
     * Clears the cached dialog first, then passes a RestoreAppActionRunnable for this entry and
     * position to executeAsyncTask.
     */
    void onConfirmUninstall(AppInfo appsInfo, int position,
            DialogInterface dialog, int index)
    {
        this.dialog = null;
        CcmtApplication.application.executeAsyncTask(
                RestoreAppActionRunnable.create(this, appsInfo, position));
    }

    /**
     * Runs pm disable-user on the entry's package through ShellUtil and posts the start time, the
     * success flag and the position to the UI thread via TimedActionRunnable. Only an interruption
     * shows the failure dialog and returns early; a false result is still posted.
     */
    void disablePackage(AppInfo appsInfo, int position)
    {
        long start = System.currentTimeMillis();
        String[] cmd = new String[1];
        cmd[0] = "pm disable-user " + appsInfo.getPackname();

        boolean uninstallSucceed = false;

        try
        {
            uninstallSucceed = ShellUtil.execute(cmd, true);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            DialogUtil.showFailedDialog(activity);
            return;
        }

        activity.runOnUiThread(TimedActionRunnable.create(this, start, uninstallSucceed,
                position));

    }

    void showRatingDialog()
    {
        RatingDialogHelper.showRatingDialog(this.activity);
    }

    /**
     * Takes a start time, a success flag and a row position, matching what disablePackage passes
     * on. Whatever the outcome, a SimpleActionRunnable is posted 500 ms later and the elapsed time
     * is logged; a failure changes nothing else.
     */
    void onUninstallFinished(long start, boolean success, int position)
    {

        CcmtApplication.application.handler.postDelayed(
                SimpleActionRunnable.create(this), 500);
        AppLog.log("System.currentTimeMillis()-start -> "
                        + (System.currentTimeMillis() - start));

        if (success)
        {
            AppInfo app;
            // The class lock groups the list removals, the size and count updates, the persistence
            // and the refresh, so they apply together against other code that locks the same
            // class.
            synchronized (SoftwareListAdapter.class)
            {
                app = appList.remove(position);
                Calendar calendar = Calendar.getInstance();
                app.setStartTime(calendar.getTimeInMillis());
                // 3*24*60*60*1000 = 259,200,000 ms, which is three days and fits in an int; the
                // message shows the time left until the end, about three days.
                app.setEndTime(calendar.getTimeInMillis() + 3*24*60*60*1000);
                app.setMessage(DateTimeUtils.formatDuration(activity, app.getEndTime() - System.currentTimeMillis()));
                SoftwareManageActivity.mSysAppList.remove(app);
                // Keeps the activity's system-app total and the application's package count in
                // step with the removed row.
                activity.mSystemAppSize -= app.getPkgSize();
                SoftwareManageActivity.sAppInfos.remove(app);
                CcmtApplication.application.packInfoCount--;
                restoreList.add(app);
                // Saved under the same key that the constructor reads, so a later adapter loads
                // this list.
                ObjectStorageUtils.saveObject(this.activity, "restore_list",
                        restoreList);
                notifyDataSetChanged();
                activity.calcSystemRestoreCount();
            }
            // The alarms are set after the lock is released; scheduleRestoreAlarm stamps the start
            // and end times again from the current clock.
            scheduleRestoreAlarm(app);
            scheduleTaskAlarm();
        }
    }

    @NonNull
    private SpannableStringBuilder blackText(String blackText)
    {
        SpannableStringBuilder builder = new SpannableStringBuilder(blackText);
        int start = 0;
        int end = start + blackText.length();
        int color = activity.getResources().getColor(R.color.text_black);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Does nothing for null. Otherwise fires AlarmReceiver at the end time, three days
     * (259,200,000 ms) after now, with the entry serialized as restore_item.
     */
    private void scheduleRestoreAlarm(AppInfo mRestoreAppInfo) {
    	if (mRestoreAppInfo != null) {
    		Calendar calendar = Calendar.getInstance();
    		mRestoreAppInfo.setStartTime(calendar.getTimeInMillis());
    		int seconds = 3*24*60*60*1000;
    		mRestoreAppInfo.setEndTime(calendar.getTimeInMillis()+seconds);
    		Intent intent = new Intent(activity, AlarmReceiver.class);
    		Bundle bundle = new Bundle();
    		bundle.putSerializable("restore_item", mRestoreAppInfo);
    		intent.putExtras(bundle);
    		// The package name in the action gives each app its own PendingIntent. With request
    		// code 0 and no update flag, an existing matching PendingIntent is returned as is,
    		// keeping its original extras.
    		intent.setAction("action_single_" + mRestoreAppInfo.getPackname());
    		PendingIntent restoreIntent = PendingIntent.getBroadcast(activity, 0,intent, PendingIntent.FLAG_IMMUTABLE);
    		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
    		// From API 19, set() is inexact, so setWindow with a zero-length window asks for
    		// delivery at the end time; older versions use set().
    		if (Build.VERSION.SDK_INT>=19) {
				alarmManager.setWindow(AlarmManager.RTC_WAKEUP,
						mRestoreAppInfo.getEndTime(), 0, restoreIntent);
			}else {
				alarmManager.set(AlarmManager.RTC_WAKEUP, mRestoreAppInfo.getEndTime(), restoreIntent);
			}
		}
	}

    /**
     * Rebuilds an intent with the same component and action as scheduleRestoreAlarm, which is what
     * PendingIntent matching compares, so the alarm for that package is cancelled even though the
     * extras differ.
     */
    public void cancelRestoreAlarm(AppInfo mRestoreAppInfo) {
    	Intent intent = new Intent(activity, AlarmReceiver.class);
    	intent.setAction("action_single_" + mRestoreAppInfo.getPackname());
    	PendingIntent restoreIntent = PendingIntent.getBroadcast(activity, 0,intent, PendingIntent.FLAG_IMMUTABLE);
    	AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
    	alarmManager.cancel(restoreIntent);
    }

    /**
     * Only when no task intent exists yet, starts a wake-up alarm with action action_task that
     * repeats every 3000 ms from now; from API 19 the platform treats setRepeating as inexact.
     */
    private void scheduleTaskAlarm() {
    	if (taskIntent ==null) {
			Intent intent = new Intent(this.activity, AlarmReceiver.class);
			intent.setAction("action_task");
			taskIntent = PendingIntent.getBroadcast(activity, 0,intent, PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmMgr = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
			alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 3000, taskIntent);
		}
	}

	/**
	 * Row views are looked up once per inflated row and kept in the row's tag.
	 */
	private class AppViewHolder
    {
        ImageView icon;
        TextView nameView;
        TextView useCountView;
        TextView appTextView;
        TextView totalSizeView;
        Button uninstallButton;
        CheckBox selectBox;
    }
}
