/*
 * Connects the traffic screens to a bound network service through a single shared controller.
 * Service calls and rule changes are run on ThreadUtils queue 2, inline when already on it, and
 * results go back through Callback on queue 0. The INetwork handle exists only between
 * NetworkServiceConnection's connect and a disconnect or clearData; without it the fetches report
 * null, false or zeros. appTrafficMap holds one AppTrafficItem per package, rebuilt by
 * loadSettings and read by getItemByPackage and getItems. Toggling an app edits the uid lists in
 * AppSettings, applies them with root and reverts the edit when the root command reports failure.
 */
package com.brilanor.appmaster.view.traffic;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.INetwork;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.util.ArrayMap;
import android.text.format.DateUtils;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.AppInfo;
import com.brilanor.appmaster.bean.po.TrafficAutoSaveSettingInfo;
import com.brilanor.appmaster.bean.po.TrafficInfo;
import com.brilanor.appmaster.bean.po.TrafficPackageInfo;
import com.brilanor.appmaster.d.AppSettings;
import com.brilanor.appmaster.service.NetworkController;
import com.brilanor.appmaster.service.NetworkRefreshRequest;
import com.brilanor.appmaster.service.NetworkRefreshRequest.RootCommandExecutor;
import com.brilanor.appmaster.service.NetworkService;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.DateTimeUtils;
import com.brilanor.appmaster.util.ThreadUtils;
import com.brilanor.appmaster.view.ToastHelper;
import com.brilanor.appmaster.view.chart.data.DataTrafficEntry;
import com.brilanor.appmaster.view.common.DialogFractory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TrafficNetworkController implements TrafficPresenter {

    /**
     * Checked in order by hasSuBinary; the first path that exists makes the device count as
     * rooted.
     */
    private static final String[] suBinaryPaths = new String[]{
            "/system/xbin/su", "/system/sbin/su", "/system/bin/su"
    };

    private INetwork networkService;
    /**
     * Keyed by package name; cleared and refilled by updateTrafficMap on queue 2.
     */
    private ArrayMap<String, AppTrafficItem> appTrafficMap = new ArrayMap<>();
    private NetworkServiceConnection serviceConnection;
    /**
     * Holds the result of bindService, and clearData unbinds only when it is true.
     */
    private boolean serviceBound;
    private Comparator<TrafficInfo> trafficComparator = TrafficInfoComparator.getInstance();
    /**
     * Pending list load; it stays non-null from creation until its result is delivered on queue 0,
     * which lets loadSettings reuse it.
     */
    private Runnable trafficListRunnable;
    /**
     * Pending chart load, replaced by every loadPackageTraffic call and cleared on queue 0 once
     * its data is delivered.
     */
    private Runnable trafficChartRunnable;

    /**
     * Computed once per instance as a field initializer, which runs before the constructor body.
     */
    private boolean rooted = hasSuBinary();

    private TrafficNetworkController() {
        // Runs on whichever thread first calls getInstance, or the first call after resetInstance.
        checkKingRoot();
    }

    /**
     * volatile lets the unsynchronized check in getInstance see a fully built controller.
     */
    private static volatile TrafficNetworkController instance = null;

    /**
     * Only drops the reference; the next getInstance builds a new controller and repeats the su
     * and package checks.
     */
    public static void resetInstance() {
        synchronized (TrafficNetworkController.class) {
            instance = null;
        }
    }

    public static TrafficPresenter getInstance() {
        if (instance != null) {
            return instance;
        }
        // Checked again under the lock so two threads racing past the first check still create
        // only one controller.
        synchronized (TrafficNetworkController.class) {
            if (instance == null) {
                instance = new TrafficNetworkController();
            }
            return instance;
        }
    }

    @Override
    public void toggleItemSwitch(final Context context, final AppTrafficItem item, final int type, final boolean isEnable, Runnable updateTask) {
        // A one-item list lets the single toggle share the group path, dialog and callback
        // included.
        List<AppTrafficItem> itemGroup = new ArrayList<>(1);
        itemGroup.add(item);
        toggleItemSwitches(context, itemGroup, type, isEnable, updateTask);
    }

    @Override
    public void toggleItemSwitches(final Context context, final List<AppTrafficItem> itemGroup, final int type, final boolean isEnable, final Runnable updateTask) {
        // The dialog is shown before the work is queued; onNetworkChangeResult dismisses it on
        // queue 0 in every outcome, because applyNetworkChange answers null when nothing changed.
        final Dialog dialog = DialogFractory.createFullScreenProgressDialog(context);
        dialog.show();
        applyNetworkChange(itemGroup, type, isEnable, new Callback() {
            @Override
            public void onResult(Object result) {
                onNetworkChangeResult(dialog, context, updateTask, result);
            }
        });
    }

    /**
     * The result is a RootCommandExecutor after a root run, or null when no rule changed, in which
     * case no message is shown. A negative exit code picks the message: not rooted gives the
     * no-root dialog, a failed root request a toast, any other failure the iptables toast.
     * changeCallback runs in every case.
     */
    void onNetworkChangeResult(Dialog dialog, Context context, Runnable changeCallback, Object object) {
        RootCommandExecutor state = (RootCommandExecutor) object;
        if (dialog != null) {
            dialog.dismiss();
        }
        //权限问题
        if (state != null && state.exitCode < 0) {
            AppLog.debug("CCMTNetworkController", " state.exitCode=" + state.exitCode);
            if (!isRooted()) {
                DialogFractory.showAppNoRootDialog(context, R.string.traffic_root_dialog_message);
            } else if (NetworkRefreshRequest.rootState == NetworkRefreshRequest.RootState.FAIL) {
                ToastHelper.showShortResource(context, R.string.askfor_root_fail);
            } else {
                ToastHelper.showShortResource(context, R.string.process_iptables_fail);
            }
        }
        if (changeCallback != null) {
            changeCallback.run();
        }
    }

    /**
     * On queue 2 it edits the item flags and uid lists, and only when AppSettings reports a change
     * applies the saved rules with root. The callback always gets its answer on queue 0.
     */
    private void applyNetworkChange(final List<AppTrafficItem> itemGroup, final int type, final boolean isEnable, final Callback callback) {
        AppLog.verbose("CCMTNetworkController", " type=" + type + " isEnable=" + isEnable);
        runOnQueue(new Runnable() {
            @Override
            public void run() {
                if (updateNetworkRules(itemGroup, type, isEnable)) {
                    AppLog.debug("CCMTNetworkController", " changed=true");
                    // The revert and the result delivery live in this executor callback, so with a
                    // null callback nothing is reverted.
                    NetworkController.applySavedRules(CcmtApplication.getCcmtApplication(), true,
                            new RootCommandExecutor().setCallback(callback == null ? null
                                    : new RootCommandExecutor.RootCommandCallback() {
                                @Override
                                public void onResult(RootCommandExecutor state) {
                                    AppLog.debug("CCMTNetworkController", " state.exitCode=" + state.exitCode);
                                    // A negative exit code means the rules were not applied, so
                                    // the flags and uid lists are flipped back to match the old
                                    // state.
                                    if (state.exitCode < 0) {
                                        updateNetworkRules(itemGroup, type, !isEnable);
                                    }
                                    runOnDefaultQueue(() -> callback.onResult(state));
                                }
                            }).setRequireRoot(true));
                } else if (callback != null) {
                    AppLog.debug("CCMTNetworkController", " changed=false");
                    // No list changed, so no root command runs and the caller gets null.
                    runOnDefaultQueue(() -> callback.onResult(null));
                }
            }
        });
    }


    @Override
    public AppTrafficItem getItemByPackage(String packageName) {
        // Null for a package that the last list load did not include.
        return appTrafficMap.get(packageName);
    }

    @Override
    public List<AppTrafficItem> getItems() {
        // A fresh list each call, so callers can change it without touching the map.
        return new ArrayList<>(appTrafficMap.values());
    }

    /**
     * Sets the in-memory flag on each item first, then edits the matching uid list; the result is
     * true when AppSettings reports that either call changed a list.
     */
    private boolean updateNetworkRules(List<AppTrafficItem> itemList, int type, boolean isEnable) {
        AppLog.debug("CCMTNetworkController", " type=" + type + " isEnable=" + isEnable);
        boolean changed = false;
        List<Integer> updateUids = new ArrayList<>(itemList.size());
        for (AppTrafficItem item : itemList) {
            updateUids.add(item.appInfo.getUid());
            // Type 3 drives the selected flag and the wifi uid list; every other type drives
            // expanded and the mobile list.
            if (type == 3) {
                item.selected = isEnable;
            } else {
                item.expanded = isEnable;
            }
        }
        if (type == 3) {
            // Disabling adds the uids and enabling removes them. Example: type 3 with isEnable
            // false for uid 10050 sets selected to false and adds 10050 to the wifi list.
            if (!isEnable) {
                changed |= AppSettings.getInstance().addWifiUids(updateUids);
            } else {
                changed |= AppSettings.getInstance().removeWifiUids(updateUids);
            }
        } else {
            if (!isEnable) {
                changed |= AppSettings.getInstance().addMobileUids(updateUids);
            } else {
                changed |= AppSettings.getInstance().removeMobileUids(updateUids);
            }
        }
        return changed;
    }

    /**
     * Looks the package up through PackageManager; if the lookup fails the entry keeps a null
     * name, an empty version, uid 0 and the launcher icon.
     */
    private AppTrafficItem createAppEntry(TrafficInfo trafficInfo) {
        AppTrafficItem item = new AppTrafficItem();
        AppInfo appInfo = new AppInfo();

        PackageManager pm = CcmtApplication.getCcmtApplication().getPackageManager();
        Drawable icon = null;
        String appName = null;
        String version = "";
        int uid = 0;
        if (pm != null) {
            try {
                PackageInfo pi = pm.getPackageInfo(trafficInfo.getPackageName(), 0);
                icon = pi.applicationInfo.loadIcon(pm);
                appName = pi.applicationInfo.loadLabel(pm).toString();
                version = pi.versionName;
                // The first activity's name stands in when no label is available.
                if (appName == null) {
                    appName = pi.activities[0].name;
                }
                uid = pi.applicationInfo.uid;
            } catch (OutOfMemoryError e) {
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        appInfo.setAppName(appName);
        appInfo.setVersion(version);
        appInfo.setPackname(trafficInfo.getPackageName());
        // The app's launcher icon stands in when none was loaded.
        appInfo.setAppIcon(icon == null ? CcmtApplication.getCcmtApplication().getResources().getDrawable(R.mipmap.ic_launcher) : icon);
        appInfo.setUid(uid);
        item.appInfo = appInfo;
        item.trafficInfo = trafficInfo;
        return item;
    }

    /**
     * Running inline when already on queue 2 makes a nested call happen at once, instead of after
     * everything already queued there.
     */
    public void runOnQueue(Runnable task) {
        if (ThreadUtils.isCurrentThread(2)) {
            task.run();
        } else {
            ThreadUtils.post(2, task);
        }
    }

    public void runOnDefaultQueue(Runnable task) {
        if (ThreadUtils.isCurrentThread(0)) {
            task.run();
        } else {
            ThreadUtils.post(0, task);
        }
    }

    @Override
    public void setStateListener(final ConnectionCallback callback) {
        runOnQueue(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(CcmtApplication.getCcmtApplication(), NetworkService.class);
                serviceConnection = new NetworkServiceConnection(callback);
                serviceBound = CcmtApplication.getCcmtApplication().bindService(intent, serviceConnection, CcmtApplication.getCcmtApplication().BIND_AUTO_CREATE);
            }
        });
    }

    @Override
    public void loadTrafficData(final int dataType, Callback task) {
        if (task != null) {
            // With a null callback nothing is queued, since there would be no one to receive the
            // result.
            runOnQueue(() -> fetchTrafficPackage(dataType, task));
        }
    }

    void fetchTrafficPackage(int packageType, Callback task) {
        TrafficPackageInfo packageInfo = null;
        if (networkService != null) {
            try {
                // Stays null when no service is bound or the remote call throws.
                packageInfo = networkService.getTrafficPackageInfoByType(packageType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        runOnDefaultQueue(PackageInfoCallbackTask.create(task, packageInfo));
    }

    @Override
    public void setPackageInfo(TrafficPackageInfo packageInfo) {
        runOnQueue(() -> storeTrafficPackage(packageInfo));
    }

    void storeTrafficPackage(TrafficPackageInfo packageInfo) {
        if (networkService != null) {
            try {
                networkService.setTrafficPackageInfo(packageInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadDayTraffic(final int packageType, final Callback callback) {
        if (callback != null) {
            // ranges[0] gets the used amount and ranges[1] the remainder; both stay 0 for other
            // package types, an unbound service or a record that does not validate.
            final long[] ranges = new long[2];
            runOnQueue(() -> fetchUsedTraffic(packageType, ranges, callback));
        }
    }

    void fetchUsedTraffic(int packageType, long[] ranges, Callback callback) {
        if (networkService != null) {
            try {
                switch (packageType) {
                    case 2:
                    case 3: {
                        // Package type 3 is queried as type 2, and type 2 as type 1.
                        int queryType = packageType == 3 ? 2 : 1;
                        TrafficPackageInfo info = networkService.getTrafficPackageInfoByType(queryType);
                        // Only a record whose validate() returns 0 is used.
                        if (info != null && info.validate() == 0) {
                            ranges[0] = networkService.getUsedTrafficByType(queryType);
                            ranges[1] = info.getTrafficTotal() - ranges[0];
                            // Clamped at zero: a total of 1000 with 1200 used gives -200, stored
                            // as 0.
                            ranges[1] = ranges[1] < 0 ? 0 : ranges[1];
                        }
                        break;
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        runOnDefaultQueue(() -> callback.onResult(ranges));
    }

    @Override
    public void setPeriod(int billCycle) {
        // Despite the name, this clears the stored package record for the mapped type, 3 to 2 and
        // anything else to 1.
        runOnQueue(() -> removeTrafficPackage(billCycle));
    }

    void removeTrafficPackage(int packageType) {
        if (networkService != null) {
            try {
                int type = packageType == 3 ? 2 : 1;
                networkService.clearTrafficPackageInfoByType(type);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void saveSettings(final Callback callback) {
        if (callback != null) {
            // Reads the traffic save switch status and reports it; nothing is saved here.
            runOnQueue(() -> fetchTrafficSaveSwitch(callback));
        }
    }

    void fetchTrafficSaveSwitch(Callback callback) {
        // Reported as false when the service is unbound or the call throws.
        boolean status = false;
        if (networkService != null) {
            try {
                status = networkService.getTrafficSaveSwitchStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        runOnDefaultQueue(SaveSwitchCallbackTask.create(callback, status));
    }

    @Override
    public void setEnabled(boolean status) {
        runOnQueue(() -> storeTrafficSaveSwitch(status));
    }

    void storeTrafficSaveSwitch(boolean status) {
        if (networkService != null) {
            try {
                networkService.setTrafficSaveSwitchStatus(status);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setAutoSaveSetting(TrafficAutoSaveSettingInfo info) {
        runOnQueue(() -> storeAutoSaveSetting(info));
    }

    void storeAutoSaveSetting(TrafficAutoSaveSettingInfo info) {
        if (networkService != null) {
            try {
                networkService.setTrafficAutoSaveSettingInfo(info);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void queryPackages(final Callback callback) {
        if (callback != null) {
            // Reads the auto-save setting and reports it.
            runOnQueue(() -> fetchAutoSaveSetting(callback));
        }
    }

    void fetchAutoSaveSetting(Callback callback) {
        TrafficAutoSaveSettingInfo info = null;
        if (networkService != null) {
            try {
                info = networkService.getTrafficAutoSaveSettingInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        runOnDefaultQueue(AutoSaveSettingCallbackTask.create(callback, info));
    }

    /**
     * Records in AppSettings whether a fixed package is installed; a missing package or any other
     * exception counts as not installed.
     */
    private void checkKingRoot() {
        final String kingRootPkg = "com.kingroot.kinguser";
        boolean hasKingRoot = false;
        try {
            PackageInfo info = CcmtApplication.getCcmtApplication().getPackageManager().getPackageInfo(kingRootPkg, 0);
            // The package counts as installed only when its applicationInfo is present.
            if (info.applicationInfo != null) {
                hasKingRoot = true;
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        } catch (Exception ignore) {
        }
        AppSettings.getInstance().setKingDetect(hasKingRoot);
    }

    @Override
    public void clearData() {
        runOnQueue(new Runnable() {
            @Override
            public void run() {
                // Unbinding runs only after a successful bind, and any exception it throws is
                // logged and not passed on.
                if (serviceBound) {
                    try {
                        CcmtApplication.getCcmtApplication().unbindService(serviceConnection);
                    } catch (Exception e) {
                        AppLog.error("TrafficMonitorModel", "unbindService e=" + e);
                    }
                }
                // Cleared in every case, so later fetches fall back to their defaults until
                // setStateListener binds again.
                serviceConnection = null;
                networkService = null;
            }
        });
    }

    @Override
    public void loadSettings(final Callback callback) {
        if (callback != null) {
            // A pending runnable is reused, and it keeps the callback it was built with, so that
            // callback receives the result.
            if (trafficListRunnable == null) {
                trafficListRunnable = new Runnable() {

                    @Override
                    public void run() {
                        final List<TrafficInfo> trafficInfoList = queryTrafficInfoList();
                        // Null when the service is not bound: the list is cleared and the rows kept.
                        if (trafficInfoList != null) {
                            Collections.sort(trafficInfoList, trafficComparator);
                            updateTrafficMap(trafficInfoList);
                        }
                        runOnDefaultQueue(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared before the callback runs, so a load started from the
                                // callback builds a new runnable.
                                trafficListRunnable = null;
                                callback.onResult(trafficInfoList);
                            }
                        });
                    }
                };
            }
            // Removing before posting keeps at most one copy queued on queue 2.
            ThreadUtils.removeCallbacks(2, trafficListRunnable);
            runOnQueue(trafficListRunnable);
        }
    }

    private List<TrafficInfo> queryTrafficInfoList() {
        List<TrafficInfo> list = null;
        // Read into a local once, so a disconnect on another thread cannot null the handle between
        // the check and the call.
        INetwork service = networkService;
        try {
            if (service != null) {
                long[] rv = null;
                // Summary type 0 queries today's range and 1 this month's; any other value leaves
                // the list null.
                if (AppSettings.getInstance().getAllAppsTrafficConsumeSummaryType() == 0) {
                    rv = DateTimeUtils.getDayRange();
                } else if (AppSettings.getInstance().getAllAppsTrafficConsumeSummaryType() == 1) {
                    rv = DateTimeUtils.getMonthRange();
                }
                if (rv != null) {
                    list = service.getTrafficInfoList(rv[0], rv[1]);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            AppLog.debug("TrafficMonitorModel", " updateData  e=" + e);
        }
        return list;
    }

    /**
     * Rebuilds every entry from scratch, so packages missing from the new list drop out of the
     * map.
     */
    private void updateTrafficMap(List<TrafficInfo> trafficInfoList) {
        appTrafficMap.clear();
        AppTrafficItem item = null;
        List<Integer> wifiList = AppSettings.getInstance().getWifiUids();
        List<Integer> mobileList = AppSettings.getInstance().getMobileUids();
        for (TrafficInfo trafficInfo : trafficInfoList) {
            item = createAppEntry(trafficInfo);
            // binarySearch needs the uid lists sorted ascending; a uid found in a list clears the
            // item's flag.
            if (item.selected && Collections.binarySearch(wifiList, item.appInfo.getUid()) >= 0) {
                item.selected = false;
            }
            if (item.expanded && Collections.binarySearch(mobileList, item.appInfo.getUid()) >= 0) {
                item.expanded = false;
            }
            // A package name that appears twice keeps only its later entry.
            appTrafficMap.put(trafficInfo.getPackageName(), item);
        }
    }

    @Override
    public void loadPackageTraffic(final String packageName, final int packageType, final Callback callback) {
        if (callback != null) {
            // A pending load is dropped, so the one that runs carries this call's packageName,
            // packageType and callback.
            ThreadUtils.removeCallbacks(2, trafficChartRunnable);
            trafficChartRunnable = null;
            if (trafficChartRunnable == null) {
                trafficChartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        List<TrafficInfo> list = null;
                        try {
                            if (networkService != null) {
                                list = networkService.getTrafficInfoListByType(packageName, packageType);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            AppLog.debug("TrafficMonitorModel", " updateData  e=" + e);
                        }

                        // group into hourly entries for a day or daily entries for a month
                        long fromDate = 0;
                        int groupLength = 0;
                        long timeUnit = 0;
                        int startIndex = 0;
                        // Types 1, 2 and 4 give 24 hourly slots from the start of the day,
                        // numbered 0 to 23.
                        if (packageType == 1 || packageType == 2 || packageType == 4) {
                            long[] dayRange = DateTimeUtils.getDayRange();
                            groupLength = 24;
                            fromDate = dayRange[0];
                            timeUnit = DateUtils.HOUR_IN_MILLIS;
                        } else if (packageType == 17 || packageType == 18 || packageType == 20) {
                            long[] monthRange = DateTimeUtils.getMonthRange();
                            // Whole days between the month bounds, truncated: a 30-day range gives
                            // 30 slots, numbered 1 to 30 because startIndex is 1.
                            groupLength = (int) ((monthRange[1] - monthRange[0]) / DateUtils.DAY_IN_MILLIS);
                            fromDate = monthRange[0];
                            timeUnit = DateUtils.DAY_IN_MILLIS;
                            startIndex = 1;
                        }
                        // Any other package type leaves groupLength at 0, so an empty list is
                        // delivered.
                        final List<DataTrafficEntry> trafficChartData = new ArrayList<DataTrafficEntry>(groupLength);
                        // No records still yields one zero entry per slot, so the chart keeps its
                        // full length.
                        if (list == null || list.size() == 0) {
                            for (int i = 0; i < groupLength; i++) {
                                trafficChartData.add(new DataTrafficEntry(i+startIndex, 0, 0));
                            }
                        } else {
                            final int listCount = list.size();
                            int j = 0;
                            for (int i = 0; i < groupLength; i++) {
                                // End of the current slot, exclusive: slot 0 covers the start to
                                // one unit later.
                                long otherTime = fromDate + timeUnit;
                                float mobileTrafficSum = 0;
                                float wifiTrafficSum = 0;
                                // continue from where the previous time slot stopped
                                for (; j < listCount; j++) {
                                    TrafficInfo info = list.get(j);
                                    if (info != null) {
                                        if (info.getTrafficTime() >= fromDate && info.getTrafficTime() < otherTime) {
                                            mobileTrafficSum += (float) info.getMobileTraffic();
                                            wifiTrafficSum += (float) info.getWifiTraffic();
                                        } else if (info.getTrafficTime() >= otherTime) {
                                            // The record that ends a slot is not consumed: at the
                                            // start plus 90 minutes it stops slot 0 and is counted
                                            // in slot 1.
                                            break;
                                        }
                                    }
                                }
                                trafficChartData.add(new DataTrafficEntry(i + startIndex, mobileTrafficSum, wifiTrafficSum));
                                fromDate += timeUnit;
                            }
                        }
                        runOnDefaultQueue(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared before the callback, matching the list load, so a load
                                // started from the callback gets a new runnable.
                                trafficChartRunnable = null;
                                callback.onResult(trafficChartData);
                            }
                        });
                    }
                };
            }

            ThreadUtils.removeCallbacks(2, trafficChartRunnable);
            runOnQueue(trafficChartRunnable);
        }
    }

    /**
     * Called once the service handle has been set, so the implementation can start issuing loads.
     */
    public interface ConnectionCallback {
        void onConnected();
    }

    /**
     * Inner class so it can set and clear the controller's networkService.
     */
    final class NetworkServiceConnection implements ServiceConnection {
        ConnectionCallback callback;

        public NetworkServiceConnection(ConnectionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder as INetwork, which can be a local object or a proxy, before
            // onConnected fires, so calls made from onConnected see a bound service.
            networkService = INetwork.Stub.asInterface(service);
            if (callback != null) {
                callback.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Later fetches report their defaults until a new connection arrives.
            networkService = null;
        }
    }

    private boolean hasSuBinary() {
        boolean found = false;
        for (int idx = 0; idx < suBinaryPaths.length; idx++) {
            if (new File(suBinaryPaths[idx]).exists()) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Reflects only the su check made when this controller was built.
     */
    public boolean isRooted() {
        return rooted;
    }

    @Override
    public void refresh() {
        // Drops queued loads, not running ones; the fields stay set, so the next loadSettings
        // reposts the same list runnable with its first callback.
        ThreadUtils.removeCallbacks(2, trafficListRunnable);
        ThreadUtils.removeCallbacks(2, trafficChartRunnable);
    }

}
