/*
 * Runs NetworkService as the application starts it, with TrafficStats' per-uid counters replaced
 * by the UidCounters shadow so that the test decides how many bytes each uid has moved. The first
 * test moves bytes on mobile, switches to Wi-Fi with a connectivity broadcast, moves more bytes,
 * shuts down, and reads the stored rows back through the service's INetwork binder. The second
 * test checks the screen-off delay and unlock. Singletons are reset before each test, and the
 * service built by startService is destroyed after it.
 */
package com.brilanor.appmaster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.INetwork;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Looper;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.bean.po.TrafficInfo;
import com.brilanor.appmaster.io.ContextTask;
import com.brilanor.appmaster.manager.TrafficDatabase;
import com.brilanor.appmaster.receiver.DynamicBootReceiver;
import com.brilanor.appmaster.receiver.TrafficReceiversTest;
import com.brilanor.appmaster.util.NetworkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * NetworkService started as the home screen starts it, with per-uid byte counters that the test
 * moves (Robolectric's TrafficStats has none of its own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NetworkServiceTest.UidCounters.class)
public class NetworkServiceTest {
    /**
     * Cast to CcmtApplication so that startService can call checkNetWorkService.
     */
    private final CcmtApplication app = (CcmtApplication) RuntimeEnvironment.getApplication();
    private ServiceController<NetworkService> service;

    @Implements(TrafficStats.class)
    public static class UidCounters {
        /**
         * Running received-byte totals per uid; the field is static so the shadow's static methods
         * can read it, and move only adds to it.
         */
        static final Map<Integer, Long> BYTES = new HashMap<>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return BYTES.getOrDefault(uid, 0L);
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            // Sent bytes are half the received count, with integer division: 300 gives 150.
            return BYTES.getOrDefault(uid, 0L) / 2;
        }
    }

    /**
     * Singletons that outlive an application in this test process: a fresh start, as on a phone.
     */
    @Before
    public void freshProcess() {
        // Closes the stored database and clears ContextTask's static instance, so neither carries
        // over from an earlier test.
        TrafficDatabase.getInstance().close();
        ReflectionHelpers.setStaticField(ContextTask.class, "instance", null);
    }

    @Test
    public void storesEachUidsDeltaPerHourAndNetworkAndServesIt() throws Exception {
        install("com.example.reader", 10101);
        install("com.example.player", 10102);
        // These counts exist before the service starts; 1000 and 2000 appear in no total below,
        // only the later moves do.
        move(10101, 1000);
        move(10102, 2000);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        INetwork binder = startService();

        move(10101, 300);
        move(10102, 600);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The broadcast comes after the switch to Wi-Fi, yet the 300 and 600 moved before it are
        // booked as mobile.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        move(10101, 80);
        move(10102, 40);
        // The receiver the service registered for boot and shutdown.
        DynamicBootReceiver.getInstance().onReceive(app, new Intent(Intent.ACTION_SHUTDOWN));
        idle();

        Map<String, TrafficInfo> byPackage = new HashMap<>();
        // The range 0 to Long.MAX_VALUE takes every stored row; a later row for the same package
        // replaces an earlier one in the map.
        for (TrafficInfo info : binder.getTrafficInfoList(0, Long.MAX_VALUE)) {
            byPackage.put(info.getPackageName(), info);
        }
        // Rx plus half as much Tx: 300 -> 450 on mobile, then 80 -> 120 on Wi-Fi.
        assertEquals(450, byPackage.get("com.example.reader").getMobileTraffic());
        assertEquals(120, byPackage.get("com.example.reader").getWifiTraffic());
        // Player: 600 plus 300 sent gives 900 on mobile; 40 plus 20 gives 60 on Wi-Fi.
        assertEquals(900, byPackage.get("com.example.player").getMobileTraffic());
        assertEquals(60, byPackage.get("com.example.player").getWifiTraffic());
        // Rows are kept per app and hour, stamped with the hour's start.
        long total = 0;
        for (TrafficInfo row : binder.getTrafficInfoListByType("com.example.player", 4)) {
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(row.getTrafficTime());
            // All three fields are non-negative, so a sum of 0 means each of them is 0.
            assertEquals(0, time.get(Calendar.MINUTE) + time.get(Calendar.SECOND) + time.get(Calendar.MILLISECOND));
            total += row.getMobileTraffic() + row.getWifiTraffic();
        }
        // 900 + 60 = 960, so the type-4 rows together hold all of the player's mobile and Wi-Fi
        // traffic.
        assertEquals(960, total);
    }

    @Test
    public void screenOffStopsMobileDataAfterTheSetDelayAndUnlockRestoresIt() throws Exception {
        NetworkSettings.getInstance().setTrafficSaveSwitch(true);
        NetworkSettings.getInstance().setDisableNetworkLockSwitcher(true);
        // A delay of 5 matches the five minutes the main looper is advanced below: data is still
        // on right after screen off and off once that time has passed.
        NetworkSettings.getInstance().setDisableNetworkLockTimeLength(5);
        TrafficReceiversTest.mobileDataOn(app);
        startService();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(NetworkUtil.isMobileDataEnabled(app));
        // idleFor moves the looper's clock forward and runs the work that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertFalse(NetworkUtil.isMobileDataEnabled(app));

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertTrue(NetworkUtil.isMobileDataEnabled(app));
    }

    private INetwork startService() {
        // checkNetWorkService records the service start; its intent is used both to build the
        // service and to bind it, and startCommand passes flags 0 and start id 1.
        app.checkNetWorkService();
        Intent start = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(NetworkService.class, start).create().startCommand(0, 1);
        idle();
        return INetwork.Stub.asInterface(service.get().onBind(start));
    }

    @After
    public void stopService() {
        // Both tests call startService, so service is set by the time this runs.
        service.destroy();
    }

    private void install(String packageName, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.requestedPermissions = new String[]{"android.permission.INTERNET"};
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void move(int uid, long rxBytes) {
        // Adds to the uid's running total, as a real counter only grows.
        UidCounters.BYTES.merge(uid, rxBytes, Long::sum);
    }

    private void setNetwork(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void idle() {
        // Runs the main looper's pending work, so posted receiver and service tasks finish before
        // the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
