/*
 * Shows either the non-system or the system auto-start list, picked by the "position" argument (0
 * means non-system), with a button that turns off every enabled entry at once. Loading runs as a
 * background task that refreshes the installed-app list, sorts the chosen static list and posts
 * back to the main thread to bind an adapter. Background work reaches the UI only through
 * AutoStartHandler messages. The button label and a preferences entry both carry the count of
 * entries that are still enabled.
 */
package com.brilanor.appmaster.autostart;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.adapter.AutoStartAdapter;
import com.brilanor.appmaster.bean.AutoStartInfo;
import com.brilanor.appmaster.order.SoftwareOrderComparator;
import com.brilanor.appmaster.util.AppListLoader;
import com.brilanor.appmaster.util.DialogUtil;
import com.brilanor.appmaster.util.ForceStopStore;
import com.brilanor.appmaster.view.ToastHelper;
import com.brilanor.appmaster.view.common.DialogFractory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AutoStartFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static lists shared by every instance; this class sorts and reads them but never assigns
     * them. sortNonSystemApps, sortSystemApps and updateDisableButton skip their work while the
     * matching list is null.
     */
    public static List<AutoStartInfo> systemApps = null;
    public static List<AutoStartInfo> nonSystemApps = null;
    public static List<AutoStartInfo> installedApps;
    public static boolean loaded;
    Button disableButton;
    Context context;
    ListView listView;
    private AutoStartAdapter adapter;
    /**
     * Both counts are cached by updateDisableButton and read by onClick, so a click sees the count
     * from the last recount, not a fresh one.
     */
    private int systemEnabledCount;//系统自启动程序
    private int nonSystemEnabledCount;//非系统自启动程序
    private Handler handler;
    /**
     * False until the first onResume; that first call skips the recount because loadData already
     * recounts once the list is shown.
     */
    private boolean resumed;
    /**
     * 0 selects nonSystemApps; any other value selects systemApps, in loading, counting, click
     * checks and disable-all alike.
     */
    private int position = 0;//判断启动是否系统加载还是非系统加载

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread in onCreate, so the no-argument Handler delivers messages on
        // the main looper and background tasks can send UI work through it.
        handler = new AutoStartHandler(this);
        // The fragment needs arguments with a "position" int before onCreate runs.
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View viewFromNonSystem = inflater.inflate(R.layout.fragment_auto_start, container, false);
        listView = (ListView) viewFromNonSystem.findViewById(R.id.lv_auto_start);
        disableButton = (Button) viewFromNonSystem.findViewById(R.id.bt_one_key_disable);
        disableButton.setOnClickListener(this);
        // context is set before loadData because the background task and the handler both read it.
        context = getActivity();
        loadData();
        return viewFromNonSystem;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes recount enabled entries and rewrite the button label and the stored count.
        if (resumed) {
            updateDisableButton();
        } else {
            resumed = true;
        }
    }

    private void showRootDialog(View v) {
        // The callback passed here starts the disable-all task off the main thread.
        DialogUtil.showConfirmDialog(context, v, getResources().getString(R.string.auto_start_root_dialog_message),
                () -> startDisableAll());
    }

    void startDisableAll() {
        // disableAllApps runs on the application's background executor, so it may touch the UI
        // only through handler messages.
        CcmtApplication.getCcmtApplication().executeAsyncTask(() -> disableAllApps());
    }

    /**
     * Marks every enabled entry of the current list as disabled in memory and records one "am
     * force-stop <package>" command per such package in ForceStopStore; it does not run those
     * commands itself. Messages go out in the order 115, 118, 116, so the handler shows progress,
     * then the result toast and recount, then closes the dialog.
     */
    void disableAllApps() {
        // 显示进度框
        handler.sendEmptyMessage(115);
        // The result message is taken here but sent only after the store is saved, so the toast
        // follows the write.
        Message msg = handler.obtainMessage();
        // 全部禁用完成
        msg.what = 118;
        // Starts from the saved command list so earlier entries are kept; a null result is treated
        // as an empty list.
        List<String> storeList = ForceStopStore.load(context);
        if (storeList == null) {
            storeList = new ArrayList<>();
        }
        List selectableApps = null;
        if (position == 0) {
            selectableApps = nonSystemApps;
        } else {
            selectableApps = systemApps;
        }
        for (Object obj : selectableApps) {
            AutoStartInfo appInfo = (AutoStartInfo) obj;
            if (appInfo.isEnabled()) {
                appInfo.setEnabled(false);
                // The contains check prevents duplicates: with "am force-stop com.a" already
                // saved, disabling com.a again still leaves one copy.
                if (!storeList.contains("am force-stop " + appInfo.getPackageName())) {
                    storeList.add("am force-stop " + appInfo.getPackageName());
                }
            }
        }
        // Saved once after the loop, so a list of N apps causes one write, not N.
        ForceStopStore.save(context, storeList);
        msg.obj = context.getResources().getString(R.string.auto_start_all_disable);
        handler.sendMessage(msg);
        // 关闭进度框
        handler.sendEmptyMessage(116);
    }


    /**
     * Only the list chosen by position is refreshed and sorted, on a background task; display
     * happens later through a post to the main thread.
     */
    @Override
    protected void loadData() {
        final SoftwareOrderComparator comparator = new SoftwareOrderComparator();
        if (position == 0) {
            CcmtApplication.application.executeAsyncTask(
                    () -> sortNonSystemApps(comparator)
            );
        } else {
            CcmtApplication.application.executeAsyncTask(
                    () -> sortSystemApps(comparator)
            );
        }
    }

    /**
     * Runs on a background thread: refreshes installedApps, sorts nonSystemApps in place and posts
     * display to the main thread. When nonSystemApps is null nothing is posted, so the list stays
     * empty and the button keeps its layout text.
     */
    void sortNonSystemApps(final SoftwareOrderComparator comparator) {
        refreshInstalledApps();
        if (nonSystemApps != null) {
            Collections.sort(nonSystemApps, comparator);
            CcmtApplication.application.post(() -> showNonSystemApps());
        }

    }

    /**
     * Runs on the main thread: recounts first so the label matches, then binds a new adapter that
     * also receives the handler.
     */
    void showNonSystemApps() {
        updateDisableButton();
        adapter = new AutoStartAdapter(context, nonSystemApps, handler);
        listView.setAdapter(adapter);
    }

    /**
     * Same steps as sortNonSystemApps, applied to systemApps.
     */
    void sortSystemApps(SoftwareOrderComparator comparator) {
        refreshInstalledApps();
        if (systemApps != null) {
            Collections.sort(systemApps, comparator);
            CcmtApplication.application.post(() -> showSystemApps());
        }
    }

    void showSystemApps() {
        updateDisableButton();
        adapter = new AutoStartAdapter(context, systemApps, handler);
        listView.setAdapter(adapter);
    }

    /**
     * 刷新
     */
    private void refreshInstalledApps() {
        // Checked because this runs on a background thread and the fragment may already be
        // detached; in that case installedApps keeps its previous value.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            installedApps = AppListLoader.loadAppList(activity);
        }
    }


    /**
     * 计算关闭所有的开启数量
     */
    private void updateDisableButton() {
        // Returns without touching the button or preferences when the fragment is detached, since
        // the handler and resume paths can call this late.
        if (getActivity() == null)
            return;
        // Counts go to the "auto_start_sp" file under one key per list, so the two lists keep
        // separate totals.
        SharedPreferences.Editor editor = context.getSharedPreferences("auto_start_sp", context.MODE_PRIVATE).edit();
        if (position == 0) {
            if (nonSystemApps == null) {
                return;
            }
            nonSystemEnabledCount = 0;
            for (AutoStartInfo appInfo : nonSystemApps) {
                if (appInfo.isEnabled()) {
                    nonSystemEnabledCount++;
                }
            }
            if (nonSystemEnabledCount >= 0) {
                // With 3 enabled entries the label is the one-key-disable text followed by "(3",
                // the count unit and ")".
                disableButton.setText(getResources().getString(R.string.auto_start_one_key_disable)
                        + "(" + nonSystemEnabledCount + getResources().getString(R.string.software_app_count_unit) + ")");
            }
            editor.putInt("auto_start_num_no_system", nonSystemEnabledCount);
        } else {
            if (systemApps == null) {
                return;
            }
            systemEnabledCount = 0;
            for (AutoStartInfo appInfo : systemApps) {
                if (appInfo.isEnabled()) {
                    systemEnabledCount++;
                }
            }
            if (systemEnabledCount >= 0) {
                disableButton.setText(getResources().getString(R.string.auto_start_one_key_disable)
                        + "(" + systemEnabledCount + getResources().getString(R.string.software_app_count_unit) + ")");
            }
            editor.putInt("auto_start_num_system", systemEnabledCount);
        }
        // commit() writes synchronously; every caller here runs on the main thread.
        editor.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_one_key_disable:
                if (position == 0) {
                    // Uses the cached count, so when no entry is enabled the click only shows a
                    // toast and opens no dialog.
                    if (nonSystemEnabledCount <= 0) {
                        ToastHelper.showLong(context, getResources().getString(R.string.auto_start_no_app));
                        break;
                    }
                } else {
                    if (systemEnabledCount <= 0) {
                        ToastHelper.showLong(context, getResources().getString(R.string.auto_start_no_app));
                        break;
                    }
                }
                showRootDialog(view);
                break;

            default:
                break;
        }
    }

    /**
     * Static nested class that holds the fragment explicitly; each message is dropped while the
     * fragment has no activity.
     */
    private static class AutoStartHandler extends Handler {
        private AutoStartFragment fragment;

        AutoStartHandler(AutoStartFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = fragment.getActivity();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 115: // 显示进度框
                    DialogFractory.showProgressDialog(activity, true);
                    break;
                case 116: // 关闭进度框
                    DialogFractory.closeProgressDialog(activity);
                    break;
                case 117: // 单个应用自启动状态改变
                    // msg.obj must be an AutoStartInfo whose enabled flag already holds the new
                    // state, since the toast text is chosen from it.
                    AutoStartInfo opr = (AutoStartInfo) msg.obj;
                    if (opr.isEnabled()) {
                        ToastHelper.showLong(activity, opr.getLabel() + activity.getResources().getString(R.string.auto_start_already_start));
                    } else {
                        ToastHelper.showLong(activity, opr.getLabel() + activity.getResources().getString(R.string.auto_start_already_stop));
                    }
                    // Recounts before refreshing the rows so the button label and stored count
                    // follow the change.
                    fragment.updateDisableButton();
                    fragment.adapter.notifyDataSetChanged();
                    break;
                case 118: // 全部禁用完成
                    // msg.obj is the text set in disableAllApps; the recount that follows shows
                    // zero for the list just disabled.
                    ToastHelper.showLong(activity, (String) msg.obj);
                    fragment.updateDisableButton();
                    fragment.adapter.notifyDataSetChanged();
                default:
                    break;
            }
        }
    }
}
