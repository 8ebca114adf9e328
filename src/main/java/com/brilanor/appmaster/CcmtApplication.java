/*
 * Sets up process-wide state when the app starts and shares it with the rest of the app through
 * the static application field. onCreate sets that field first and returns early inside
 * LeakCanary's analyzer process. Only in the main process does it go on to set up the EventBus
 * index, cache directories, a thread pool, a chained crash handler, the activity list and the
 * installed-package snapshot. The handler receives coded messages that run Runnable pairs, show a
 * no-root dialog or schedule alarms through doTimingTask. Other classes call back through
 * executeAsyncTask, post, addActivity/removeActivity and the JSON post helpers, which depend on
 * onCreate having run in the main process.
 */
package com.brilanor.appmaster;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.brilanor.appmaster.activity.SoftwareManageActivity;
import com.brilanor.appmaster.bean.AppInfo;
import com.brilanor.appmaster.manager.ApiManager.ApiCallback;
import com.brilanor.appmaster.power.model.AppPowerUsage;
import com.brilanor.appmaster.receiver.AlarmReceiver;
import com.brilanor.appmaster.service.NetworkService;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.DialogUtil;
import com.brilanor.appmaster.util.EventDispatcher;
import com.brilanor.appmaster.util.FileSizeUtil;
import com.brilanor.appmaster.util.ForceStopStore;
import com.brilanor.appmaster.util.ManagerFactory;
import com.brilanor.appmaster.util.ObjectStorageUtils;
import com.brilanor.appmaster.util.SystemUtil;
import com.brilanor.appmaster.util.SystemUtils;
import com.brilanor.appmaster.util.ThreadUtils;
import com.brilanor.appmaster.util.TrafficFormatUtils;
import com.brilanor.appmaster.view.common.DialogFractory;
import com.brilanor.library.a.AppConfig;
import com.brilanor.library.b.CacheManager;
import com.brilanor.library.b.FileUtils;
import com.velmetia.index.EventBusIndex;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class CcmtApplication extends Application {

    private ExecutorService executorService;

    private RefWatcher mRefWatcher;

    /**
     * Works only after onCreate has set application, and returns null inside LeakCanary's analyzer
     * process, where onCreate returns before install.
     */
    public static RefWatcher getRefWatcher() {
        CcmtApplication application = (CcmtApplication) CcmtApplication.application.getApplicationContext();
        return application.mRefWatcher;
    }

    /**
     * Set as the first step of onCreate, before any process check, so it is non-null in every
     * process of the app once onCreate has run.
     */
    public static CcmtApplication application;

    public PackageManager pm;

    public int packInfoCount;

    public List<PackageInfo> packInfos;

    public static List<AppPowerUsage> sPowerConsumeList;

    /**
     * Created in onCreate in the main process only and set back to null by the crash handler, so
     * addActivity and removeActivity depend on that window.
     */
    private List<Activity> allActivities;

    public boolean isSoftwareLoadDone;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Message codes: 1 to 3 carry a two-slot Runnable list, 4 shows the no-root dialog and
            // 6 schedules alarms; any other code is ignored.
            switch (msg.what) {
                case 1:
                    // obj must hold at least two slots, cancel at index 0 and submit at index 1;
                    // either may be null, and submit always runs before cancel.
                    ArrayList<Runnable> list = (ArrayList<Runnable>) msg.obj;
                    Runnable cancelRunnable = list.get(0);
                    Runnable submitRunnable = list.get(1);
                    if (submitRunnable != null) {
                        submitRunnable.run();
                    }
                    if (cancelRunnable != null) {
                        cancelRunnable.run();
                    }
                    break;
                case 2:
                    ArrayList<Runnable> list2 = (ArrayList<Runnable>) msg.obj;
                    Runnable cancelRunnable2 = list2.get(0);
                    Runnable submitRunnable2 = list2.get(1);
                    if (submitRunnable2 != null) {
                        submitRunnable2.run();
                    }
                    if (cancelRunnable2 != null) {
                        cancelRunnable2.run();
                    }
                    break;
                // Both arg1 branches read the same list layout and run submit, then cancel.
                case 3:
                    if (msg.arg1 == 1) {
                        ArrayList<Runnable> list3 = (ArrayList<Runnable>) msg.obj;
                        Runnable cancelRunnable3 = list3.get(0);
                        Runnable submitRunnable3 = list3.get(1);
                        if (submitRunnable3 != null) {
                            submitRunnable3.run();
                        }
                        if (cancelRunnable3 != null) {
                            cancelRunnable3.run();
                        }
                    } else {
                        ArrayList<Runnable> list4 = (ArrayList<Runnable>) msg.obj;
                        Runnable cancelRunnable4 = list4.get(0);
                        Runnable submitRunnable4 = list4.get(1);
                        if (submitRunnable4 != null) {
                            submitRunnable4.run();
                        }
                        if (cancelRunnable4 != null) {
                            cancelRunnable4.run();
                        }
                    }
                    break;
                case 4:
                    // Layout of obj: 0 is the Context, 1 a View or null, 2 to 5 the four dialog
                    // strings, and 6 a cancel Runnable or null.
                    @SuppressWarnings("unchecked")
                    ArrayList<Object> objectList = (ArrayList<Object>)msg.obj;

                    Runnable cancelRunnable5 = (Runnable) objectList.get(6);
                    if(cancelRunnable5 != null){
                        cancelRunnable5.run();
                    }

                    View viewPosition = (View) objectList.get(1);

                    // A non-null view is enabled again and its cached view entry is dropped, after
                    // the cancel runnable has run.
                    if(viewPosition != null){
                        viewPosition.setEnabled(true);
                        CacheManager.getInstance().remove("view",false);
                    }

                    final Context context = (Context) objectList.get(0);
                    // The progress dialog is closed before the no-root dialog is shown.
                    DialogFractory.closeProgressDialog(context);
                    DialogFractory.showAppNoRootDialog(context, (String)objectList.get(2),
                            (String)objectList.get(3), (String)objectList.get(4),
                            (String)objectList.get(5),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 打开网络地址
                                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://www.rootguide.example/howtoroot"));
                                    // Needed because context may be the application rather than an
                                    // Activity, and starting an activity from a non-Activity
                                    // context requires a new task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            }, null);

                    break;
                case 6:
                    // onCreate sends code 6 once, so alarm scheduling runs on the handler's thread
                    // after onCreate returns.
                    doTimingTask();
                    break;
            }
        }
    };

    /**
     * Thread id of the thread that ran onCreate in the main process; it stays 0 in other
     * processes.
     */
    private int mMainTid;

    @SuppressWarnings("unchecked")
	@Override
    public void onCreate() {
        super.onCreate();
        application = this;

        // In the analyzer process nothing below runs, so executorService, allActivities and the
        // other main-process state stay unset there.
        if(LeakCanary.isInAnalyzerProcess((Context) application)){
            return;
        }

        mRefWatcher = LeakCanary.install(application);

        SystemUtils.fixInputMethodLeak(this);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        EventDispatcher.getInstance().clear();
        ThreadUtils.init();

        int mainPid = SystemUtil.getMainProcessPid(this);

        // Everything in this block runs only in the main process; other processes get only crash
        // reporting, EventDispatcher clearing and ThreadUtils setup.
        if (mainPid == Process.myPid()) {

            // getCurrentProcessName returns null when the pid is not listed, and then the index is
            // not installed. installDefaultEventBus fails if a default bus already exists, so it
            // must come before any EventBus.getDefault() call.
            if(TextUtils.equals(getCurrentProcessName(), getPackageName())){

                EventBus.builder().addIndex(new EventBusIndex()).installDefaultEventBus();
            }

            AppLog.log("CcmtApplication onCreate()");

            AppConfig.cacheDir = getFileStreamPath("Ser").getAbsolutePath();

            AppConfig.fallbackCacheDir = getFileStreamPath("SerNotDelete").getAbsolutePath();

            executorService = Executors.newCachedThreadPool();

            mMainTid = Process.myTid();

            final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            // Wraps the previously installed default handler. It tears down app state first, then
            // delegates, then kills the process, so the process ends even if the previous handler
            // returns.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    android.util.Log.e("CcmtApplication", "Uncaught exception in thread " + thread.getName(), ex);
                    if (executorService != null && !executorService.isShutdown()) {
                        executorService.shutdown();
                        executorService = null;
                    }
                    if (allActivities != null) {
                        // Iterator.remove is used so that removing entries during the walk does
                        // not throw ConcurrentModificationException.
                        for (Iterator<Activity> it = allActivities.iterator(); it.hasNext(); ) {
                            Activity activity = it.next();
                            activity.onBackPressed();
                            it.remove();
                        }
                        allActivities = null;
                    }

                    if (AppConfig.serviceClasses != null) {
                        for (Iterator<Class<? extends Service>> it = AppConfig.serviceClasses.iterator(); it.hasNext(); ) {
                            Class serviceClass = it.next();
                            stopService(new Intent(application, serviceClass));
                            it.remove();
                        }
                        AppConfig.serviceClasses = null;
                    }

                    if (previousHandler != null) {
                        previousHandler.uncaughtException(thread, ex);
                    }
                    Process.killProcess(Process.myPid());
                }
            });

            String appPathAtSystem = DialogUtil.getAppPath(application.getPackageName(), false);

            AppLog.log("appPathAtSystem -> " + appPathAtSystem);

            DialogUtil.ensureDirectory(appPathAtSystem);

            List<String> strings = (List<String>) CacheManager.getInstance().get(
                    "dataPaths");
            AppLog.log("dataPaths -> " + strings);

            // Clears the storage directory on each main-process start, and ApkInstaller writes
            // patched APKs there, so a patched APK left from an earlier run is removed at the next
            // launch.
            FileUtils.deleteDirectory(FileSizeUtil.getStoragePath(application));

            CacheManager cacheManager = CacheManager.getInstance();

            Boolean lru_is_boot = (Boolean) cacheManager.get("lru_is_boot");

            // The flag is acted on whenever the key is present, whatever its value, and the key is
            // then removed so this runs once.
            if (lru_is_boot != null) {
                ForceStopStore.clearLruFlag(application, false);
                cacheManager.remove("lru_is_boot");
            }

            allActivities = new ArrayList<Activity>();

            // Posted rather than called directly, so doTimingTask runs after onCreate finishes,
            // while loadSoftwareData below runs synchronously on this thread.
            handler.sendEmptyMessage(6);

            loadSoftwareData();
        }
    }

    private void loadSoftwareData(){

        pm = this.getPackageManager();
        packInfos = pm.getInstalledPackages(0);
        packInfoCount = packInfos.size();
        try {
            // Looks up the hidden getPackageSizeInfo(String, IPackageStatsObserver) by reflection;
            // if it is absent the field keeps its previous value and loading still continues.
            SoftwareManageActivity.sGetPackageSizeInfoMethod = pm.getClass().
                    getMethod("getPackageSizeInfo",
                            String.class, IPackageStatsObserver.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        SoftwareManageActivity.loadSoftwareManageData();
    }

    public void checkNetWorkService() {
        // Starts the service only when it is not already running, so onStartCommand is not
        // repeated for an instance that is running.
        boolean is = TrafficFormatUtils.isServiceRunning(this, NetworkService.class.getName());
        if (!is) {
            startService(new Intent(this, NetworkService.class));
        }
    }

    public void doTimingTask() {
        AlarmManager alarmService = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        List<AppInfo> list = (List<AppInfo>) ObjectStorageUtils.readObject(application, "restore_list");
        // When restore_list yields null no alarm is set at all, including the repeating task
        // alarm.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Intent restoreIntent = new Intent(application, AlarmReceiver.class);
                // The request code is 0 for every item, so the per-package action is what keeps
                // the PendingIntents apart. Two items with the same package name share one
                // PendingIntent, which leaves a single alarm at the later item's end time.
                restoreIntent.setAction("action_single_" + list.get(i).getPackname());
                restoreIntent.putExtra("restore_item", (java.io.Serializable) list.get(i));
                PendingIntent pendingIntent = PendingIntent.getBroadcast(application, 0, restoreIntent, PendingIntent.FLAG_IMMUTABLE);
                // From API 19 plain set is inexact, so setWindow with a zero-length window asks
                // for delivery at endTime, which must be wall-clock milliseconds for RTC_WAKEUP.
                if (Build.VERSION.SDK_INT >= 19) {
                    alarmService.setWindow(AlarmManager.RTC_WAKEUP, list.get(i).getEndTime(), 0, pendingIntent);
                } else {
                    alarmService.set(AlarmManager.RTC_WAKEUP, list.get(i).getEndTime(), pendingIntent);
                }

            }
            // 每隔3秒唤醒一次
            Intent taskIntent = new Intent(application, AlarmReceiver.class);
            taskIntent.setAction("action_task");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(application, 0, taskIntent, PendingIntent.FLAG_IMMUTABLE);
            // The first alarm fires at once, and the platform may deliver repeating alarms
            // inexactly and stretch short intervals such as 3000 ms.
            alarmService.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 3000, pendingIntent);
        }
    }

    public static CcmtApplication getCcmtApplication() {
        return application;
    }

    public void executeAsyncTask(Runnable runnable) {
        if (runnable != null) {
            // executorService is null outside the main process and after the crash handler has
            // run, so calls work only in the main process before that. ApkInstaller relies on this
            // for patching.
            executorService.execute(runnable);
        }
    }

    public int getMainTid() {
        return mMainTid;
    }

    public void post(Runnable runnable) {
        if (runnable != null) {
            // Runs the runnable on the thread the handler was created on, the one that built the
            // application; null is ignored.
            handler.post(runnable);
        }
    }

    public boolean addActivity(Activity s) {
        return allActivities.add(s);
    }

    public boolean removeActivity(Activity obj) {
        return allActivities.remove(obj);
    }

	/*
     * 弹出卸载对话框
	 */

    public void showUninstallCCMTNavigationDialog(Context context,
                                                  final Runnable submitRunnable, Runnable cancelRunnable, boolean flag) {
        // With flag false, cancelRunnable runs at once on the caller's thread and no dialog
        // appears. With flag true, the dialog's click listener runs submitRunnable, so each branch
        // needs its own runnable to be non-null.
        if (!flag) {
            cancelRunnable.run();
        } else {
            DialogFractory.showUninstallCCMTNavigationDialog(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submitRunnable.run();
                }
            }, null);
        }

    }

    public void postJSONObject(String url, Map<String, Object> map, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, ApiCallback cacheCallback) {
        // Delegates to the shared ApiManager; the caller's listeners receive the response, and
        // cacheCallback is passed through as given.
        ManagerFactory.getApiManager().postJSONObject(url, map, listener, errorListener, cacheCallback);
    }
    public void postJSONArray(String url, Map<String, Object> map, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener, ApiCallback cacheCallback) {
        ManagerFactory.getApiManager().postJSONArray(url, map, listener, errorListener, cacheCallback);
    }

    private String getCurrentProcessName() {

        int pid = android.os.Process.myPid();

        String processName = null;

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        // Matches by pid and returns null if this pid is not among the running processes reported.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {

            if (process.pid == pid) {

                processName = process.processName;
                break;
            }
        }
        return processName;
    }
}
