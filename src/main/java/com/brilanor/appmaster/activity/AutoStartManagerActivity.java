/*
 * Shows auto-start management as two tabs, user apps and system apps. Each tab is an
 * AutoStartFragment told its tab index through a "position" argument. The activity creates the
 * fragment's static app lists if absent, and clears all three under the AppListLoader class lock
 * when destroyed. A guide overlay may be shown on every resume, and Back closes it before leaving
 * the screen.
 */
package com.brilanor.appmaster.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.adapter.FragmentCacheAdapter;
import com.brilanor.appmaster.autostart.AutoStartFragment;
import com.brilanor.appmaster.util.AppListLoader;
import com.brilanor.appmaster.view.AutoStartNavigationView;
import com.brilanor.appmaster.view.SlidingTab;

import java.util.ArrayList;
import java.util.Collections;

public class AutoStartManagerActivity extends AbstractTabActivity {

    public static final String AUTO_START_APP_LIST = "auto_start_app_list";

    private AutoStartNavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are static and shared by both tab fragments. Synchronized wrappers are created
        // only if none exist yet.
        if (AutoStartFragment.nonSystemApps == null) {
            AutoStartFragment.nonSystemApps = Collections.synchronizedList(new ArrayList<>());
        }
        if (AutoStartFragment.systemApps == null) {
            AutoStartFragment.systemApps = Collections.synchronizedList(new ArrayList<>());
        }
    }

    @Override
    protected String getActivityTitle() {
        return getResources().getString(R.string.auto_start_title);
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
        return R.layout.activity_soft_start_manager;
    }

    public class TabPagerAdapter extends FragmentCacheAdapter {
        /**
         * Title order fixes the tab order: index 0 is user apps and index 1 is system apps.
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

        /**
         * Each page gets a new fragment carrying its index as "position". It is registered with
         * the base adapter.
         */
        @Override
        public Fragment getItem(int i) {
            AutoStartFragment fragment = new AutoStartFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            fragment.setArguments(bundle);
            registerFragment(fragment);
            return fragment;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static lists under the AppListLoader class lock, so the three are reset
        // together.
        synchronized (AppListLoader.class) {
            AutoStartFragment.nonSystemApps = null;
            AutoStartFragment.systemApps = null;
            AutoStartFragment.installedApps = null;
        }
    }

    @Override
    protected ViewPager initViewPager() {
        return (ViewPager) findViewById(R.id.vp);
    }

    @Override
    protected PagerAdapter obtainViewPagerAdapter() {
        return new TabPagerAdapter(getSupportFragmentManager());
    }

    // region Guide View

    @Override
    protected void onResume() {
        super.onResume();
        setGuideView();
    }

    private void setGuideView() {
        // Checked on every resume, so the overlay can appear each time the screen returns.
        if (AutoStartNavigationView.isShow()) {
            navigationView = new AutoStartNavigationView(this).show();
        }
    }

    @Override
    public void onBackPressed() {
        // An open guide overlay consumes the first Back press. Only a later press leaves the
        // activity.
        if (navigationView != null) {
            navigationView.dismiss();
            navigationView = null;
        } else {
            super.onBackPressed();
        }
    }

    // endregion
}
