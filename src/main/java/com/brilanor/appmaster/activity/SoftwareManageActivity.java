/*
 * Lists the installed apps with their sizes, split into user apps and system apps. It lets the
 * user select user apps to uninstall and puts restored system apps back into the system list.
 * Loading happens in two stages. loadApps builds an entry for each enabled package on a worker
 * thread and asks for every app's sizes through a reflected PackageManager method. publishApps
 * then swaps the static lists on the main-thread handler and refreshes whichever screen sActivity
 * points to. The static lists and the flags on CcmtApplication are shared by all instances of this
 * screen and by the loader.
 */
package com.brilanor.appmaster.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.adapter.FragmentCacheAdapter;
import com.brilanor.appmaster.adapter.SoftwareListAdapter;
import com.brilanor.appmaster.autostart.SoftwareFragment;
import com.brilanor.appmaster.bean.AppInfo;
import com.brilanor.appmaster.cache2.AppInfoHolder;
import com.brilanor.appmaster.util.FileSizeUtil;
import com.brilanor.appmaster.util.ObjectStorageUtils;
import com.brilanor.appmaster.view.RatingDialogHelper;
import com.brilanor.appmaster.view.SlidingTab;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Software manager: user apps at tab 0 and system apps at tab 1, each hosted by a SoftwareFragment.
 * The app list with its sizes is loaded once per process by loadSoftwareManageData and loaded again
 * when the number of installed packages has changed since.
 */
public class SoftwareManageActivity extends AbstractTabActivity {

    /**
     * Every managed app, user and system. Replaced as a whole when a load finishes.
     */
    public static Collection<AppInfo> sAppInfos = Collections.synchronizedList(new ArrayList<AppInfo>());
    /**
     * Holds only the system apps, a subset of sAppInfos. It is replaced in publishApps and grows
     * in restoreApps.
     */
    public static List<AppInfo> mSysAppList = Collections.synchronizedList(new ArrayList<AppInfo>());
    /**
     * loadApps invokes this method with the package manager, a package name and a stats observer.
     * While the field is null, each invoke throws a NullPointerException that loadApps catches, so
     * every app keeps a size of zero.
     */
    public static Method sGetPackageSizeInfoMethod;

    /**
     * The open screen, refreshed when a load finishes.
     */
    private static SoftwareManageActivity sActivity;

    /**
     * Tab of the fragment that calls updateView.
     */
    public int position;
    /**
     * TabPagerAdapter.getItem fills these fields, and they stay null until the pager creates each
     * page, which is why publishApps checks them before it refreshes.
     */
    public SoftwareFragment userSoftwareManageFragment;
    public SoftwareFragment systemSoftwareManageFragment;
    public SoftwareListAdapter mUserSoftwareAdapter;
    public SoftwareListAdapter mSystemSoftwareAdapter;
    /**
     * These sums are rebuilt by calcUserAppCount and updateView, extended by restoreApps, and
     * added together in onBackPressed.
     */
    public long mUserAppSize;
    public long mSystemAppSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored so that a load finishing in the background can refresh this screen.
        sActivity = this;
        // Apps installed or removed since the last load make the package count differ.
        CcmtApplication application = CcmtApplication.application;
        List<PackageInfo> packInfos = getPackageManager().getInstalledPackages(0);
        // A reload starts only when the previous load has finished and the package count has
        // changed. For example, a recorded count of 120 with 121 packages now starts one. While a
        // load is running the flag is false, so no second load is started here.
        if (application.isSoftwareLoadDone && packInfos.size() != application.packInfoCount) {
            application.packInfos = packInfos;
            application.packInfoCount = packInfos.size();
            loadSoftwareManageData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points to this instance, so a newer screen created before this
        // one is destroyed keeps its reference.
        if (sActivity == this) {
            sActivity = null;
        }
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.soft_manager);
    }

    @Override
    protected boolean getActivityHasBack() {
        return true;
    }

    @Override
    protected SlidingTab obtainSlidingTab() {
        tabs = (SlidingTab) findViewById(R.id.tabs);
        return tabs;
    }

    @Override
    protected int obtainLayoutResID() {
        return R.layout.activity_software_manager;
    }

    @Override
    protected ViewPager initViewPager() {
        return (ViewPager) findViewById(R.id.vp);
    }

    @Override
    protected PagerAdapter obtainViewPagerAdapter() {
        return new TabPagerAdapter(getSupportFragmentManager());
    }

    public class TabPagerAdapter extends FragmentCacheAdapter {
        /**
         * Indexes line up with the tabs: 0 is user apps and 1 is system apps.
         */
        private final String[] titles = {getResources().getString(R.string.software_type_user),
                getResources().getString(R.string.software_type_system)};

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int i) {
            SoftwareFragment fragment = new SoftwareFragment();
            Bundle bundle = new Bundle();
            // The index tells the fragment which list it shows. Keeping the reference lets
            // updateView fill that fragment later.
            bundle.putInt("software_fragment_index", i);
            fragment.setArguments(bundle);
            if (i == 0) {
                userSoftwareManageFragment = fragment;
            } else {
                systemSoftwareManageFragment = fragment;
            }
            registerFragment(fragment);
            return fragment;
        }
    }

    /**
     * Fills the list of the fragment at position: user apps with multi-select, or system apps.
     */
    public void updateView() {
        // The caller picks the tab through position, and publishApps sets 0 and then 1 to refresh
        // both tabs.
        if (position == 0) {
            List<AppInfo> userApps = new ArrayList<AppInfo>();
            // A synchronized list must be locked by hand while it is iterated, or a concurrent
            // change can break the loop.
            synchronized (sAppInfos) {
                for (AppInfo info : sAppInfos) {
                    if (info.getUserApp()) {
                        userApps.add(info);
                    }
                }
            }
            Collections.sort(userApps, AppInfoSortComparator.getInstance());
            mUserSoftwareAdapter = new SoftwareListAdapter(this, userApps);
            // The old selection is dropped because the new adapter shows a freshly sorted list.
            userSoftwareManageFragment.apps.clear();
            userSoftwareManageFragment.listView.setAdapter(mUserSoftwareAdapter);
            userSoftwareManageFragment.listView.setOnItemClickListener(SoftwareItemClickListener.create(this));
            userSoftwareManageFragment.selectAllCheckBox.setOnCheckedChangeListener(
                    SoftwareCheckedChangeListener.create(this));
            calcUserAppCount(mUserSoftwareAdapter.appList);
        } else {
            // A copy is sorted, so the shared static list keeps its own order.
            List<AppInfo> systemApps = new ArrayList<AppInfo>(mSysAppList);
            Collections.sort(systemApps, AppInfoSortSecondComparator.getInstance());
            mSystemSoftwareAdapter = new SoftwareListAdapter(this, systemApps);
            mSystemAppSize = 0;
            // The total is rebuilt from zero each time, so repeated refreshes never double it.
            for (AppInfo info : mSystemSoftwareAdapter.appList) {
                mSystemAppSize += info.getPkgSize();
            }
            systemSoftwareManageFragment.listView.setAdapter(mSystemSoftwareAdapter);
            calcSystemRestoreCount();
        }
    }

    /**
     * A user-app row toggles its app in the selection to uninstall.
     */
    void onUserAppClick(AdapterView parent, View view, int position, long id) {
        // The checked flag and membership in the selection change together, which keeps the
        // selection equal to the checked rows.
        AppInfo info = mUserSoftwareAdapter.getItem(position);
        info.setChecked(!info.isChecked());
        if (info.isChecked()) {
            userSoftwareManageFragment.apps.add(info);
        } else {
            userSoftwareManageFragment.apps.remove(info);
        }
        mUserSoftwareAdapter.notifyDataSetChanged();
    }

    void onSelectAllChanged(CompoundButton button, boolean checked) {
        // The selection is rebuilt from empty, so checking select-all twice adds no duplicates.
        userSoftwareManageFragment.apps.clear();
        for (AppInfo info : mUserSoftwareAdapter.appList) {
            info.setChecked(checked);
            if (checked) {
                userSoftwareManageFragment.apps.add(info);
            }
        }
        mUserSoftwareAdapter.notifyDataSetChanged();
    }

    /**
     * Largest app first.
     */
    static int compareBySize(AppInfo appInfo1, AppInfo appInfo2) {
        // The arguments are compared in reverse, which sorts the list descending. With sizes 5 and
        // 9, the comparison puts 9 first.
        return appInfo2.getPkgSize().compareTo(appInfo1.getPkgSize());
    }

    /**
     * The header shows the number of apps and the sum of their sizes, formatted by FileSizeUtil.
     */
    public void calcUserAppCount(List<AppInfo> list) {
        mUserAppSize = 0;
        for (AppInfo info : list) {
            mUserAppSize += info.getPkgSize();
        }
        userSoftwareManageFragment.topText.setText(getString(R.string.software_top_text,
                list.size(), FileSizeUtil.formatFileSize(mUserAppSize)));
    }

    /**
     * Shows the system apps left and the number of apps waiting in "restore_list".
     */
    public void calcSystemRestoreCount() {
        systemSoftwareManageFragment.topText.setText(getString(R.string.software_top_text,
                mSystemSoftwareAdapter.appList.size(), FileSizeUtil.formatFileSize(mSystemAppSize)));
        List<AppInfo> restoreList = (List<AppInfo>) ObjectStorageUtils.readObject(this, "restore_list");
        // When no list has been stored, the count shows as zero.
        int count = restoreList == null ? 0 : restoreList.size();
        systemSoftwareManageFragment.restoreButton.setText(getString(R.string.software_restore_count, count));
    }

    /**
     * Sorts the selected apps by outcome: -1 for an app that is still installed, 0 for one that
     * is gone.
     */
    public Map<AppInfo, Integer> adaptUninstall() {
        // Each app starts at 0 and switches to -1 if getPackageInfo still finds it.
        // NameNotFoundException leaves it at 0.
        Map<AppInfo, Integer> results = new HashMap<AppInfo, Integer>();
        for (AppInfo info : userSoftwareManageFragment.apps) {
            int result = 0;
            try {
                getPackageManager().getPackageInfo(info.getPackname(), 0);
                result = -1;
            } catch (PackageManager.NameNotFoundException e) {
                // Uninstalled.
            }
            results.put(info, result);
        }
        return results;
    }

    /**
     * Uninstalled apps leave the list and the selection; the others are unchecked. Either list may
     * be null.
     */
    public void doAdapte(ArrayList<AppInfo> failedApps, ArrayList<AppInfo> succeededApps) {
        if (succeededApps != null) {
            // Succeeded apps leave the adapter, the global list and the selection together, so the
            // counts shown stay in agreement.
            mUserSoftwareAdapter.appList.removeAll(succeededApps);
            sAppInfos.removeAll(succeededApps);
            userSoftwareManageFragment.apps.removeAll(succeededApps);
        }
        if (failedApps != null) {
            for (AppInfo info : failedApps) {
                info.setChecked(false);
            }
        }
        mUserSoftwareAdapter.notifyDataSetChanged();
        // The header is recomputed after the removals.
        calcUserAppCount(mUserSoftwareAdapter.appList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 means a return from the restore screen, and 2 means a return from one
        // system uninstall dialog.
        if (requestCode == 1) {
            // Back from RestoreActivity: apps enabled again there return to the system list.
            if (data != null) {
                // When the extra is missing, the pager goes to tab 1, the system apps.
                viewPager.setCurrentItem(data.getIntExtra("software_fragment_index", 1));
            }
            restoreApps();
        } else if (requestCode == 2) {
            // Back from a system uninstall screen (StatisticsHelper.uninstallPackage).
            onUninstallResult();
        }
    }

    private void restoreApps() {
        // Each app in AppInfoHolder.apps is added to both static lists and the system adapter, its
        // size goes into the system total, and packInfoCount rises by one per app.
        if (AppInfoHolder.apps != null) {
            for (AppInfo info : AppInfoHolder.apps) {
                mSystemSoftwareAdapter.cancelRestoreAlarm(info);
                mSysAppList.add(info);
                sAppInfos.add(info);
                mSystemSoftwareAdapter.appList.add(info);
                mSystemAppSize += info.getPkgSize();
                CcmtApplication.application.packInfoCount++;
            }
            // The holder is emptied so that a later return does not add the same apps again.
            AppInfoHolder.apps.clear();
            Collections.sort(mSystemSoftwareAdapter.appList, AppInfoSortSecondComparator.getInstance());
            mSystemSoftwareAdapter.notifyDataSetChanged();
        }
        calcSystemRestoreCount();
    }

    /**
     * One system uninstall dialog came back. The result waiter of the fragment is woken to count it;
     * after the last one the finished listener runs.
     */
    private void onUninstallResult() {
        SoftwareFragment fragment = userSoftwareManageFragment;
        // The counter and the state change happen under the SoftwareFragment class monitor, the
        // same monitor whose waiters notifyAll wakes. The code sets state to 4 here.
        synchronized (SoftwareFragment.class) {
            fragment.finishedCount++;
            fragment.finishedListener = UninstallSuccessCallback.create(this);
            fragment.state = 4;
            SoftwareFragment.class.notifyAll();
        }
        // The listener runs only on the return that brings finishedCount up to totalCount. With a
        // totalCount of 3, only the third return triggers it.
        if (fragment.finishedCount == fragment.totalCount) {
            fragment.finishedListener.onFinished();
        }
    }

    void onUninstallFinished() {
        // The success task runs on the application handler 500 ms later.
        CcmtApplication.application.handler.postDelayed(UninstallSuccessTask.create(this), 500);
    }

    void showRatingDialog() {
        RatingDialogHelper.showRatingDialog(this);
    }

    /**
     * CacheCleanActivity reads the count and total size of the apps on return.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Reports the bytes of both lists and the total number of managed apps.
        intent.putExtra("software_size", mUserAppSize + mSystemAppSize);
        intent.putExtra("software_num", sAppInfos.size());
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    public static void loadSoftwareManageData() {
        // Cleared before the load starts, so onCreate does not start another load while this one
        // runs.
        CcmtApplication.application.isSoftwareLoadDone = false;
        CcmtApplication.application.executeAsyncTask(
                SoftwareLoadTask.create(CcmtApplication.application.pm));
    }

    /**
     * Worker thread. Builds an entry for each enabled package, then asks for its sizes; the lists
     * are published once every size has come back (or failed).
     */
    static void loadApps(PackageManager pm) {
        // The list stays local until publishApps takes it over. The observer callbacks write sizes
        // into these entries from other threads.
        final List<AppInfo> apps = new ArrayList<AppInfo>();
        for (PackageInfo packInfo : CcmtApplication.application.packInfos) {
            ApplicationInfo applicationInfo = packInfo.applicationInfo;
            // Disabled apps wait in "restore_list" and are not managed here.
            if (applicationInfo == null || !applicationInfo.enabled) {
                continue;
            }
            AppInfo info = new AppInfo();
            info.setAppName(applicationInfo.loadLabel(pm).toString());
            info.setPackname(packInfo.packageName);
            info.setVersion(packInfo.versionName);
            info.setUid(applicationInfo.uid);
            // A clear FLAG_SYSTEM bit makes the app a user app, and a clear FLAG_EXTERNAL_STORAGE
            // bit marks it as stored in internal storage.
            info.setUserApp((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0);
            info.setInRom((applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0);
            // Sizes start at zero, so an app whose stats are null, or whose request fails, still
            // shows as 0.
            info.setPkgSize(0L);
            info.setCodeSize(0L);
            info.setDataSize(0L);
            info.setCacheSize(0L);
            apps.add(info);
        }
        // The counter holds one slot per app plus one for this thread. That extra slot is released
        // only after every request has been issued, so publishing cannot start while the loop is
        // still running, even if callbacks arrive early. With 3 apps the count starts at 4, and
        // three callbacks plus the final call bring it to 0. With no apps it starts at 1, and the
        // final call publishes an empty list.
        final AtomicInteger pending = new AtomicInteger(apps.size() + 1);
        for (final AppInfo info : apps) {
            try {
                sGetPackageSizeInfoMethod.invoke(pm, info.getPackname(), new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                        // Null stats leave the zero sizes in place, but the callback still counts
                        // toward the total.
                        if (stats != null) {
                            info.setCodeSize(stats.codeSize);
                            info.setDataSize(stats.dataSize);
                            info.setCacheSize(stats.cacheSize);
                            // The package size is the sum of code, data and cache. For example, 10
                            // + 4 + 1 gives 15.
                            info.setPkgSize(stats.codeSize + stats.dataSize + stats.cacheSize);
                        }
                        onSizeLoaded(pending, apps);
                    }
                });
            } catch (Exception e) {
                // A failed request is still counted once, so the load can still finish.
                e.printStackTrace();
                onSizeLoaded(pending, apps);
            }
        }
        onSizeLoaded(pending, apps);
    }

    private static void onSizeLoaded(AtomicInteger pending, final List<AppInfo> apps) {
        // Only the call that brings the counter to zero posts, and it publishes exactly once on
        // the main-thread handler.
        if (pending.decrementAndGet() == 0) {
            CcmtApplication.application.handler.post(new Runnable() {
                @Override
                public void run() {
                    publishApps(apps);
                }
            });
        }
    }

    /**
     * Main thread. Replaces the lists and refreshes an open screen.
     */
    private static void publishApps(List<AppInfo> apps) {
        List<AppInfo> systemApps = new ArrayList<AppInfo>();
        for (AppInfo info : apps) {
            if (!info.getUserApp()) {
                systemApps.add(info);
            }
        }
        // Only the static references are replaced. Lists that were copied from the old ones
        // earlier keep their contents.
        sAppInfos = Collections.synchronizedList(apps);
        mSysAppList = Collections.synchronizedList(systemApps);
        CcmtApplication.application.isSoftwareLoadDone = true;
        SoftwareManageActivity activity = sActivity;
        if (activity != null) {
            // Only tabs whose list views already exist are refreshed. The other tabs fill in later
            // when updateView is called for them.
            if (activity.userSoftwareManageFragment != null && activity.userSoftwareManageFragment.listView != null) {
                activity.position = 0;
                activity.updateView();
            }
            if (activity.systemSoftwareManageFragment != null && activity.systemSoftwareManageFragment.listView != null) {
                activity.position = 1;
                activity.updateView();
            }
        }
    }
}
