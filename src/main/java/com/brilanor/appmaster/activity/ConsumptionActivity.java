/*
 * Builds a per-app battery ranking each time the screen resumes. If the battery stats service can
 * be obtained, processAppUsage estimates each uid's drain from the power profile. The estimate
 * adds up CPU speed-step time, wakelock time, TCP bytes, wifi running time and sensor time. If the
 * service cannot be obtained, a ready list comes from the power AppPowerUsage helper.
 * refreshAppStats converts power to a percentage of the total and folds small or excess apps into
 * the static others share. For each app it keeps, it posts an AppInfoLoader that labels the entry
 * and adds it to mAllSipperSync. addOtherAppItemIfNeeded then appends the others row. The list is
 * published to CcmtApplication.sPowerConsumeList and bound to the list view. A battery-change
 * receiver is registered from onResume to onPause and shows the remaining level.
 */
package com.brilanor.appmaster.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryStats;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.app.IBatteryStats;
import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.adapter.PowerUsageAdapter;
import com.brilanor.appmaster.power.model.AppPowerUsage;
import com.brilanor.appmaster.power.BatteryStatsWrapper;
import com.brilanor.appmaster.power.FrameworkHelper;
import com.brilanor.appmaster.power.PowerProfileWrapper;
import com.brilanor.appmaster.util.DensityUtils;
import com.brilanor.appmaster.util.ReflectUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Shows per-app battery usage worked out from framework BatteryStats. Falls back to
 * power.AppPowerUsage when the battery stats service cannot be obtained. Also shows the remaining
 * battery level.
 */
public class ConsumptionActivity extends AbstractActivity {

    private static final String TAG = "ConsumptionActivity";
    /**
     * Compared against percentages, not raw power, so 0.1 means 0.1% of the total app drain.
     */
    private final double MIN_POWER_THRESHOLD = 0.1;
    /**
     * Used only as the threshold argument of the fallback getAppUsage call.
     */
    private final double MIN_PERCENT_TOTAL = 0.001;
    /**
     * Sum of the percentages folded into the others row. It is static, so its value survives
     * across instances until refreshAppStats resets it.
     */
    public static double sOtherAppConsumption = 0.0f;
    private PowerProfileWrapper mPowerProfile;

    private BatteryStatsWrapper mStats;
    private PackageManager mPackageManager;
    /**
     * Synchronized list. The fallback path in initData replaces it with the helper's list.
     */
    private List<AppPowerUsage> mAllSipperSync = Collections.synchronizedList(new ArrayList<AppPowerUsage>(30));
    private BatteryReceiver mRemainReceiver;
    /**
     * Stats type 0 is passed to every BatteryStats query in this class.
     */
    private final int mStatsType = 0;
    private TextView mBetteryRemain;
    /**
     * Set on the first refreshAppStats call and never cleared. Later resumes recompute usage but
     * do not rebuild the ranked entries.
     */
    private volatile boolean bAppListInited = false;
    private boolean bOtherItemAdded = false;
    private IBatteryStats mBatteryInfo = null;
    /**
     * Grows by every uid's power inside processAppUsage and is not reset between resumes.
     */
    private double mAppTotalPower = 0;
    private Context mContext = null;
    private ListView mListView = null;
    private PowerUsageAdapter mConsumeAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Process-wide JDK switch that selects the legacy merge sort for Arrays and Collections
        // sorting. It is set before the sort in refreshAppStats.
        java.lang.System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        mContext = this;
        initView();
    }

    @Override
    protected int obtainLayoutResID() {
        return R.layout.power_optimize;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.power_saving);
    }

    @Override
    protected boolean getActivityHasBack() {
        return true;
    }

    @Override
    protected boolean getActivityHasSetting() {
        return true;
    }

    @Override
    public void onTitleSetting() {
        super.onTitleSetting();
        startActivity(new Intent(mContext, ConsumptionConfigActivity.class));
    }

    private void initView() {
        setSettingBtnResource(R.drawable.title_setting);
        mListView = (ListView) findViewById(R.id.consumption_listview);
        mBetteryRemain = (TextView) findViewById(R.id.tv_battery_remain);

        View bt_quick_optimize = findViewById(R.id.bt_quick_optimize);
        bt_quick_optimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(ConsumptionActivity.this, QuickOptimizeActivity.class);
                startActivity(newIntent);
            }
        });
    }


    // allSipperSync 中必须至少有一个item
    // 因此当allSipperSync.size() == 0时，将其他应用功耗设置为最小阀值
    private void addOtherAppItemIfNeeded() {
        // Together with the flag set at the end, this adds the others row at most once per
        // activity instance.
        if (bOtherItemAdded) {
            return;
        }
        if (mAllSipperSync.size() == 0) {
            // 如果完全没有功耗显示，将其他应用的功耗调整为最小阀值
            if (sOtherAppConsumption < MIN_POWER_THRESHOLD) {
                sOtherAppConsumption = MIN_POWER_THRESHOLD;
            }
        }

        // 如果其他应用功耗低于最小阀值了，那么完全不显示
        if (sOtherAppConsumption < MIN_POWER_THRESHOLD) {
            return;
        }
        // The row's power value is the summed percentage, not a power figure. For example, folded
        // apps at 0.05, 0.04 and 2.0 give 2.09.
        AppPowerUsage otherUsage = new AppPowerUsage(getString(R.string.power_consumption_others),
                AppPowerUsage.UsageType.OTHER, R.drawable.ic_launcher,
                null, sOtherAppConsumption);
        mAllSipperSync.add(otherUsage);

        bOtherItemAdded = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destoryView(mListView);
        mAllSipperSync.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Each resume creates a new receiver, and each
        // pause unregisters it.
        unregisterReceiver(mRemainReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBatterStatusReceiver();
        // Runs after the receiver is registered, so the list is rebuilt on every return to this
        // screen.
        initData();
    }

    private void registerBatterStatusReceiver() {
        mRemainReceiver = new BatteryReceiver();
        IntentFilter batteryStatusIntentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        this.registerReceiver(mRemainReceiver, batteryStatusIntentFilter);
    }

    private void destoryView(View rootView) {
        if (rootView != null) {
            rootView.destroyDrawingCache();
        }
    }

    private String initAppInfo(ApplicationInfo curAppInfo, String name) {
        if (name == null) {
            String label = curAppInfo.loadLabel(mPackageManager).toString();
            return label;
        }
        return name;
    }

    private void initData() {
        mPowerProfile = new PowerProfileWrapper(this);
        try {
            // If this call throws, mBatteryInfo keeps its previous value, which is null on the
            // first resume and sends control to the fallback path.
            mBatteryInfo = FrameworkHelper.getBatteryStats();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mBatteryInfo == null) {
            mAllSipperSync = com.brilanor.appmaster.power.AppPowerUsage.getAppUsage(mContext, MIN_PERCENT_TOTAL);
        } else {
            mPackageManager = this.getPackageManager();
            mStats = com.brilanor.appmaster.power.AppPowerUsage.loadBatteryStats(mBatteryInfo);
            // If no stats wrapper is loaded, the list is left as it was and is still published and
            // rebound below.
            if (mPowerProfile != null && mStats != null) {
                List<AppPowerUsage> allEntries = processAppUsage();
                refreshAppStats(allEntries);
                addOtherAppItemIfNeeded();
                //如果存在进行中的一键加速的list，需要将其平均功耗减去后再显示功耗界面list
                if (QuickOptimizeActivity.mOptimizeList != null && QuickOptimizeActivity.mOptimizeList.size() > 0) {
                    for (int i = 0; i < QuickOptimizeActivity.mOptimizeList.size(); i++) {
                        AppPowerUsage temp = QuickOptimizeActivity.mOptimizeList.get(i);
                        // Matching relies on AppPowerUsage equality through the list's contains
                        // and remove.
                        if (mAllSipperSync.contains(temp)) {
                            mAllSipperSync.remove(temp);
                        }
                    }
                }
            }
        }

        // Publishes the same list reference, so later changes to mAllSipperSync are seen through
        // the static field.
        CcmtApplication.sPowerConsumeList = mAllSipperSync;
        refreshConsumeListView();
    }

    private List<AppPowerUsage> processAppUsage() {
        final List<AppPowerUsage> uidSippers = Collections.synchronizedList(new ArrayList<AppPowerUsage>());
        SensorManager sensorManager = FrameworkHelper.getSensorManager(this);
        // Each speed step uses the cpu.active power at its own index in powerCpuNormal.
        final int NL = mPowerProfile.getSpeedStepCount();
        final double[] powerCpuNormal = new double[NL];
        // One buffer is reused for every process; each step slot is overwritten before it is read.
        final long[] cpuSpeedStepTimes = new long[NL];
        for (int p = 0; p < NL; p++) {
            powerCpuNormal[p] = mPowerProfile.getAveragePowerAt("cpu.active", p);
        }
        // 每字节网络流量的功耗
        double wifiPowerPerByte = com.brilanor.appmaster.power.AppPowerUsage.averageWirelessPower(mPowerProfile, mStats);
        // elapsedRealtime is in milliseconds, and multiplying by 1000 gives the microsecond clock
        // that BatteryStats timers take.
        long batteryRealtime = mStats.getBatteryRealtime(SystemClock.elapsedRealtime() * 1000, mStatsType);
        long totalWakelockTime = 0;
        // 循环每个应用进程
        SparseArray<? extends BatteryStats.Uid> uidStats = mStats.getUidStats();
        final int size = uidStats.size();
        for (int i = 0; i < size; i++) {
            BatteryStats.Uid u = uidStats.valueAt(i);
            double highestDrain = 0;
            long cpuTime = 0;
            double cpuPower = 0;
            long cpuFgTime = 0;
            long wakeTime = 0;
            long gpsTime = 0;
            String name = null;
            String packages = "";
            double power = 0;
            Map<String, ? extends BatteryStats.Uid.Proc> processStats = u.getProcessStats();
            //下行流量统计
            long tcpBytesReceived = 0;
            //上行流量统计
            long tcpBytesSent = 0;
            if (processStats.size() > 0) {
                for (Map.Entry<String, ? extends BatteryStats.Uid.Proc> ent : processStats.entrySet()) {
                    BatteryStats.Uid.Proc ps = ent.getValue();
                    final long userTime = ps.getUserTime(mStatsType);
                    final long systemTime = ps.getSystemTime(mStatsType);
                    final long foregroundTime = ps.getForegroundTime(mStatsType);
                    // Both foreground time and user plus system time are multiplied by 10 before
                    // they are summed.
                    cpuFgTime += foregroundTime * 10;
                    final long tmpCpuTime = (userTime + systemTime) * 10;
                    int totalTimeAtSpeeds = 0;
                    // Get the total first.
                    for (int step = 0; step < NL; step++) {
                        // One reflective call per speed step and process. The result is unboxed as
                        // Long.
                        cpuSpeedStepTimes[step] = (Long) ReflectUtils.methodInvoke("android.os.BatteryStats$Uid$Proc",
                                "getTimeAtCpuSpeedStep", new Class[]{int.class, int.class}, new Object[]{step, mStatsType}, ps);
                        totalTimeAtSpeeds += cpuSpeedStepTimes[step];
                    }
                    // Avoids division by zero. Any step with no time contributes nothing below. E.g.
                    // times {30, 0, 10}: total 40, ratios 0.75, 0, 0.25.
                    if (totalTimeAtSpeeds == 0) totalTimeAtSpeeds = 1;
                    // Then compute the ratio of time spent at each speed
                    double processPower = 0;
                    for (int step = 0; step < NL; step++) {
                        double ratio = (double) cpuSpeedStepTimes[step] / totalTimeAtSpeeds;
                        if (ratio <= 0) continue;
                        // Example: tmpCpuTime 200, ratios 0.75 and 0.25, step powers 100 and 300.
                        // That gives 0.75*200*100 + 0.25*200*300 = 30000 before the division by
                        // 1000 below.
                        processPower += ratio * tmpCpuTime * powerCpuNormal[step];
                    }

                    cpuTime += tmpCpuTime;
                    cpuPower += processPower;
                    // 以功耗最高且名称不以"*"开头的进程命名
                    if (name == null || name.startsWith("*")) {
                        highestDrain = processPower;
                        name = ent.getKey();
                    } else if (highestDrain < processPower && !ent.getKey().startsWith("*")) {
                        highestDrain = processPower;
                        name = ent.getKey();
                    }
                }
            }

            long cpuTimeMs;
            cpuTimeMs = cpuTime;
            // The larger of summed CPU time and foreground time. It is stored in the entry's
            // wakeTime field below.
            cpuTimeMs = cpuFgTime > cpuTimeMs ? cpuFgTime : cpuTimeMs;

            // Converts the summed step power by dividing by 1000. In the example above, 30000
            // becomes 30.
            cpuPower = (cpuPower / 1000);

            for (Map.Entry<String, ? extends BatteryStats.Uid.Wakelock> wakeLockEntry : u.getWakelockStats().entrySet()) {
                BatteryStats.Uid.Wakelock wakelock = wakeLockEntry.getValue();
                BatteryStats.Timer mTimer = wakelock.getWakeTime(mStatsType);
                if (mTimer != null) {
                    wakeTime += mTimer.getTotalTimeLocked(batteryRealtime, mStatsType);
                }
            }

            // Wakelock timer totals are divided by 1000, then multiplied by cpu.awake and divided
            // by 1000 again. Example: 5,000,000 becomes 5000, and with cpu.awake at 50 the power
            // is 250.
            wakeTime = wakeTime / 1000;
            totalWakelockTime += wakeTime;
            double wakelockPower = (wakeTime * mPowerProfile.getAveragePower("cpu.awake")) / 1000;

            power += (wakelockPower + cpuPower);
            tcpBytesReceived = (Long) ReflectUtils.methodInvoke("android.os.BatteryStats$Uid", "getTcpBytesReceived",
                    new Class[]{int.class}, new Object[]{mStatsType}, u);
            tcpBytesSent = (Long) ReflectUtils.methodInvoke("android.os.BatteryStats$Uid", "getTcpBytesSent",
                    new Class[]{int.class}, new Object[]{mStatsType}, u);
            // Network drain is total bytes sent and received times the per-byte wireless power.
            power += ((tcpBytesReceived + tcpBytesSent) * wifiPowerPerByte);
            // 计算Wifi耗电
            long wifi_run_time = 0;
            // getWifiRunningTime is looked up by reflection. On any failure the error is logged
            // and wifi time stays 0, so wifi adds no power.
            try {
                Class<?> clazz = u.getClass();

                Method method = clazz.getMethod("getWifiRunningTime", new Class[]{long.class, Integer.TYPE});
                wifi_run_time = (Long) method.invoke(u, batteryRealtime, mStatsType) / 1000;

            } catch (Exception e) {
                Log.i(TAG, e.getMessage(), e);
            }
            power += (wifi_run_time * mPowerProfile.getAveragePower("wifi.on")) / 1000;

            Map<Integer, ? extends BatteryStats.Uid.Sensor> mSensors = (Map<Integer, ? extends BatteryStats.Uid.Sensor>)
                    ReflectUtils.methodInvoke("android.os.BatteryStats$Uid", "getSensorStats", null, null, u);
            for (Map.Entry<Integer, ? extends BatteryStats.Uid.Sensor> sensorEntry : mSensors.entrySet()) {
                BatteryStats.Uid.Sensor sensors = sensorEntry.getValue();
                int sensorType = sensors.getHandle();
                BatteryStats.Timer timer = sensors.getSensorTime();
                // GPS uses the gps.on power. Other handles are looked up as sensor types, and a
                // type with no default sensor gets multiplier 0 and adds nothing. gpsTime keeps
                // the last GPS sensor time seen.
                long sensorTime = timer.getTotalTimeLocked(batteryRealtime, mStatsType) / 1000;
                double multiplier = 0;
                switch (sensorType) {
                    case BatteryStats.Uid.Sensor.GPS:
                        multiplier = mPowerProfile.getAveragePower("gps.on");
                        gpsTime = sensorTime;
                        break;
                    default:
                        Sensor sensor = sensorManager.getDefaultSensor(sensorType);
                        if (sensor != null) {
                            multiplier = sensor.getPower();
                        }
                        break;
                }
                power += (multiplier * sensorTime) / 1000;
            }
            int uid2 = u.getUid();
            packages = "";
            try {
                // Takes the first package sharing the uid. A null or empty array throws here,
                // which leaves the package name empty.
                packages = mPackageManager.getPackagesForUid(uid2)[0];
            } catch (Exception e) {
                // 没有对应的包名时保持为空
            }
            // uid 0 为 root，始终保留
            if (power != 0 || uid2 == 0) {
                AppPowerUsage a = new AppPowerUsage(name, AppPowerUsage.UsageType.APP, 0, u, power);
                // These fields hold values that differ from their names. wakeTime gets CPU time,
                // wifiTime gets GPS time, audioTime gets wifi time, cpuTime gets foreground time,
                // bluetoothTime gets wakelock time, mobileTime gets bytes received and screenTime
                // gets bytes sent.
                a.wakeTime = cpuTimeMs;
                a.wifiTime = gpsTime;
                a.audioTime = wifi_run_time;
                a.cpuTime = cpuFgTime;
                a.bluetoothTime = wakeTime;
                a.mobileTime = tcpBytesReceived;
                a.screenTime = tcpBytesSent;
                a.description = packages;
                a.packageName = packages;
                // 不统计自身应用，也不计入总功耗
                if (getPackageName().equals(a.packageName)) {
                    continue;
                }
                uidSippers.add(a);
            }

            // 累加所有应用的功耗
            mAppTotalPower += power;
        }
        // 将未归属到应用的唤醒时长计入系统项
        AppPowerUsage osApp = null;
        if (osApp != null) {
            long phoneTime = (((mStats.getBatteryUptime(SystemClock.uptimeMillis() * 1000, mStatsType)) / 1000) - ((mStats.getScreenOnTime(SystemClock.elapsedRealtime(), mStatsType)) / 1000 + totalWakelockTime));
            if (phoneTime > 0) {
                double unaccountedPower = (phoneTime * (mPowerProfile.getAveragePower("cpu.awake"))) / 1000; // power mah
                osApp.bluetoothTime += phoneTime;
                osApp.power += unaccountedPower;
            }
        }

        return uidSippers;
    }

    private void refreshConsumeListView() {
        if (mAllSipperSync == null) {
            return;
        }

        if (mConsumeAdapter == null) {
            // The adapter is created once. Later calls hand it the current list and reattach it,
            // which also covers the list reference being replaced.
            mConsumeAdapter = new PowerUsageAdapter(mAllSipperSync, this);
            mListView.setAdapter(mConsumeAdapter);
        } else {
            mConsumeAdapter.setItems(mAllSipperSync);
            mListView.setAdapter(mConsumeAdapter);
        }

    }

    private void refreshAppStats(List<AppPowerUsage> usageList) {
        if (bAppListInited) {
            return;
        }

        bAppListInited = true;
        // Resets the static others share before this single pass refills it.
        sOtherAppConsumption = 0.0f;

        // 自身的功耗最多显示为总功耗的0.2%
        for (AppPowerUsage usage : usageList) {
            if (getPackageName().equals(usage.description) && usage.getPower() > (mAppTotalPower * 0.002)) {
                usage.setPower(mAppTotalPower * 0.002);
                break;
            }
        }

        if (usageList.size() > 1) {
            // Order comes from AppPowerUsage's own compareTo, and the ten-entry cut below keeps
            // entries in that order.
            Collections.sort(usageList);
        }

        // 避免除以零
        if (mAppTotalPower <= 0) {
            mAppTotalPower = 1;
        }

        // 计算应用手机耗电比

        List<PackageInfo> pkgList = mPackageManager.getInstalledPackages(0);

        for (AppPowerUsage usage : usageList) {
            // Only APP entries get a percentage. Other types are neither shown nor counted in the
            // others share.
            if (usage.type != AppPowerUsage.UsageType.APP)
                continue;

            Drawable icon = null;
            double percentTotal = 0;
            // Percentage of the total app drain. For example, power 12.5 with a total of 250 gives
            // 5.0.
            percentTotal = usage.getPower() / mAppTotalPower * 100;

            // 限制用户看最耗电的app，其余计入其他应用
            if (percentTotal < MIN_POWER_THRESHOLD || mAllSipperSync.size() >= 10) {
                sOtherAppConsumption = sOtherAppConsumption + percentTotal;
                continue;
            }

            final String packageName = usage.description;

            try {
                icon = mPackageManager.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e1) {
                // Falls back to the launcher icon when the package is unknown to the package
                // manager.
                icon = this.getResources().getDrawable(R.drawable.ic_launcher);
            }

            // Linear scan of installed packages to find the ApplicationInfo. An entry whose
            // package is not installed is skipped and is not added to the others share.
            for (PackageInfo pkg : pkgList) {
                ApplicationInfo applicationInfo = pkg.applicationInfo;
                if (packageName.equals(pkg.applicationInfo.packageName)) {
                    final AppPowerUsage sipper = usage;
                    final double percent = percentTotal;
                    final ApplicationInfo appInfo = applicationInfo;
                    final Drawable iconTmp = icon;
                    final String nameTmp = "";
                    String name = nameTmp;
                    // On the main thread, runOnUiThread runs the loader immediately rather than
                    // queuing it.
                    runOnUiThread(new AppInfoLoader(name, sipper, iconTmp, percent, appInfo));
                    break;
                }
            }
        }
    }

    private void setupPowerHeader(int level, int scale) {
        // Integer percentage. For example, level 37 with scale 50 gives 74.
        String power = String.valueOf(level * 100 / scale);
        String powersymbol = power + "% " + this.getString(R.string.traffic_leave_label);
        int start = powersymbol.indexOf(power);
        int end = start + power.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(powersymbol);
        // Only the digits get the enlarged 45 dp size; the percent sign and label keep the normal
        // size.
        builder.setSpan(new AbsoluteSizeSpan(DensityUtils.dipToPx(45f)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mBetteryRemain.setText(builder);
    }

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.BATTERY_CHANGED")) {
                int level = intent.getIntExtra("level", 0); // 当前电量
                int scale = intent.getIntExtra("scale", 100); // 总电量
                // Shows the bare integer percentage. A missing scale extra defaults to 100.
                mBetteryRemain.setText(String.valueOf(level * 100 / scale));
            }
        }
    }

    class AppInfoLoader implements Runnable {
        private String label;
        private AppPowerUsage sipper;
        private Drawable icon;
        private double percent;
        private ApplicationInfo appInfo;

        public AppInfoLoader(String name, AppPowerUsage usage,
                             Drawable icon2, double d, ApplicationInfo app) {
            label = name;
            sipper = usage;
            icon = icon2;
            percent = d;
            appInfo = app;
        }

        @Override
        public void run() {
            // The label is always loaded from the ApplicationInfo; the name passed to the
            // constructor is discarded.
            label = initAppInfo(appInfo, null);
            // Uid 0 and uid 1013 get fixed labels and the launcher icon instead of the package's
            // own label and icon.
            if (sipper.uid.getUid() == 0) {
                sipper.label = getString(R.string.power_consumption_system);
                sipper.icon = getResources().getDrawable(
                        R.drawable.ic_launcher);
            } else if (sipper.uid.getUid() == 1013) { // media
                sipper.label = getString(R.string.power_consumption_media);
                sipper.icon = getResources().getDrawable(
                        R.drawable.ic_launcher);
            } else {
                sipper.label = label;
                sipper.icon = icon;
            }
            sipper.usagePercent = percent;
            // An entry with an empty label is not added. It is neither shown nor counted in the
            // others share.
            if (TextUtils.isEmpty(sipper.label)) {
                return;
            }
            // 刷新耗电列表
            mAllSipperSync.add(sipper);
        }
    }
}
