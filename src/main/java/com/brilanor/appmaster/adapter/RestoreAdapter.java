/*
 * Lists apps the user can bring back, each row with an icon, a message highlighted in red and two
 * buttons. The restore button runs "pm enable" for the package in a task given to
 * executeAsyncTask; on success the app is added to AppInfoHolder.apps and removed from this list.
 * The other button acts only for non-user apps: it asks to uninstall and records the app in
 * "remove_list". Both paths save the shrunken list under "restore_list" while holding the
 * SoftwareListAdapter class lock, and both end the RestoreActivity once the list is empty.
 */
package com.brilanor.appmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.activity.RestoreActivity;
import com.brilanor.appmaster.bean.AppInfo;
import com.brilanor.appmaster.cache2.AppInfoHolder;
import com.brilanor.appmaster.util.DialogUtil;
import com.brilanor.appmaster.util.ObjectStorageUtils;
import com.brilanor.appmaster.util.ShellUtil;
import com.brilanor.appmaster.view.ToastHelper;
import com.brilanor.appmaster.view.common.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class RestoreAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Public and shared with storage under "restore_list"; the restore and uninstall paths both
	 * remove from it.
	 */
	public List<AppInfo> apps;
	
	public RestoreAdapter(Context context,List<AppInfo> apps) {
		super();
		this.context = context;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getAppInfo(position);
	}

	public AppInfo getAppInfo(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		RestoreItemHolder holder = null;
		// Only rows with no recycled view are inflated; later binds read the holder back from the
		// tag and skip findViewById.
		if (v == null) {
			// 加载一个布局
			v = View.inflate(context, R.layout.software_restore_list_item, null);

			holder = new RestoreItemHolder();
			holder.icon = (ImageView) v.findViewById(R.id.app_icon);
			holder.name = (TextView) v.findViewById(R.id.app_name);
			holder.text = (TextView) v.findViewById(R.id.app_text);
			holder.thoroughRestoreButton = (Button) v
					.findViewById(R.id.bt_thorough_restore);
			holder.restoreButton = (Button) v.findViewById(R.id.bt_restore);

			// 打一个标记
			v.setTag(holder);
		} else {
			holder = (RestoreItemHolder) v.getTag();
		}

        AppInfo info = this.apps.get(position);
        if (info != null) {
	        Drawable drawable = info.getAppIcon();
	        if (drawable != null) {
	        	holder.icon.setImageDrawable(drawable);
	        } else {
                // With no icon on the info, the icon is looked up by package name; if the package
                // is not found, the row shows the default activity icon.
                try {
                    PackageManager pm = this.context.getPackageManager();
                    Drawable icon = pm.getApplicationIcon(info.getPackname());
					holder.icon.setImageDrawable(icon);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    holder.icon.setImageDrawable(this.context.getPackageManager().getDefaultActivityIcon());
                }
	        }
            // The span covers the first place the message appears in the joined text. With prefix
            // "Ab", message "cd" and suffix "e", the text is "Abcde", start is 2 and end is 4.
            String str = info.getMessage();
            String text = this.context.getString(R.string.software_restore_item_prefix) + str + this.context.getString(R.string.software_restore_item_suffix);
            int end =  text.indexOf(str) + str.length();
            int start =  text.indexOf(str);
            // highlight the message part in red
            SpannableStringBuilder msg = new SpannableStringBuilder(text);
            msg.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
	        holder.name.setText(info.getAppName());
	        holder.text.setHint(msg);
	        
	        // For user apps this button does nothing.
	        holder.thoroughRestoreButton.setOnClickListener(v1 -> {
                if (!info.getUserApp()) {
                    showUninstallDialog(info);
                }
            });
	        holder.restoreButton.setOnClickListener(v12 -> {
                // Disabled so that a second tap cannot start another restore. It is enabled again
                // once the shell call is over.
                v12.setEnabled(false);
                // The button view is passed along so the task can enable it again on failure or
                // after the list update.
                CcmtApplication.application.executeAsyncTask(() -> restoreAndEnablePackage(info, v12));
            });
        }
        
		return v;
	}

    /**
     * Runs on a worker thread. It enables the package through the root shell and adds the info to
     * AppInfoHolder.apps. Removing it from this list, saving the list and view updates are posted
     * to the main thread.
     */
    void restoreAndEnablePackage(AppInfo info, View view) {
        try {
            String command = "pm enable " + info.getPackname();
            // A false result re-enables the button and returns, leaving the app in this list and
            // out of AppInfoHolder.apps.
            boolean result = ShellUtil.execute(new String[]{command},true);
            if (!result) {
                ((Activity) context).runOnUiThread(() -> view.setEnabled(true));
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            ((Activity) context).runOnUiThread(() -> view.setEnabled(true));

            // Interruption is handled as a root failure: the button comes back and a root error is
            // shown.
            DialogUtil.showRootError(context);
            return;
        }

        // Created on first use; the info is appended without a duplicate check.
        if (AppInfoHolder.apps == null) {
            AppInfoHolder.apps = new ArrayList<>();
        }

        AppInfoHolder.apps.add(info);

        // Removal and save stay together under this lock, so other code that locks
        // SoftwareListAdapter.class never sees the list between the two steps.
        ((Activity) context).runOnUiThread(() -> {
            synchronized (SoftwareListAdapter.class) {
                apps.remove(info);

                ObjectStorageUtils.saveObject(context, "restore_list", apps);
                // When the last app is gone, the button reset is posted to the application
                // handler, so it runs after finishWithResult, which is called at once.
                if (apps == null || apps.size() == 0) {
                    CcmtApplication.application.handler.post(() -> resetViewAndNotifyLater(view));
                    finishWithResult();
                } else {
                    resetViewAndNotify(view);
                }
            }
        });
    }

    /**
     * Same body as resetViewAndNotify; used for the posted reset after the activity has been told
     * to finish.
     */
    void resetViewAndNotifyLater(View view) {
        view.setEnabled(true);
        notifyDataSetChanged();
    }

    /**
     * Called directly inside the lock when apps remain, so the view and the list update in the
     * same UI step.
     */
    void resetViewAndNotify(View view) {
        view.setEnabled(true);
        notifyDataSetChanged();
    }

	/**
	 * Ends the activity with result Activity.RESULT_OK and software_fragment_index 1. The
	 * context must be a RestoreActivity, or the cast throws.
	 */
	public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("software_fragment_index", 1);

        RestoreActivity activity = (RestoreActivity) context;
        activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

    /**
     * The title is the app name, and only the positive button has an action, onUninstallConfirmed.
     */
    private void  showUninstallDialog(final AppInfo info) {
        new CustomAlertDialog.Builder(context)
                .setTitle(info.getAppName())
                .setPositiveButton(R.string.software_uninstall, (dialogInterface, i) -> onUninstallConfirmed(info, dialogInterface, i))
                .setNegativeButton(R.string.default_negative_btn_label, null)
                .create()
                .show();
    }

    /**
     * The dialog and the button index are not used.
     */
    void onUninstallConfirmed(AppInfo info, DialogInterface dialogInterface, int i) {
        startUninstall(info);
    }

    private void startUninstall(AppInfo info) {
        // The toast is shown on the calling thread before the uninstall is queued.
        ToastHelper.showText(this.context, this.context.getString(R.string.software_restore_uninstall_process), Toast.LENGTH_SHORT);
        CcmtApplication.application.executeAsyncTask(() -> uninstallPackage(info));
    }

    /**
     * Any exception from the uninstall is printed and swallowed, so onUninstallFinished is posted
     * whether or not it worked.
     */
    void uninstallPackage(AppInfo info) {
        try {
            DialogUtil.uninstallPackage(context, info.getPackname());
        } catch (Exception e) {
            e.printStackTrace();
        }

        CcmtApplication.application.handler.post(() -> onUninstallFinished(info));
    }

    /**
     * Runs on the handler's thread. info is added to "remove_list"; "restore_list" is saved after
     * its removal. When the list is empty, the activity finishes instead of refreshing.
     */
    void onUninstallFinished(AppInfo info) {
        ToastHelper.showText(this.context, this.context.getString(R.string.software_restore_uninstall_over), Toast.LENGTH_SHORT);
        // The stored list is read back with an unchecked cast. A missing list starts empty, and
        // the info is appended without a duplicate check.
        List<AppInfo> removeList = (List<AppInfo>) ObjectStorageUtils.readObject(this.context, "remove_list");
        removeList = removeList == null ? new ArrayList<>() : removeList;
        removeList.add(info);
        ObjectStorageUtils.saveObject(this.context, "remove_list", removeList);
        // Same lock as the restore path, so removal and save never interleave with it.
        synchronized (SoftwareListAdapter.class) {
            this.apps.remove(info);
            ObjectStorageUtils.saveObject(this.context, "restore_list", this.apps);
        }
        if (this.apps == null || this.apps.size() == 0) {
            finishWithResult();
        } else {
            notifyDataSetChanged();
        }
    }

    private class RestoreItemHolder {
		ImageView icon;
		TextView name;
		TextView text;
		Button thoroughRestoreButton;
		Button restoreButton;
	}
}
