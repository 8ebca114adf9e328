/*
 * Home screen that shows RAM, CPU and storage gauges and sends taps to the tool screens. Each tool
 * screen starts for a result with request code 0, and any result that comes back redraws all three
 * gauges. A receiver registered in onCreate and removed in onDestroy watches system-dialog closes.
 * When the user leaves via home, recent apps or lock, it sets a flag that onResume uses to redraw
 * the gauges once. At creation the screen also asks for network and phone-state permissions and
 * starts a follow-up for each one granted. Back must be pressed twice within three seconds to
 * leave.
 */
package com.brilanor.appmaster.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.manager.PermissionsManager;
import com.brilanor.appmaster.scan.callback.BaseScanListener;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.DialogUtil;
import com.brilanor.appmaster.util.ManagerFactory;
import com.brilanor.appmaster.util.StatisticsHelper;
import com.brilanor.appmaster.util.TrafficFormatUtils;
import com.brilanor.appmaster.view.ToastHelper;
import com.brilanor.appmaster.view.common.DashBoardProgressView;
import com.brilanor.appmaster.view.common.DialogFractory;
import com.brilanor.library.b.CacheManager;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends AbstractActivity {

    /**
     * Window in milliseconds: a second back press inside it leaves the screen.
     */
    private final static long CLICK_TIME = 3000;

    /**
     * Time of the last back press that did not leave. It starts at 0, so the first press always
     * falls outside the window.
     */
    private long clickBackTime;
    private Context context;
    private HomeKeyReceiver mHomeKeyReceiver;
    /**
     * Set by HomeKeyReceiver and cleared in onResume, so the gauges redraw once per return from
     * home, recents or lock.
     */
    private boolean mNeedUpdateDashBoardView;
    /**
     * Presses still needed to leave. onBackPressed decrements it and resets it to 1 whenever a
     * press falls outside the window.
     */
    private int clickBackPressedNum = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = MainActivity.this;
        initView();
        updateDashBoardView();
        registerHomeKeyReceiver();
        // The listener overrides only the granted callback and walks the granted permissions,
        // starting a separate follow-up for each of the two it knows.
        ManagerFactory.getPermissionRequester().requestPermissions((Activity
                        ) context,
                new String[]{Manifest.permission.ACCESS_NETWORK_STATE, Manifest.
                        permission.READ_PHONE_STATE},
                new BaseScanListener() {
                    @Override
                    public void onPermissionGranted(String... permissions) {
                        AppLog.log("onPermissionGranted()");
                        AppLog.log("Arrays.toString(permissions -> " + Arrays.toString
                                (permissions));
                        for (String permission : permissions) {
                            if (Manifest.permission.ACCESS_NETWORK_STATE.equals
                                    (permission)) {//manifest的网络权限
                                CcmtApplication.application.checkNetWorkService();
                            } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                                // The version check is posted only after READ_PHONE_STATE is
                                // reported as granted, with false passed as its argument.
                                ManagerFactory.getUpdateChecker(context).postVersionCheck(false);
                            }

                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before redrawing, so a later resume without a new home, recents or
        // lock broadcast skips the redraw.
        if (mNeedUpdateDashBoardView) {
            mNeedUpdateDashBoardView = false;
            updateDashBoardView();
        }
    }

    @Override
    protected int obtainLayoutResID() {
        return R.layout.activity_main;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean getActivityHasBack() {
        return false;
    }

    @Override
    protected boolean getActivityHasSetting() {
        return true;
    }

    private void initView() {
        setSettingBtnResource(R.drawable.title_setting);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child screen is started with request code 0, so any return redraws the gauges
        // whatever the code or result.
        updateDashBoardView();
    }

    private void updateDashBoardView() {
        DashBoardProgressView
                ramDashboard = (DashBoardProgressView) findViewById(R.id.ram_dash);
        // Each gauge animates to the usage value read from TrafficFormatUtils at this moment. The
        // three views are looked up again on every refresh.
        ramDashboard.setAnimator(TrafficFormatUtils.getRamUsage());

        DashBoardProgressView
                cpuDashboard = (DashBoardProgressView) findViewById(R.id.cpu_dash);
        cpuDashboard.setAnimator(TrafficFormatUtils.getCpuUsage());

        DashBoardProgressView
                romDashboard = (DashBoardProgressView) findViewById(R.id.rom_dash);
        romDashboard.setAnimator(TrafficFormatUtils.getRomUsage());
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // The RAM and CPU gauges and the accelerator entry open the same screen. The storage
            // gauge and the cache entry share the cache cleaner.
            case R.id.ram_dash:
            case R.id.cpu_dash:
            case R.id.accelerator:
                startActivityForResult(new Intent(context, AcceleActivity.class), 0);
                break;
            case R.id.rom_dash:
            case R.id.cache_clean:
                startActivityForResult(new Intent(context, CacheCleanActivity.class), 0);
                break;
            case R.id.traffic_monitor:
                startActivityForResult(new Intent(context, TrafficMonitorActivity.class),
                        0);

                break;
            case R.id.soft_manager:
                synchronized (SoftwareManageActivity.class) {
                    startActivityForResult(new Intent(context,
                            SoftwareManageActivity.class), 0);
                }
                break;
            case R.id.permission_manager:
                // The permission screen is offered only if the permissions manager is enabled.
                // Otherwise only a toast is shown.
                if (PermissionsManager.isEnable) {
                    DialogUtil.showConfirmDialog(context,
                            resources.getString(R.string.model_permissions),
                            this::checkPermissionsAndOpen,
                            this::showSuDeniedToast,
                            this::showSystemAppToast,
                            null,
                            false);
                } else {
                    //不支持权限管理，进行提示
                    ToastHelper.showShortResource(this,
                            R.string.permissions_no_per);
                }
                break;
            case R.id.power_saving:
                startActivityForResult(new Intent(context, ConsumptionActivity.class), 0);
                break;
        }
    }

    void checkPermissionsAndOpen() {
        // The enabled state is read again on every open and stored in the static field.
        if (PermissionsManager.isEnable) {
            // When the check returns false, the user gets the restart dialog instead of the
            // permissions screen.
            PermissionsManager.isEnablePermissions = StatisticsHelper.isPermissionEnabled(context);
            if (PermissionsManager.isEnablePermissions) {
                startActivityForResult(new Intent(context, PermissionsActivity.class), 0);
            } else{//这里需要重启手机才能起作用
                showRestartPhoneDialog();
            }
        } else if (PermissionsManager.isEnable) {
            PermissionsManager.isEnablePermissions = StatisticsHelper.
                    isPermissionEnabled(context);
            if (PermissionsManager.isEnablePermissions) {
                startActivityForResult(new Intent(context, PermissionsActivity.class), 0);
            } else{//这里需要重启手机才能起作用
                showRestartPhoneDialog();
            }
        } else {
            ToastHelper.showShortResource(this,
                    R.string.permissions_no_per);
        }
    }

    void showSuDeniedToast() {
        ToastHelper.showLongResource(this, R.string.error_su);
    }

    void showSystemAppToast() {
        ToastHelper.showLongResource(this, R.string.error_system_app);
    }

    private void showRestartPhoneDialog() {
        //实例化缓存管理器的实例
        CacheManager cacheManager = CacheManager.getInstance();
        // The first call shows the restart dialog and stores "isShowed". Later calls show nothing,
        // as long as the cache still holds the key.
        Boolean isShowed = (Boolean) cacheManager.get("isShowed");
        if (isShowed == null) {
            DialogFractory.showRestartPhoneDialog(context, true);
            cacheManager.put("isShowed", true);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterHomeKeyReceiver();
    }

    @Override
    public void onBackPressed() {
        // isClicked is true when the previous non-leaving press is older than CLICK_TIME, that is,
        // outside the window.
        boolean isClicked = System.currentTimeMillis() - clickBackTime > CLICK_TIME;

        // Trace: on the first press isClicked is true (clickBackTime is 0) and the count drops
        // from 2 to 1, so the else branch stamps the time, sets the count to 1 and shows the
        // toast. A second press within 3000 ms drops the count to 0 with isClicked false and
        // leaves. A second press after 3000 ms also drops it to 0, but isClicked is true, so the
        // time is stamped again and the count goes back to 1.
        if (--clickBackPressedNum == 0 && !isClicked) {
            super.onBackPressed();
        } else {
            clickBackTime = System.currentTimeMillis();

            // A press outside the window restarts the count, so only the next press inside the new
            // window leaves.
            if (isClicked) {
                clickBackPressedNum = 1;
            }

            ToastHelper.showText(context, getString(R.string.toast_backpressed_msg),
                    Toast.LENGTH_LONG);
        }
    }

    private void registerHomeKeyReceiver() {
        mHomeKeyReceiver = new HomeKeyReceiver();
        // This broadcast carries a reason extra, which the receiver checks against its list of
        // close reasons.
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private void unregisterHomeKeyReceiver() {
        // Unregisters only when a receiver object exists, which registerHomeKeyReceiver creates in
        // onCreate.
        if (mHomeKeyReceiver != null) {
            unregisterReceiver(mHomeKeyReceiver);
        }
    }

    // Marks the dashboard for refresh when the user leaves via home, recent apps or lock
    class HomeKeyReceiver extends BroadcastReceiver {

        /**
         * Reason values that count as leaving the screen. A missing (null) reason matches none of
         * them.
         */
        private ArrayList<String> closeReasons = new ArrayList<String>();

        public HomeKeyReceiver() {
            closeReasons.add("recentapps");
            closeReasons.add("homekey");
            closeReasons.add("lock");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String reason = intent.getStringExtra("reason");
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Any other reason clears the flag, so a pending redraw is dropped if such a
                // broadcast arrives before the next resume.
                if (closeReasons.contains(reason)) {
                    mNeedUpdateDashBoardView = true;
                } else {
                    mNeedUpdateDashBoardView = false;
                }
            }
        }
    }

    @Override
    public void onTitleSetting() {
        // On this screen the setting button opens general settings. Its result also redraws the
        // gauges through onActivityResult.
        super.onTitleSetting();
        startActivityForResult(new Intent(context, GeneralSettingActivity.class), 0);
    }
}
