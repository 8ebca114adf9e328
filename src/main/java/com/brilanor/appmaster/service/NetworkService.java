/*
 * Measures per-app network traffic as the difference between two snapshots of cumulative per-uid
 * byte counters, and stores it by hour as mobile or wifi traffic. A handler on the creating thread
 * runs persistDataNB every ten or five minutes. Screen lock, unlock, connectivity and event 5
 * callbacks are posted to that same handler, so persisting, network-type tracking and the
 * lock-screen stop timer run one at a time. The last snapshot lives in the static oldData and in a
 * file named after the boot time, so counts carry over a service restart but start fresh after a
 * reboot. After each persist, usage is checked against the type 1 package to warn, cut the network
 * or change the check interval, and a binder exposes stored records and settings to clients.
 */
package com.brilanor.appmaster.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.INetwork;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.LockScreenStopNet;
import com.brilanor.appmaster.bean.StopNetTime;
import com.brilanor.appmaster.bean.SurpassWarn;
import com.brilanor.appmaster.bean.po.TrafficAutoSaveSettingInfo;
import com.brilanor.appmaster.bean.po.TrafficInfo;
import com.brilanor.appmaster.bean.po.TrafficPackageInfo;
import com.brilanor.appmaster.manager.TrafficDatabase;
import com.brilanor.appmaster.manager.TrafficPackageManager;
import com.brilanor.appmaster.manager.TrafficSettingsManager;
import com.brilanor.appmaster.receiver.DynamicBootReceiver;
import com.brilanor.appmaster.receiver.DynamicConnectivityChangeReceiver;
import com.brilanor.appmaster.receiver.DynamicLockScreenReceiver;
import com.brilanor.appmaster.io.ContextTask;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.DateTimeUtils;
import com.brilanor.appmaster.util.EventDispatcher;
import com.brilanor.appmaster.util.IoUtils;
import com.brilanor.appmaster.util.NetworkUtil;
import com.brilanor.appmaster.util.ObjectStore;
import com.brilanor.appmaster.util.StatisticsBeanFactory;
import com.brilanor.appmaster.util.TrafficAlarmScheduler;
import com.brilanor.appmaster.view.common.CustomAlertDialog;
import com.brilanor.library.service.AbstractService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NetworkService extends AbstractService implements EventDispatcher.EventCallback {

    /**
     * Application context set in onCreate, used for connectivity lookups, dialogs and starting or
     * stopping the network.
     */
    protected static Context sContext;
    /**
     * Created in onCreate on that thread's looper; persist messages and every event task pass
     * through it.
     */
    private NetworkService.PersistHandler handler;
    public static final String TAG = "NetworkService";
    /**
     * Default persist period of 600,000 ms.
     */
    private static final long LONG_INTERVAL = 10 * 60 * 1000l;
    /**
     * Persist period of 300,000 ms, used while type 1 usage sits in the last percent of its
     * package.
     */
    private static final long SHORT_INTERVAL = 5 * 60 * 1000l;
    /**
     * Serves both as the repeating message code and as the onStartCommand result, where 1 is
     * START_STICKY.
     */
    private static final int CYCLE = 1;
    /**
     * Message code for a single persist that does not schedule another.
     */
    private static final int ONCE = 0;
    /**
     * ConnectivityManager type that new traffic is charged to: 0 mobile, 1 wifi, TYPE_NONE while
     * nothing is connected.
     */
    private int netType = TYPE_NONE;
    /**
     * Read by PersistHandler after each persist, so a change sets the delay before the next run.
     */
    private long intervals = LONG_INTERVAL;
    private PackageManager pm;
    /**
     * Last snapshot, uid string to cumulative bytes; the baseline for the next delta. Being
     * static, it outlives a single service instance within the process.
     */
    private static Map<String, Long> oldData;
    /**
     * Set on a handled lock event and cleared on unlock, so repeated lock events in between do
     * nothing.
     */
    private boolean isInvalidLockScreenEvent;
    private CustomAlertDialog saveTrafficHintdialog;
    private static final int TYPE_NONE = -1;
    /**
     * Shared with ForegroundHelperService so both post under the same notification id.
     */
    private static final int SERVICE_ID = -1001;

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.trace("NetworkService");
        sContext = this.getApplicationContext();
        this.pm = this.getPackageManager();
        this.handler = new NetworkService.PersistHandler();

        // initData needs sContext, pm and handler set above. Its first message goes to this
        // thread's queue, so the first persist runs only after onCreate returns.
        this.initData();
        this.clearTrafficStatistics();
        this.resetAutoSaveTrafficFunction();
        // Receivers and listeners are registered last; event tasks can only arrive from here on.
        this.registerNotificationService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Below API 18 the empty notification is used as it is.
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(SERVICE_ID, new Notification());
        } else {
            // The helper service shares the notification id and removes it again
            startService(new Intent(this, ForegroundHelperService.class));
            startForeground(SERVICE_ID, new Notification());
        }
        // 1 is START_STICKY, so the system recreates the service after killing it.
        return CYCLE;
    }

    @Override
    protected void dotask() {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        AppLog.trace("NetworkService");
        // A new binder object is returned for each bind.
        return new NetworkService.TrafficBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.trace("NetworkService");
        this.unRegisterNotificationService();
        // Drops pending persist messages and queued event tasks before the database is closed, so
        // none of them runs against a closed database.
        this.handler.removeCallbacksAndMessages(null);
        TrafficDatabase.getInstance().close();
        this.dimissSaveTrafficHintDialog();
    }

    /**
     * netType is set before the first persist so the first delta is charged to the current
     * network, and the snapshot is loaded before the first message is sent.
     */
    private void initData() {
        ConnectivityManager conn = (ConnectivityManager)sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = conn.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            this.netType = TYPE_NONE;
        } else {
            this.netType = activeNetworkInfo.getType();
        }
        this.checkNetStatFile();
        this.handler.sendEmptyMessage(CYCLE);
    }

    private void unRegisterNotificationService() {
        DynamicLockScreenReceiver.getInstance().cleanup();
        DynamicBootReceiver.getInstance().cleanup();
        DynamicConnectivityChangeReceiver.getInstance().cleanup();
        EventDispatcher.getInstance().removeListener(1, this);
        EventDispatcher.getInstance().removeListener(2, this);
        EventDispatcher.getInstance().removeListener(3, this);
        EventDispatcher.getInstance().removeListener(5, this);
    }

    private void registerNotificationService() {
        DynamicLockScreenReceiver.getInstance().startup(CcmtApplication.getCcmtApplication());
        DynamicBootReceiver.getInstance().startup(CcmtApplication.getCcmtApplication());
        DynamicConnectivityChangeReceiver.getInstance().startup(CcmtApplication.getCcmtApplication());
        EventDispatcher.getInstance().addListener(1, this);
        EventDispatcher.getInstance().addListener(2, this);
        EventDispatcher.getInstance().addListener(3, this);
        EventDispatcher.getInstance().addListener(5, this);
    }

    /**
     * Creates the Network directory if missing; the file name changes only with the boot time.
     */
    private File getNetStatFile() {
        File filesDir = this.getFilesDir();
        File networkDir = new File(filesDir, "Network");
        if(!networkDir.exists()) {
            networkDir.mkdirs();
        }
        File netStatFile = new File(networkDir, this.getMapFileName());
        return netStatFile;
    }

    private void checkNetStatFile() {
        File netStatFile = this.getNetStatFile();
        // The file exists within the same boot, so its map stays the baseline. A null read leaves
        // oldData as it was; a null oldData makes the next persist count whole counters.
        if(netStatFile.exists()) {
            Object data = (Object) ObjectStore.readObject(netStatFile);
            if(data != null) {
                oldData = (Map)data;
            }
        } else {
            // A new boot: drop the snapshots of earlier boots and take a fresh one
            File[] fs = netStatFile.getParentFile().listFiles();
            File[] files = fs;
            int count = fs.length;
            for(int i = 0; i < count; ++i) {
                File file = files[i];
                file.delete();
            }
            // This fresh snapshot is the baseline, so the first persist after a reboot counts only
            // traffic from now on.
            oldData = this.refreshAppStat();
            this.writeNetStatFile(oldData);
        }
    }

    private void writeNetStatFile(Map<String, Long> map) {
        ObjectStore.writeObject(map, this.getNetStatFile());
    }

    // Named after the boot time, so the file stays the same until the next reboot
    private String getMapFileName() {
        // Example: wall clock 5,000,000 ms minus uptime 2,000,000 ms gives 3,000,000, divided into
        // 100 ms units as "30000"; the rounding lets the small drift between the two clock reads
        // usually give the same name.
        return String.valueOf((System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 100L);
    }

    /**
     * Charges each internet app's byte delta since the last snapshot to the current network type,
     * stores positive deltas, then makes the new snapshot the baseline.
     */
    private void persistDataNB() {
        // With no network the baseline is kept, so nothing is written until a later persist.
        if(this.netType != -1) {
            List netPackageInfos = this.getNetPackageInfos();
            Map statMap = this.refreshAppStat();
            long mTot = 0L;
            long wTot = 0L;

            Iterator iterator = netPackageInfos.iterator();

            while(iterator.hasNext()) {
                PackageInfo info = (PackageInfo)iterator.next();
                // The uid string matches the snapshot keys, which are uid directory names or uid
                // numbers.
                String uid = String.valueOf(info.applicationInfo.uid);
                String pName = info.packageName;
                TrafficInfo traffic = new TrafficInfo(pName);
                long bytes;
                if(oldData != null) {
                    // Example: 1,000 bytes in the old snapshot and 1,500 now give 500. A uid
                    // missing from the old map counts its whole counter.
                    bytes = this.getUidBytes(uid, statMap) - this.getUidBytes(uid, oldData);
                } else {
                    bytes = this.getUidBytes(uid, statMap);
                }

                // Only types 0 and 1 add to a total; for any other type the delta goes to neither.
                if(this.netType == 0) {
                    mTot += bytes;
                    traffic.setMobileTraffic(bytes);
                }

                if(this.netType == 1) {
                    wTot += bytes;
                    traffic.setWifiTraffic(bytes);
                }

                traffic.setTrafficTime(DateTimeUtils.getHourStart());
                traffic.setAppType(this.getAppType(info.applicationInfo));
                // Only positive deltas are written to the database.
                if(bytes > 0L) {
                    TrafficDatabase.getInstance().saveTrafficInfo(traffic);
                }
            }

            // The whole map becomes the baseline, including uids of apps without internet
            // permission.
            oldData = statMap;
            this.writeNetStatFile(statMap);
            this.updateTrafficComboData(mTot, wTot);
        }
    }

    /**
     * Takes cumulative bytes per uid from the first source available: /proc/uid_stat directories,
     * then TrafficStats per app, then the qtaguid stats file.
     */
    private Map<String, Long> refreshAppStat() {
        Map<String, Long> appStatMap = new TreeMap<>();
        File file = new File("/proc/uid_stat/");
        long tot;
        // Each subdirectory of /proc/uid_stat is named after a uid.
        if(file.exists()) {
            File[] files = file.listFiles();
            int count = files.length;

            for(int i = 0; i < count; ++i) {
                File f = files[i];
                tot = this.readAppBytes(f);
                // A failed read reuses the old value, so that uid shows a delta of 0 rather than a
                // negative one. Example: an old value of 800 and a failed read give 800 again.
                if(tot < 0L) {
                    tot = oldData != null ? this.getUidBytes(f.getName(), oldData) : 0L;
                }
                appStatMap.put(f.getName(), Long.valueOf(tot));
            }
        } else if(Build.VERSION.SDK_INT < 23 || !new File("/proc/net/xt_qtaguid/stats").exists()) {
            // Only uids of apps holding the internet permission appear in this branch, also taken
            // where the kernel has no qtaguid stats.
            List trafficList = this.getNetPackageInfos();
            Iterator iterator = trafficList.iterator();

            while(iterator.hasNext()) {
                PackageInfo uid = (PackageInfo)iterator.next();
                int uidInt = uid.applicationInfo.uid;
                // Received plus sent bytes since boot for the uid.
                tot = TrafficStats.getUidRxBytes(uidInt) + TrafficStats.getUidTxBytes(uidInt);
                appStatMap.put(String.valueOf(uidInt), Long.valueOf(tot));
            }
        } else {
            this.readAppListBytes(appStatMap);
        }
        return appStatMap;
    }

    // Sums received and sent bytes per uid (columns 4, 6 and 8) after the header line
    private void readAppListBytes(Map<String, Long> resultMap) {
        // Any exception, including a short or non-numeric line, ends parsing; sums already added
        // stay in the map.
        try {
            File statsFile = new File("/proc/net/xt_qtaguid/stats");
            if(statsFile.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(statsFile));
                try {
                    // The first line is a header and is discarded.
                    String line = reader.readLine();

                    while((line = reader.readLine()) != null) {
                        // Splits on single spaces: index 2 is the tag, 3 the uid, 5 received and 7
                        // sent bytes.
                        String[] arg = line.split(" ");
                        String uid = arg[3];
                        long rBytes = Long.parseLong(arg[5]);
                        long sBytes = Long.parseLong(arg[7]);
                        long totBytes = rBytes + sBytes;
                        if(totBytes != 0L && "0x0".equals(arg[2])) {
                            // Only untagged (0x0) lines count, as tagged lines repeat their bytes. A
                            // uid appears on several of them, which are summed. Example: lines with
                            // 100+50 and 30+20 bytes for the same uid give 200. Lines with 0 bytes
                            // are skipped.
                            Long oBytes = resultMap.get(uid);
                            Long tBytes = Long.valueOf((oBytes != null?oBytes.longValue():0L) + totBytes);
                            resultMap.put(uid, tBytes);
                        }
                    }
                } finally {
                    reader.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reads at most 16 characters from each counter file. Any read or parse failure returns -1 for
     * the whole uid, even if one file was read.
     */
    private long readAppBytes(File appFile) {
        long tBytes = 0L;
        FileReader reader = null;

        try {
            File rFile = new File(appFile, "tcp_rcv");
            File sFile = new File(appFile, "tcp_snd");
            reader = new FileReader(rFile);
            char[] cbuf = new char[16];
            // An empty file makes read return -1, and building the String then throws, which ends
            // in the -1 result.
            int count = reader.read(cbuf);
            long rbytes = Long.parseLong((new String(cbuf, 0, count)).trim());
            reader.close();
            reader = new FileReader(sFile);
            cbuf = new char[16];
            count = reader.read(cbuf);
            long sbytes = Long.parseLong((new String(cbuf, 0, count)).trim());
            reader.close();
            tBytes = rbytes + sbytes;
        } catch (Exception ex) {
            ex.printStackTrace();
            tBytes = -1L;
        } finally {
            // Closes the reader left open when an exception hits between opening and the explicit
            // close.
            IoUtils.closeQuietly(reader);
        }

        return tBytes;
    }

    /**
     * A missing uid counts as 0 bytes.
     */
    private long getUidBytes(String uid, Map<String, Long> statMap) {
        Long b = statMap.get(uid);
        return b == null?0L:b.longValue();
    }

    /**
     * Adds this round's totals to used traffic first, so the checks below already include them.
     */
    private void updateTrafficComboData(long mTot, long wTot) {
        TrafficPackageManager.getInstance().updateUsedTraffic(mTot, wTot);
        SurpassWarn surpassWarn = StatisticsBeanFactory.createSurpassWarn();
        boolean isOnOff = StatisticsBeanFactory.isMonitoringEnabled();
        long mobileOneMonthPakage = TrafficPackageManager.getInstance().getTotalTrafficByType(1);
        long mobileUsedTraffic = TrafficPackageManager.getInstance().getUsedTrafficByType(1);
        AppLog.log(TAG, "updateTrafficComboData mobileExpend=" + mTot + "  wifiExpend=" + wTot + " netType=" + netType + " isOnOff=" + isOnOff + "  surpassWarn.isOnOff=" + surpassWarn.isOnOff() + "  totalTraffic=" + mobileOneMonthPakage);
        // Warning checks run only when mobile bytes arrived this round, a type 1 package is set,
        // monitoring is enabled and the warning is on.
        if(mTot > 0L && mobileOneMonthPakage > 0L && isOnOff && surpassWarn != null && surpassWarn.isOnOff()) {
            AppLog.log(TAG, "updateTrafficComboData usedTraffic=" + mobileUsedTraffic + "  totalTraffic=" + mobileOneMonthPakage);
            // Example: package 1,000,000 with percent 0.8 warns once used reaches 800,000.
            if((float)mobileUsedTraffic >= (float)mobileOneMonthPakage * surpassWarn.getSurpassPercent()) {
                this.showWarning(surpassWarn.getHintMode());
            }

            // Check more often when the package is nearly used up
            if(mobileUsedTraffic < mobileOneMonthPakage && (float)mobileUsedTraffic >= (float)mobileOneMonthPakage * 0.99F) {
                // Example: with 1,000,000 this applies from 990,000 up to 999,999.
                this.intervals = SHORT_INTERVAL;
            }
        }

        // At or past the package the long period returns, including when no package is set and
        // both values are 0.
        if(mobileUsedTraffic >= mobileOneMonthPakage) {
            this.intervals = LONG_INTERVAL;
        }

    }

    /**
     * Flag 1 is FLAG_SYSTEM and 128 FLAG_UPDATED_SYSTEM_APP; either gives type 1, otherwise 0.
     */
    private int getAppType(ApplicationInfo applicationInfo) {
        return (applicationInfo.flags & 1) == 0 && (applicationInfo.flags & 128) == 0?0:1;
    }

    public boolean isNetApp(PackageInfo info) {
        String pkgName = info.packageName;
        // 0 is PERMISSION_GRANTED, so only apps granted INTERNET count.
        return this.pm.checkPermission("android.permission.INTERNET", pkgName) == 0;
    }

    public List<String> getNetApps() {
        // 4096 is GET_PERMISSIONS; names follow the package manager's order.
        List infos = this.pm.getInstalledPackages(4096);
        ArrayList nInfos = new ArrayList();
        Iterator iterator = infos.iterator();

        while(iterator.hasNext()) {
            PackageInfo info = (PackageInfo)iterator.next();
            if(this.isNetApp(info)) {
                nInfos.add(info.packageName);
            }
        }

        return nInfos;
    }

    /**
     * Arms two repeating alarms at the start and end of the stop-net time range when both switches
     * are on, otherwise cancels them. Runs at creation and after settings change through the
     * binder.
     */
    private void resetAutoSaveTrafficFunction() {
        StopNetTime stopNetTime = StatisticsBeanFactory.createStopNetTime();
        AppLog.log(TAG, "switchstatus=" + NetworkSettings.getInstance().isTrafficSaveSwitch() + " stopNetTime=" + stopNetTime.toString());
        if(NetworkSettings.getInstance().isTrafficSaveSwitch() && stopNetTime.isOnOff()) {
            long[] time = stopNetTime.getMillisRange();
            // Codes 256 and 512 identify the start and end alarms; cancelling uses the same codes.
            TrafficAlarmScheduler.setRepeatingAlarm(this, time[0], 256);
            TrafficAlarmScheduler.setRepeatingAlarm(this, time[1], 512);
        } else {
            TrafficAlarmScheduler.cancelAlarm(this, 256);
            TrafficAlarmScheduler.cancelAlarm(this, 512);
        }

    }

    @Override
    public void notify(int event, Object arg, Object extra) {
        Runnable task = null;
        switch(event) {
            case 1:
                // A lock event is handled only when its argument is true.
                if((Boolean) arg) {
                    task = () -> handleScreenLockEvent();
                }
                break;
            case 2:
                task = () -> handleScreenUnlockEvent();
                break;
            case 3:
                task = () -> handleNetworkConnectChanged();
                break;
            case 5:
                // The boot event argument is unboxed inside the task, when it runs.
                task = () -> handleBootEvent((Boolean) arg);
                break;
            default:
                break;
        }

        if(task != null) {
            this.handler.post(task);
        }

    }

    /**
     * When lock-screen stop and monitoring are on, records whether mobile data is on and arms the
     * stop task to run after the configured minutes.
     */
    void handleScreenLockEvent() {
        AppLog.trace(TAG);
        LockScreenStopNet lockScreenStopNet = StatisticsBeanFactory.createLockScreenStopNet();
        AppLog.log(TAG, " lockScreenStopNet=" + lockScreenStopNet.toString());
        if(lockScreenStopNet.isOnOff() && StatisticsBeanFactory.isMonitoringEnabled() && !this.isInvalidLockScreenEvent) {
            // Set before the mobile check, so a second lock before unlock is ignored even when no
            // task was armed.
            this.isInvalidLockScreenEvent = true;
            ContextTask stopNetRunnable = ContextTask.getInstance(this);
            boolean mobileStatus = NetworkUtil.isMobileDataEnabled(this);
            // Stored so the unlock handler knows whether to turn data back on.
            NetworkSettings.getInstance().setLockScreenMobileStatus(mobileStatus);
            AppLog.log(TAG, "stopnet if need");
            if(mobileStatus) {
                AppLog.log(TAG, "post delay mStopNetRunnable  mobileStatus=" + NetworkSettings.getInstance().isLockScreenMobileStatus() + " wifiStatus=" + NetworkSettings.getInstance().isLockScreenWifiStatus());
                // Example: a surpass time of 5 posts the task 300,000 ms later.
                this.handler.postDelayed(stopNetRunnable, lockScreenStopNet.getSurpassTime() * 60L * 1000L);
            } else {
                this.handler.removeCallbacks(stopNetRunnable);
            }
        }

    }

    void handleScreenUnlockEvent() {
        AppLog.trace(TAG);
        if(StatisticsBeanFactory.createLockScreenStopNet().isOnOff() && StatisticsBeanFactory.isMonitoringEnabled()) {
            this.isInvalidLockScreenEvent = false;
            ContextTask stopNetRunnable = ContextTask.getInstance(this);
            // removeCallbacks matches by identity, so this cancels the task only if getInstance
            // returns the object that was posted.
            this.handler.removeCallbacks(stopNetRunnable);
            boolean mobileStatus = NetworkSettings.getInstance().isLockScreenMobileStatus();
            AppLog.log(TAG, "restore mobileStatus=" + NetworkSettings.getInstance().isLockScreenMobileStatus() + " wifiStatus=" + NetworkSettings.getInstance().isLockScreenWifiStatus());
            // Data is restarted when it was on at lock, whether or not the stop task already ran.
            if(mobileStatus) {
                NetworkUtil.startNet(this);
            }
        }

    }

    void handleNetworkConnectChanged() {
        AppLog.trace(TAG);
        ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if(activeNetworkInfo == null) {
            // Persisting before clearing netType charges the bytes since the last snapshot to the
            // network that just went away.
            this.persistDataNB();
            this.netType = TYPE_NONE;
        } else {
            int netTypeTemp = activeNetworkInfo.getType();
            // Only a connected, available network of a different type counts. A direct switch
            // between mobile and wifi persists first, so the bytes so far go to the previous type.
            if(netTypeTemp != this.netType && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable()) {
                // Going from no network to a connection does not persist; the snapshot from the
                // disconnect stays the baseline. Other types leave netType unchanged.
                if(netTypeTemp == 0) {
                    if(this.netType == 1) {
                        this.persistDataNB();
                    }

                    this.netType = 0;
                } else if(netTypeTemp == 1) {
                    if(this.netType == 0) {
                        this.persistDataNB();
                    }

                    this.netType = 1;
                }
            }
        }

    }

    /**
     * Persists unless the event argument is true.
     */
    void handleBootEvent(boolean stopped) {
        AppLog.trace(TAG);
        if(!stopped) {
            this.persistDataNB();
        }

    }

    private void showWarning(int hintMode) {
        AppLog.log(TAG, "showWarning warnType=" + hintMode);
        if(NetworkSettings.getInstance().isOverSurpassWarnNextShow()) {
            // Cleared before acting, so it fires once until the flag is set true elsewhere; an
            // unknown mode still uses it up.
            NetworkSettings.getInstance().setOverSurpassWarnNextShow(false);
            switch(hintMode) {
                // Mode 1 stops the network and offers to reconnect, mode 2 stops it silently, mode
                // 3 only asks whether to stop.
                case 1:
                    NetworkUtil.stopNet(sContext);
                    this.showReConnectNetworkDialog();
                    break;
                case 2:
                    NetworkUtil.stopNet(sContext);
                    break;
                case 3:
                    this.showDisconnectNetworkDialog();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Replaces any open dialog; the positive button stops the network and the negative one does
     * nothing.
     */
    private void showDisconnectNetworkDialog() {
        AppLog.log(TAG, "showDisconnectNetworkDialog ");
        this.dimissSaveTrafficHintDialog();
        // Shown as a global dialog from the service context, not cancelable, and its key listener
        // swallows the first back press.
        this.saveTrafficHintdialog = (new CustomAlertDialog.Builder(sContext)).setTitle(R.string.app_name).setMessage(R.string.alart_not_stop).setPositiveButton(R.string.alart_not_stop_net_sure, (dialog, which) -> NetworkUtil.stopNet(sContext)).setNegativeButton(R.string.alart_continue, null).setGlobalDialog(true).setCancelable(false).setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0).create();
        this.saveTrafficHintdialog.show();
    }

    /**
     * Shown after the network was stopped; the positive button starts it again.
     */
    private void showReConnectNetworkDialog() {
        AppLog.log(TAG, "showReConnectNetworkDialog ");
        this.dimissSaveTrafficHintDialog();
        this.saveTrafficHintdialog = (new CustomAlertDialog.Builder(sContext)).setTitle(R.string.app_name).setMessage(R.string.alart_stop_net).setPositiveButton(R.string.alart_stop_net_sure, (dialog, which) -> NetworkUtil.startNet(sContext)).setNegativeButton(R.string.default_positive_btn_label, null).setGlobalDialog(true).setCancelable(false).setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0).create();
        this.saveTrafficHintdialog.show();
    }

    /**
     * Clearing the field makes a second call do nothing.
     */
    private void dimissSaveTrafficHintDialog() {
        if(this.saveTrafficHintdialog != null) {
            this.saveTrafficHintdialog.dismiss();
            this.saveTrafficHintdialog = null;
        }

    }

    /**
     * Removes stored traffic records older than the time returned by getResetTime(-2, 1).
     */
    private void clearTrafficStatistics() {
        AppLog.log(TAG, "clearTrafficStatistics ");
        long mDateline = TrafficPackageManager.getInstance().getResetTime(-2, 1);
        TrafficDatabase.getInstance().deleteTrafficBefore(mDateline);
    }

    /**
     * Same filter as getNetApps, but keeps the PackageInfo for its uid and flags.
     */
    private List<PackageInfo> getNetPackageInfos() {
        ArrayList netPackageInfos = new ArrayList();
        List infos = this.pm.getInstalledPackages(4096);
        Iterator iterator = infos.iterator();

        while(iterator.hasNext()) {
            PackageInfo info = (PackageInfo)iterator.next();
            if(this.isNetApp(info)) {
                netPackageInfos.add(info);
            }
        }

        AppLog.log(TAG, "getNetPackageInfos netPackageInfos=" + netPackageInfos.toString());
        return netPackageInfos;
    }

    /**
     * Binder calls run on the caller's or a binder thread, not on the handler's thread.
     */
    class TrafficBinder extends INetwork.Stub {

        @Override
        public List<TrafficInfo> getTrafficInfoList(long startd, long end) {
            List<TrafficInfo> list = TrafficDatabase.getInstance().getTrafficInfoList(startd, end);
            return this.mergeNetAppTraffic(list);
        }

        @Override
        public List<TrafficInfo> getTrafficInfoListByType(String pName, int dataType) {
            return TrafficDatabase.getInstance().getTrafficInfoListByPackage(pName, dataType);
        }

        @Override
        public void setTrafficPackageInfo(TrafficPackageInfo pkgInfo) {
            TrafficPackageManager.getInstance().setTrafficPackageInfo(pkgInfo);
        }

        @Override
        public TrafficPackageInfo getTrafficPackageInfoByType(int pkgType) {
            return TrafficPackageManager.getInstance().getTrafficPackageInfo(pkgType);
        }

        @Override
        public long getUsedTrafficByType(int pkgType) {
            return TrafficPackageManager.getInstance().getUsedTrafficByType(pkgType);
        }

        @Override
        public void clearTrafficPackageInfoByType(int pkgType) {
            TrafficPackageManager.getInstance().clearTrafficPackageInfoByType(pkgType);
        }

        @Override
        public void setTrafficSaveSwitchStatus(boolean status) {
            AppLog.log(TAG, "status=" + status);
            // Alarms are reset only when the value changes; it is stored in both branches.
            if(status != NetworkSettings.getInstance().isTrafficSaveSwitch()) {
                NetworkSettings.getInstance().setTrafficSaveSwitch(status);
                NetworkService.this.resetAutoSaveTrafficFunction();
            } else {
                NetworkSettings.getInstance().setTrafficSaveSwitch(status);
            }

        }

        @Override
        public boolean getTrafficSaveSwitchStatus() {
            boolean status = NetworkSettings.getInstance().isTrafficSaveSwitch();
            AppLog.log(TAG, "status=" + status);
            return status;
        }

        @Override
        public void setTrafficAutoSaveSettingInfo(TrafficAutoSaveSettingInfo info) {
            AppLog.log(TAG, "info=" + info.toString());
            TrafficSettingsManager.getInstance().saveSettingInfo(info);
            // Alarms are always reset, as the stop-net times may have changed.
            NetworkService.this.resetAutoSaveTrafficFunction();
        }

        @Override
        public TrafficAutoSaveSettingInfo getTrafficAutoSaveSettingInfo() {
            TrafficAutoSaveSettingInfo info = TrafficSettingsManager.getInstance().getSettingInfo();
            AppLog.log(TAG, "info=" + info.toString());
            return info;
        }

        // One entry per network app, empty where no traffic was recorded
        private List<TrafficInfo> mergeNetAppTraffic(List<TrafficInfo> list) {
            Map infoMap = new ArrayMap();
            ArrayList resultList = new ArrayList();

            TrafficInfo info;
            // Each record is stored after it is read, so a later record for the same package
            // replaces an earlier one.
            for(Iterator iterator = list.iterator(); iterator.hasNext(); infoMap.put(info.getPackageName(), info)) {
                info = (TrafficInfo)iterator.next();
            }

            // Order follows getNetApps; records for packages not in that list are dropped.
            // Example: records A and B with apps A and C give A's record and an empty C.
            List packages = NetworkService.this.getNetApps();
            Iterator packageIterator = packages.iterator();

            while(packageIterator.hasNext()) {
                String pckgName = (String)packageIterator.next();
                if(infoMap.containsKey(pckgName)) {
                    resultList.add(infoMap.get(pckgName));
                } else {
                    resultList.add(new TrafficInfo(pckgName));
                }
            }

            return resultList;
        }
    }

    /**
     * Runs on the looper of the thread that created it, the one running onCreate.
     */
    class PersistHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            NetworkService.this.persistDataNB();
            // Only CYCLE reschedules, using the interval left by the persist just run.
            if(msg.what == NetworkService.CYCLE) {
                NetworkService.this.handler.sendEmptyMessageDelayed(NetworkService.CYCLE, NetworkService.this.intervals);
            }

        }
    }

    /**
     * Posts a notification under the shared id, removes it with stopForeground(true) and stops
     * itself, all in one start command.
     */
    public static class ForegroundHelperService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(SERVICE_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
