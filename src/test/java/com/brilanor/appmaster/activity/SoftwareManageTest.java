/*
 * Exercises the software manager from the home button with three user apps and one system app
 * added to the package manager. The first test checks the user list's default and by-name order
 * and uninstalls one app through the system-uninstaller round trip. It then disables the system
 * app, checks its restore alarm and the restore screen's countdown hint, and restores it. The
 * second test saves a kept app into the restore list, has the application re-arm its alarm, and
 * delivers that alarm to the receiver so the app is uninstalled. Shell commands are checked in
 * PhoneShellLog from the length it had when the test began.
 */
package com.brilanor.appmaster.activity;

import static com.brilanor.appmaster.ScreenWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.PhoneShellLog;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.AppInfo;
import com.brilanor.appmaster.receiver.AlarmReceiver;
import com.brilanor.appmaster.util.ObjectStorageUtils;
import com.brilanor.appmaster.view.dropdownmenu.DropdownListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The software manager from home: user apps and their uninstall, system apps disabled, restored, and uninstalled by alarm. */
@RunWith(RobolectricTestRunner.class)
public class SoftwareManageTest {
    /**
     * One mebibyte; the apps' code sizes are set in these units.
     */
    private static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeListsUserAppsUninstallsOneAndRestoresADisabledSystemApp() throws Exception {
        // Log length at the start, so later checks search only commands this test caused.
        int logged = PhoneShellLog.text().length();
        // Waits until the application reports its own software load done before the test adds its
        // packages.
        waitFor(() -> CcmtApplication.application.isSoftwareLoadDone);
        install("com.example.chat", "Chat", 10 * MB, false);
        install("com.example.notes", "Notes", 2 * MB, false);
        install("com.example.game", "Game", 30 * MB, false);
        // Web browser is the only system app, so it belongs on the system page and never on the
        // user page.
        install("com.example.browser", "Web browser", 5 * MB, true);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.soft_manager).performClick();
        ActivityController<SoftwareManageActivity> controller = Robolectric.buildActivity(
                SoftwareManageActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        SoftwareManageActivity screen = controller.get();
        waitFor(() -> screen.systemSoftwareManageFragment != null && screen.systemSoftwareManageFragment.listView != null
                && names(screen.userSoftwareManageFragment.listView).contains("Notes"));
        ListView users = screen.userSoftwareManageFragment.listView;
        // The default order is by size, largest first: Game 30 MB, Chat 10 MB, Notes 2 MB.
        assertEquals("[Game, Chat, Notes]", testApps(users));
        assertFalse(names(users).contains("Web browser"));
        // The sort menu: its second item orders by name.
        View page = screen.userSoftwareManageFragment.getView();
        page.findViewById(R.id.chooseOrder).performClick();
        ((DropdownListView) page.findViewById(R.id.dropdownOrder)).linearLayout.getChildAt(2).performClick();
        assertEquals("[Chat, Game, Notes]", testApps(users));

        // Check "Notes" and uninstall it through the system uninstaller, which removes it and comes back.
        shadowOf(users).performItemClick(names(users).indexOf("Notes"));
        screen.userSoftwareManageFragment.uninstallButton.performClick();
        // A tip dialog may be showing after the button; if it is, its negative button dismisses it
        // and the uninstall goes on.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        if (tip != null && tip.isShowing()) {
            tip.findViewById(R.id.custom_dialog_negative).performClick();
        }
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent uninstall = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Stands in for the system uninstaller by removing the package before the result comes
        // back.
        shadowOf(app.getPackageManager()).deletePackage("com.example.notes");
        // The result is delivered between pause and resume, as it would be when returning from
        // another screen.
        controller.pause();
        shadowOf(screen).receiveResult(uninstall, Activity.RESULT_OK, null);
        controller.resume();
        waitFor(() -> !names(users).contains("Notes"));
        assertEquals("[Chat, Game]", testApps(users));

        // Disable the system app: row, tip, warning dialog.
        ListView systems = screen.systemSoftwareManageFragment.listView;
        int row = names(systems).indexOf("Web browser");
        // Tapping the row, then confirming two dialogs in turn, disables the app.
        systems.getAdapter().getView(row, null, systems).performClick();
        clickLatestDialog(R.id.custom_dialog_positive);
        clickLatestDialog(R.id.custom_dialog_positive);
        waitFor(() -> !names(systems).contains("Web browser"));
        // Disabling runs "pm disable-user" for the package.
        assertTrue(PhoneShellLog.text().substring(logged).contains("pm disable-user com.example.browser"));
        Button restore = screen.systemSoftwareManageFragment.restoreButton;
        assertEquals("Restore (1)", restore.getText().toString());
        // Disabling also schedules an alarm whose action is "action_single_" followed by the
        // package name.
        assertTrue(nextAlarmActions().contains("action_single_com.example.browser"));

        // The restore screen lists it with its time left; restoring runs pm enable and brings it back.
        restore.performClick();
        Intent toRestore = shadowOf(screen).getNextStartedActivityForResult().intent;
        RestoreActivity restoreScreen = Robolectric.buildActivity(RestoreActivity.class, toRestore).setup().get();
        ListView kept = restoreScreen.findViewById(R.id.listview);
        assertEquals("[Web browser]", names(kept).toString());
        TextView left = (TextView) kept.getAdapter().getView(0, null, kept).findViewById(R.id.app_text);
        // The hint's red span is the days-left text, which may read 2d or 3d; the whole hint is
        // then checked around it.
        Spanned hint = (Spanned) left.getHint();
        ForegroundColorSpan red = hint.getSpans(0, hint.length(), ForegroundColorSpan.class)[0];
        String left3Days = hint.subSequence(hint.getSpanStart(red), hint.getSpanEnd(red)).toString();
        assertTrue(left3Days, left3Days.matches("[23]d"));
        assertEquals("Uninstalled in " + left3Days + " unless restored", hint.toString());
        // Restoring runs "pm enable", closes the restore screen, and sends a result back.
        kept.getAdapter().getView(0, null, kept).findViewById(R.id.bt_restore).performClick();
        waitFor(restoreScreen::isFinishing);
        assertTrue(PhoneShellLog.text().substring(logged).contains("pm enable com.example.browser"));
        // Once that result is delivered, the app is back on the system page and the restore count
        // drops to 0.
        shadowOf(screen).receiveResult(toRestore, shadowOf(restoreScreen).getResultCode(), shadowOf(restoreScreen).getResultIntent());
        assertTrue(names(systems).contains("Web browser"));
        assertEquals("Restore (0)", restore.getText().toString());
    }

    @Test
    public void restoreAlarmRearmedAtStartUninstallsTheKeptApp() throws Exception {
        int logged = PhoneShellLog.text().length();
        AppInfo kept = new AppInfo();
        kept.setPackname("com.example.kept");
        // The kept app's restore window ends one second from now.
        kept.setEndTime(System.currentTimeMillis() + 1000);
        ObjectStorageUtils.saveObject(app, "restore_list", new ArrayList<>(Collections.singletonList(kept)));
        // doTimingTask reads the saved restore list and schedules an alarm for each kept app.
        CcmtApplication.application.doTimingTask();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
        Intent fired = null;
        // Picks out the scheduled alarm whose action names the kept package.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ("action_single_com.example.kept".equals(intent.getAction())) {
                fired = intent;
            }
        }
        // The alarm's intent is handed straight to the receiver instead of waiting for it to fire.
        new AlarmReceiver().onReceive(app, fired);
        // Handling the alarm uninstalls the app and empties the saved restore list.
        waitFor(() -> ((List<?>) ObjectStorageUtils.readObject(app, "restore_list")).isEmpty());
        assertTrue(PhoneShellLog.text().substring(logged).contains("pm uninstall com.example.kept"));
    }

    private void install(String packageName, String label, long size, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM decides which page lists the app; every app is marked installed.
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED | (system ? ApplicationInfo.FLAG_SYSTEM : 0);
        PackageStats stats = new PackageStats(packageName);
        // The size the screens show and sort by comes from these stats' code size.
        stats.codeSize = size;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // With no adapter set yet the result is empty, so waitFor polls can call this before the
        // list is ready.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.app_name)).getText().toString());
        }
        return names;
    }

    private static String testApps(ListView list) {
        List<String> names = names(list);
        // Keeps only the three test apps, in list order, so other installed packages do not change
        // the compared string.
        names.retainAll(Arrays.asList("Chat", "Game", "Notes"));
        return names.toString();
    }

    private List<String> nextAlarmActions() {
        List<String> actions = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(
                android.content.Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Each scheduled alarm's saved intent action, in the order the shadow reports them.
            actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        return actions;
    }

    private static void clickLatestDialog(int button) {
        // Idling first lets the dialog be shown; idling after runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the worker threads run, handing their results to the main thread, until done. */
}
