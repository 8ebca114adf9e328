/*
 * Tests the memory boost screen, its auto-start manager and the auto-start sort order on a
 * Robolectric device whose running apps are real host processes. Each test installs fake packages
 * with a boot receiver, starts a long-lived process named after the package and waits until /proc
 * lists it; ProcessMemoryShadow then reports each pid's resident memory. memory() sets the device
 * to 1 GB free of 4 GB before every test, and stopApps ends the processes and removes the data
 * folders afterwards. Waits go through ScreenWait.waitFor, because the screens scan on worker
 * threads and post their results through the main looper.
 */
package com.brilanor.appmaster.activity;

import static com.brilanor.appmaster.ScreenWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brilanor.appmaster.PhoneShellLog;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.AutoStartInfo;
import com.brilanor.appmaster.bean.processs.ProcessDetail;
import com.brilanor.appmaster.bean.processs.ProcessEntry;
import com.brilanor.appmaster.order.SoftwareOrderComparator;
import com.brilanor.appmaster.receiver.AutoStartBootReceiver;
import com.brilanor.appmaster.util.ForceStopStore;
import com.brilanor.appmaster.util.ObjectStorageUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The memory boost screen from home and the auto-start manager from its row. The running apps are
 * real processes on this machine, named as the phone names an app's process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostScreensTest.ProcessMemoryShadow.class)
public class BoostScreensTest {
    private static final long GB = 1024L * 1024 * 1024;
    /** Package names of this run alone: another run's processes on this machine are not its apps. */
    private static final String PKG = "com.example.run"
            + ManagementFactory.getRuntimeMXBean().getName().split("@")[0] + ".";
    /**
     * JUnit makes a new instance for each test, so these lists hold only what the running test
     * started or created.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    private final List<Process> processes = new ArrayList<>();
    private final List<File> dataDirs = new ArrayList<>();

    @Before
    public void memory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = GB;
        info.totalMem = 4 * GB;
        shadowOf(am).setMemoryInfo(info);
    }

    @After
    public void stopApps() {
        processes.forEach(Process::destroy);
        dataDirs.forEach(File::delete);
    }

    @Test
    public void homeButtonListsRunningAppsAndBoostKillsTheCheckedUnlockedOne() throws Exception {
        // Both run as host processes named after their packages; Chat's lock is stored under its
        // label, and Chat's row must survive the boost below.
        run(install(PKG + "game", "Game", false));
        run(install(PKG + "chat", "Chat", false));
        ObjectStorageUtils.putValue(app, "process_lock", "Chat", true);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.accelerator).performClick();
        // home queued this intent when the button was clicked; visible() attaches the window so
        // that rows get positions on screen.
        AcceleActivity screen = Robolectric.buildActivity(AcceleActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        ListView list = screen.findViewById(R.id.listview_accelerator);
        // The test takes a ProcessEntry as the list's last item as the sign that the scan has
        // finished.
        waitFor(() -> list.getAdapter().getItem(list.getAdapter().getCount() - 1) instanceof ProcessEntry);
        // Sets are compared, so row order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("Game", "Chat")), new HashSet<>(processRows(list)));
        assertEquals("Memory: 1.0G/4.0G", ((TextView) screen.findViewById(R.id.textview_memory)).getText().toString());
        // The scan's progress covers no row; a tap on a row's body unticks it and ticks it again.
        int game = processRows(list).indexOf("Game") + 1;
        assertFalse(Rect.intersects(onScreen(screen.findViewById(R.id.fl_progress)), onScreen(list.getChildAt(game))));
        CheckBox box = list.getChildAt(game).findViewById(R.id.cb_children);
        // Each tap is a touch sequence on the row body, not a click on the checkbox, so the row's
        // own click handling must toggle it.
        tap(list, game);
        assertFalse(box.isChecked());
        tap(list, game);
        assertTrue(box.isChecked());

        // Boost kills the checked rows; Chat stays, and the activity manager's shadow records game
        // as the package whose background processes were killed.
        screen.findViewById(R.id.bt_accelerator_bottom).performClick();
        waitFor(() -> !processRows(list).contains("Game"));
        assertEquals(Collections.singletonList("Chat"), processRows(list));
        assertEquals(PKG + "game", shadowOf(am).getBackgroundPackage());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // The rating dialog's feedback: the field takes 200 characters at most.
        ShadowDialog.getLatestDialog().findViewById(R.id.feedback).performClick();
        // The screen queued this intent, not home, since the dialog belongs to the boost screen.
        BugreportActivity feedback = Robolectric.buildActivity(BugreportActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        TextView field = feedback.findViewById(R.id.content);
        // 250 characters go in and 200 are kept, and num_tv must then read 0.
        field.setText(String.join("", Collections.nCopies(250, "a")));
        assertEquals(200, field.length());
        assertEquals("0", ((TextView) feedback.findViewById(R.id.num_tv)).getText().toString());
    }

    @Test
    public void withNothingToBoostTheHeaderShowsTheShareOfMemoryInUse() throws Exception {
        // Nothing is started, so no rows are listed, and the header shows the share in use: (4 GB
        // − 1 GB) / 4 GB = 75 %.
        AcceleActivity screen = Robolectric.buildActivity(AcceleActivity.class).setup().get();
        TextView unit = screen.findViewById(R.id.tv_process_size_unit);
        waitFor(() -> "%".contentEquals(unit.getText()));
        assertEquals("75", ((TextView) screen.findViewById(R.id.tv_process_size)).getText().toString());
    }

    @Test
    public void autoStartRowListsBootAppsByPageAndTurningOneOffRecordsItsCommand() throws Exception {
        // Alarm is a user app and Sync carries FLAG_SYSTEM; both have a boot receiver, so both
        // count toward the two auto-start apps.
        run(install(PKG + "alarm", "Alarm", false));
        run(install(PKG + "sync", "Sync", true));

        AcceleActivity boost = Robolectric.buildActivity(AcceleActivity.class).setup().visible().get();
        ListView rows = boost.findViewById(R.id.listview_accelerator);
        waitFor(() -> rows.getAdapter().getItem(rows.getAdapter().getCount() - 1) instanceof ProcessEntry);
        // The test expects the auto-start row second to last, just above the final ProcessEntry.
        int autoStart = rows.getAdapter().getCount() - 2;
        // setSelection scrolls the row into view and idle lets layout run; getChildAt counts from
        // the first visible row, hence the subtraction.
        rows.setSelection(autoStart);
        shadowOf(Looper.getMainLooper()).idle();
        View autoStartRow = rows.getChildAt(autoStart - rows.getFirstVisiblePosition());
        assertEquals("2 apps start by themselves", ((TextView) autoStartRow.findViewById(R.id.tv_accelerator_title)).getText().toString());
        assertEquals("Open", ((Button) autoStartRow.findViewById(R.id.bt_clear)).getText().toString());
        tap(rows, autoStart);
        ShadowActivity.IntentForResult started = shadowOf(boost).getNextStartedActivityForResult();
        assertEquals(300, started.requestCode);
        Intent open = started.intent;

        ActivityController<AutoStartManagerActivity> manager = Robolectric.buildActivity(
                AutoStartManagerActivity.class, open).setup().visible();
        // Page 0 holds user apps and page 1 system apps, as the asserts below check against
        // FLAG_SYSTEM.
        ListView user = page(manager.get(), 0);
        ListView system = page(manager.get(), 1);
        waitFor(() -> user.getAdapter() != null && system.getAdapter() != null);
        assertTrue(labels(user).contains("Alarm") && !labels(user).contains("Sync"));
        assertTrue(labels(system).contains("Sync") && !labels(system).contains("Alarm"));

        AutoStartInfo alarm = (AutoStartInfo) user.getAdapter().getItem(labels(user).indexOf("Alarm"));
        assertTrue(alarm.isEnabled());
        // getView with no recycled view builds a fresh row bound to Alarm; clicking its body opens
        // the confirmation dialog, which is accepted next.
        user.getAdapter().getView(labels(user).indexOf("Alarm"), null, user)
                .findViewById(R.id.rl_app_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        waitFor(() -> ForceStopStore.load(app) != null);
        assertEquals(Collections.singletonList("am force-stop " + PKG + "alarm"), ForceStopStore.load(app));
        // The same AutoStartInfo object held by the adapter is switched off in place.
        assertFalse(alarm.isEnabled());

        // Destroying and rebuilding with the same intent shows that the off state comes from
        // storage, not from the old activity.
        manager.pause().stop().destroy();
        AutoStartManagerActivity again = Robolectric.buildActivity(AutoStartManagerActivity.class, open)
                .setup().get();
        ListView reopened = page(again, 0);
        waitFor(() -> reopened.getAdapter() != null);
        int at = labels(reopened).indexOf("Alarm");
        assertFalse(((CheckBox) reopened.getAdapter().getView(at, null, reopened).findViewById(R.id.switch1)).isChecked());

        // Shut down, then started again: the app turned off is stopped through the root shell.
        new AutoStartBootReceiver().onReceive(app, new Intent(Intent.ACTION_SHUTDOWN));
        // This clears the default EventBus, as FreshAppProcess does between tests, so onCreate can
        // install its own as a fresh process would after boot.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        app.onCreate();
        waitFor(() -> PhoneShellLog.ran("am force-stop " + PKG + "alarm"));
    }

    @Test
    public void sortingPutsEnabledAppsFirstAndKeepsTheirLabels() {
        List<AutoStartInfo> apps = new ArrayList<>(Arrays.asList(
                info("Zip", false), info("App Master Lite", true), info("Maps", true)));
        // Sorting twice checks that an already sorted list keeps its order.
        Collections.sort(apps, new SoftwareOrderComparator());
        Collections.sort(apps, new SoftwareOrderComparator());
        List<String> labels = new ArrayList<>();
        apps.forEach(a -> labels.add(a.getLabel()));
        // Enabled apps come first with Maps ahead of App Master Lite, Zip comes last, and every
        // label is unchanged.
        assertEquals(Arrays.asList("Maps", "App Master Lite", "Zip"), labels);
    }

    private static AutoStartInfo info(String label, boolean enabled) {
        AutoStartInfo info = new AutoStartInfo();
        info.setLabel(label);
        // Package names differ by label length: Zip gives com.example.3, Maps com.example.4 and
        // App Master Lite com.example.15.
        info.setPackageName("com.example." + label.length());
        info.setEnabled(enabled);
        return info;
    }

    /** Installs an app with a boot receiver; its data folder is where the phone keeps one per app. */
    private String install(String packageName, String label, boolean system) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = packageName;
        pkg.applicationInfo.nonLocalizedLabel = label;
        pkg.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        ActivityInfo receiver = new ActivityInfo();
        receiver.name = packageName + ".BootReceiver";
        receiver.packageName = packageName;
        receiver.applicationInfo = pkg.applicationInfo;
        pkg.receivers = new ActivityInfo[]{receiver};
        shadowOf(app.getPackageManager()).installPackage(pkg);
        File data = new File("/data/data", packageName);
        // mkdirs returns true only when it created the folder, so stopApps deletes just the
        // folders made here; without write access to /data/data nothing is recorded.
        if (data.mkdirs()) {
            dataDirs.add(data);
        }
        return packageName;
    }

    /** Starts a process on this machine under the app's process name and waits until /proc shows it. */
    private void run(String processName) throws Exception {
        // exec -a replaces bash with cat and sets argv[0] to the name, for example
        // com.example.run1234.game; cat blocks on its open stdin, so it runs until destroy.
        processes.add(new ProcessBuilder("bash", "-c", "exec -a " + processName + " cat").start());
        waitFor(() -> {
            File[] all = new File("/proc").listFiles();
            for (File dir : all) {
                try {
                    String cmdline = new String(Files.readAllBytes(new File(dir, "cmdline").toPath()), StandardCharsets.UTF_8);
                    // cmdline holds NUL-terminated arguments, so only a process whose single
                    // argument is the name matches; entries without a readable cmdline land in the
                    // catch.
                    if (cmdline.equals(processName + "\0")) {
                        return true;
                    }
                } catch (Exception ignored) {
                    // not a process, or gone
                }
            }
            return false;
        });
    }

    /** A finger's tap on the body of the list's row at position, as the touch screen delivers it. */
    private static void tap(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The coordinates are relative to the list, as getLeft and getTop are, and fall a quarter
        // of the way across and halfway down the row.
        float x = row.getLeft() + row.getWidth() / 4f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // ListView posts the row's click on ACTION_UP; 200 ms of looper time lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Bounds are in screen space, so views under different parents can be compared with
        // Rect.intersects.
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static List<String> processRows(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only ProcessDetail items count as app rows; their names come from views the adapter
            // builds fresh.
            if (adapter.getItem(i) instanceof ProcessDetail) {
                names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_children_name)).getText().toString());
            }
        }
        return names;
    }

    private static List<String> labels(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_app_name)).getText().toString());
        }
        return names;
    }

    private static ListView page(AutoStartManagerActivity manager, int position) {
        for (Fragment fragment : manager.getSupportFragmentManager().getFragments()) {
            // Each page fragment carries its index in the "position" argument; if none matches, an
            // AssertionError is thrown.
            if (fragment.getArguments().getInt("position") == position) {
                return fragment.getView().findViewById(R.id.lv_auto_start);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** Lets worker threads run, handing their events to the main thread, until done. */

    /** The phone's activity service measures each process; here its resident memory from /proc. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        /**
         * AppLauncher uses this shadow too. A line like "VmRSS: 5120 kB" keeps only its digits, so
         * otherPss becomes 5120 (kB); a process that has ended leaves a zeroed MemoryInfo.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                try {
                    for (String line : Files.readAllLines(new File("/proc/" + pids[i] + "/status").toPath())) {
                        if (line.startsWith("VmRSS:")) {
                            infos[i].otherPss = Integer.parseInt(line.replaceAll("\\D", ""));
                        }
                    }
                } catch (Exception gone) {
                    // the process ended: nothing measured
                }
            }
            return infos;
        }
    }
}
