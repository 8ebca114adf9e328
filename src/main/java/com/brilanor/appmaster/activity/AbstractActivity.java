/*
 * Base activity for the app's screens. In onCreate it applies an optional subclass theme, inflates
 * the subclass layout and lets the window draw under the system bars. It then pads the content
 * above any navigation bar, registers with the application and wires the title bar through
 * subclass hooks. Lifecycle overrides report pause and resume to the analytics agent, unregister
 * and pass the activity to the leak watcher on destroy, and forward permission results to a shared
 * requester.
 */
package com.brilanor.appmaster.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.util.DensityUtils;
import com.brilanor.appmaster.util.DialogUtil;
import com.brilanor.appmaster.util.ManagerFactory;
import com.brilanor.appmaster.view.common.TitleView;
import com.brilanor.library.b.CacheManager;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;

public abstract class AbstractActivity extends FragmentActivity implements TitleView.OnTitleClickListener {
    protected abstract int obtainLayoutResID();

    protected TitleView mTitleLayout;
    protected FragmentManager fragmentManager;
    protected Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default hook returns 0, so the theme is left unchanged unless a subclass returns a
        // positive style id; setTheme must come before setContentView for the theme to affect the
        // inflated layout.
        int id = getCustomStyleResourceId();
        if(id > 0) {
            setTheme(id);
        }

        setContentView(obtainLayoutResID());
        resources = getResources();
        // The window flags and navigation-bar padding both run after setContentView, because the
        // padding loop walks the children that the layout inflation put into the content frame.
        setFillWindow(this);
        setForNavigationBar();

        CcmtApplication.application.addActivity(this);
        fragmentManager = getSupportFragmentManager();
        // initTitle looks views up with findViewById, so it has to follow setContentView.
        initTitle();
    }

    /**
     * With a navigation bar height of 96, each existing content child gets bottom padding 96 and a
     * 96-pixel black strip is pinned to the bottom of the content frame.
     */
    private void setForNavigationBar() {
        int navigationBarHeight = DensityUtils.getNavigationBarHeight();
        if(navigationBarHeight > 0) {
            FrameLayout layout = (FrameLayout)findViewById(android.R.id.content);
            int childCount = layout.getChildCount();
            int index = 0;
            // Runs before the strip is added, so the strip itself is never padded; setPadding also
            // sets each child's left, top and right padding to 0.
            while(index < childCount) {
                View v = layout.getChildAt(index);
                v.setPadding(0, 0, 0, navigationBarHeight);
                index++;
            }
            View v = new View(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, navigationBarHeight, Gravity.BOTTOM);
            FrameLayout contentLayout = (FrameLayout)findViewById(android.R.id.content);
            v.setBackgroundColor(0xff000000);
            contentLayout.addView(v, params);
        }
    }



    protected boolean getActivityHasSetting() {
        return false;
    }

    protected abstract boolean getActivityHasBack();

    protected boolean isShowTitle() {
        return true;
    }

    protected int getCustomStyleResourceId(){
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CcmtApplication.application.removeActivity(this);
        // The leak watcher only watches destroyed activities on API 14 and above.
        if (Build.VERSION.SDK_INT >= 14) {
            RefWatcher refWatcher = CcmtApplication.getRefWatcher();
            refWatcher.watch(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Only runs while the cache holds an "uninstallSelf" entry and only for
        // GeneralSettingActivity, where it updates the uninstall dialog's showing flag; onResume
        // mirrors this check.
        if(CacheManager.getInstance().get("uninstallSelf") != null) {
            if(this.getClass() == GeneralSettingActivity.class) {
                if(DialogUtil.isUninstallShowing()) {
                    DialogUtil.setUninstallShowing(true);
                }
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        MobclickAgent.onResume(this);
        if(CacheManager.getInstance().get("uninstallSelf") != null) {
            if(this.getClass() == GeneralSettingActivity.class) {
                if(DialogUtil.isUninstallHidden()) {
                    DialogUtil.setUninstallShowing(false);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the shared requester from ManagerFactory after the framework
        // handles them.
        ManagerFactory.getPermissionRequester().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Skipped entirely when isShowTitle is false; if the layout has no title_root_layout view, the
     * title stays null and no title setup happens.
     */
    private void initTitle() {
        if (isShowTitle()) {
            if (mTitleLayout == null) {
                mTitleLayout = (TitleView) findViewById(R.id.title_root_layout);
            }
            if (mTitleLayout != null) {
                mTitleLayout.setOnTitleClickListener(this);
                mTitleLayout.setTitle(getActivityTitle());
                if (!getActivityHasBack()) {
                    mTitleLayout.setBackBtnVisibility(View.GONE);
                }
                if (!getActivityHasSetting()) {
                    mTitleLayout.setSettingBtnVisibility(View.GONE);
                }
            }
        }
    }
    protected abstract String getActivityTitle();
    /**
     * Does nothing when no title view was found.
     */
    public void setActivityTitle(String title) {
        if (mTitleLayout != null) {
            mTitleLayout.setTitle(title);
        }
    }

    @Override
    public void onTitleBack() {
        // Taps on back are ignored unless the subclass reports a back button, matching initTitle
        // hiding it.
        if (getActivityHasBack()) {
            onBackPressed();
        }
    }

    @Override
    public void onTitleSetting() {

    }
    protected void loadData() {
    }

    /**
     * Call only after initTitle has found the title view.
     */
    protected void setSettingBtnResource(int res) {
        mTitleLayout.setSettingBtnResource(res);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setFillWindow(Activity activity) {
        int tmp = 0;
        // API 19 and 20 get translucent status and navigation bars; on API 21 and above the status
        // bar is drawn transparent by the window instead.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            tmp = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0以上
            tmp = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);

            // For these two models the system-bar flag is cleared and then added again below
            // together with translucent status, so the net change is the extra translucent-status
            // flag.
            if("chm-ul00".equals(Build.MODEL.toLowerCase())||
                    "huawei p7-l07".equals(Build.MODEL.toLowerCase())){ //对5.0以上部分手机做特别的处理
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                tmp = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
        }

        // Added on every API level, so below 19 these two layout flags are the only ones set.
        tmp = tmp | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        activity.getWindow().addFlags(tmp);
    }
}
