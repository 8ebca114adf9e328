/*
 * Feeds each traffic receiver the intent it handles and checks the effect through Robolectric
 * shadows and PhoneShellLog, where the firewall commands are logged. Boot must start
 * NetworkService and put back a stored Wi-Fi block. A package-added intent must apply the new-app
 * defaults and their rule. The service's timed-window alarms must switch mobile data off and back
 * on. Each test sets the AppSettings and NetworkSettings singletons before the receiver runs.
 */
package com.brilanor.appmaster.receiver;

import static com.brilanor.appmaster.ScreenWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.brilanor.appmaster.PhoneShellLog;
import com.brilanor.appmaster.d.AppSettings;
import com.brilanor.appmaster.service.NetworkService;
import com.brilanor.appmaster.service.NetworkSettings;
import com.brilanor.appmaster.util.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.List;

/**
 * Each traffic receiver gets the intent it is registered for and has its effect.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootCompletedStartsTheServiceAndPutsTheFirewallRulesBack() throws Exception {
        // Uid 10301 is stored as blocked on Wi-Fi, so boot must write its afwall-wifi-wan reject
        // rule.
        AppSettings.getInstance().addWifiUids(Collections.singletonList(10301));

        // The log's current length is noted so that only lines written after the broadcast count.
        int logged = PhoneShellLog.text().length();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(NetworkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        awaitPhoneShell(logged, "iptables -A afwall-wifi-wan -m owner --uid-owner 10301 -j afwall-reject");
    }

    @Test
    public void newAppGetsTheNewAppDefaultAndTheRulesAreApplied() throws Exception {
        // With saving on, a new app gets mobile off and Wi-Fi on, which below means a 3g reject
        // rule, 10302 in the mobile uid set and 10302 absent from the Wi-Fi set.
        NetworkSettings.getInstance().setTrafficSaveSwitch(true);
        NetworkSettings.getInstance().setNewAppDefaultMobileSwitcher(false);
        NetworkSettings.getInstance().setNewAppDefaultWifiSwitcher(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.newapp";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.uid = 10302;
        info.requestedPermissions = new String[]{"android.permission.INTERNET"};
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(info);

        // The uid travels in EXTRA_UID, as in the system's package-added broadcast.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.newapp"))
                .putExtra(Intent.EXTRA_UID, 10302);
        // The manifest's filter (package scheme) takes it; Robolectric's sendBroadcast would not
        // match a manifest receiver's data, so it is handed over as the system would.
        assertEquals(PackageReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name);
        int logged = PhoneShellLog.text().length();
        new PackageReceiver().onReceive(app, added);

        awaitPhoneShell(logged, "iptables -A afwall-3g-home -m owner --uid-owner 10302 -j afwall-reject");
        assertTrue(AppSettings.getInstance().getMobileUids().contains(10302));
        assertFalse(AppSettings.getInstance().getWifiUids().contains(10302));
    }

    @Test
    public void timedWindowStopsMobileDataAtItsStartAndRestoresItAtItsEnd() throws Exception {
        NetworkSettings.getInstance().setTrafficSaveSwitch(true);
        // A window from 23:00 to 07:00, which crosses midnight.
        NetworkSettings.getInstance().setDisableNetworkTimezoneSwitcher(true);
        NetworkSettings.getInstance().setDisableNetworkTimezoneStart("23:00");
        NetworkSettings.getInstance().setDisableNetworkTimezoneEnd("07:00");
        mobileDataOn(app);
        // The service arms the window's two alarms as it starts.
        ServiceController<NetworkService> service = Robolectric.buildService(NetworkService.class).create();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // One alarm for the window's start and one for its end.
        assertEquals(2, scheduled.size());
        // ScheduledAlarm sorts by trigger time; after sorting, the earlier alarm is treated as the
        // start.
        Collections.sort(scheduled);
        // getSavedIntent reads the intent back out of the alarm's PendingIntent.
        Intent start = shadowOf(scheduled.get(0).operation).getSavedIntent();
        assertEquals(TrafficAlarmReceiver.class.getName(), start.getComponent().getClassName());

        // Sent as the alarm sends it (the scheduler built its intents for the first application
        // of this test process).
        app.sendBroadcast(start);
        // The receiver's effect is polled for rather than expected at once.
        waitFor(() -> !NetworkUtil.isMobileDataEnabled(app));

        // The second alarm must turn mobile data back on.
        app.sendBroadcast(shadowOf(scheduled.get(1).operation).getSavedIntent());
        waitFor(() -> NetworkUtil.isMobileDataEnabled(app));
        service.destroy();
    }

    /**
     * Mobile data on, readable through ConnectivityManager as on a phone.
     */
    public static void mobileDataOn(Context context) {
        // Registers the manager as the one for the default data subscription, so lookups by that
        // id reach this shadow, then turns data on.
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
        shadowOf(telephony).setDataEnabled(true);
    }

    /**
     * Waits for the rooted-shell stand-in to record the command line after the first {@code from}
     * characters of its log.
     */
    private static void awaitPhoneShell(int from, String line) throws Exception {
        // substring(from) drops what earlier steps logged, and the trailing newline requires the
        // command to end its line.
        waitFor(() -> PhoneShellLog.text().substring(from).contains(line + "\n"));
    }
}
