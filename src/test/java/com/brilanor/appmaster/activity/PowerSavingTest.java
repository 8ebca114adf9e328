/*
 * Tests the power screen and the two screens it opens. The first test starts two real shell
 * processes and reads their CPU time from /proc. It lists them through the shadow ActivityManager
 * and checks that the screen shows each one's share of the total. It then quick-saves with one app
 * unpicked and checks that only the picked app is force-stopped. The second test switches Wi-Fi,
 * Bluetooth and sync off, applies the power profile, and checks the system settings it writes. The
 * @After method destroys every started process.
 */
package com.brilanor.appmaster.activity;

import static com.brilanor.appmaster.ScreenWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.brilanor.appmaster.PhoneShellLog;
import com.brilanor.appmaster.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The power screen from home, with two apps running in processes of this machine (no battery-stats
 * service here, so the shares come from their CPU time in /proc), then quick saving.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PowerSavingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shell processes started by run(); stopProcesses() destroys them after each test.
     */
    private final List<Process> started = new ArrayList<>();
    /**
     * The running-process list handed to the shadow ActivityManager, one entry per run() call.
     */
    private final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();

    @Test
    public void homeButtonListsAppSharesOfCpuTimeAndQuickSavingStopsThePickedApps() throws Exception {
        // The game counts four times as far as the music app, so its CPU time and share come out
        // larger.
        long game = run("com.example.game", "Game", 200000), music = run("com.example.music", "Music", 50000);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.power_saving).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        ConsumptionActivity power = Robolectric.buildActivity(ConsumptionActivity.class, next).setup().get();
        ViewGroup list = power.findViewById(R.id.consumption_listview);
        waitFor(() -> list.getChildCount() >= 2);
        // Rows are expected in order Game then Music, each with its share of the two apps' total
        // ticks.
        assertEquals(Arrays.asList("Game " + share(game, game + music), "Music " + share(music, game + music)),
                Arrays.asList(row(list, 0), row(list, 1)));

        power.findViewById(R.id.bt_quick_optimize).performClick();
        QuickOptimizeActivity quick = Robolectric.buildActivity(QuickOptimizeActivity.class,
                shadowOf(power).getNextStartedActivity()).setup().get();
        GridView grid = quick.findViewById(R.id.gridView);
        waitFor(() -> grid.getChildCount() == 2);
        // Unpicked, the app stays listed with its box clear, also when the rows are bound again.
        grid.getChildAt(1).findViewById(R.id.cb_quick).performClick();
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, grid.getChildCount());
        assertFalse(((CheckBox) grid.getChildAt(1).findViewById(R.id.cb_quick)).isChecked());
        quick.findViewById(R.id.bt_quick_optimize_bottom).performClick();
        // Quick saving runs a force-stop shell command for the picked game, recorded in
        // PhoneShellLog.
        waitFor(() -> PhoneShellLog.ran("am force-stop com.example.game"));
        // The stopped apps' cells shrink away, frame by frame, before the screen closes.
        View screen = quick.getWindow().getDecorView();
        // A bitmap canvas the size of the window, reused for every drawn frame.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Draws a frame on each poll so the shrink animation advances, until the screen finishes.
        waitFor(() -> {
            drawFrame(screen, frame);
            return quick.isFinishing();
        });
        // The unpicked music app is never force-stopped.
        assertFalse(PhoneShellLog.ran("am force-stop com.example.music"));
    }

    @Test
    public void titleButtonOpensTheProfileWhoseApplySetsTheChosenSettings() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi, Bluetooth and sync start off, so the asserts below pass only if applying the
        // profile turns them on.
        wifi.setWifiEnabled(false);
        BluetoothAdapter.getDefaultAdapter().disable();
        ContentResolver.setMasterSyncAutomatically(false);
        ConsumptionActivity power = Robolectric.buildActivity(ConsumptionActivity.class).setup().get();
        power.findViewById(R.id.title_setting_btn).performClick();
        ConsumptionConfigActivity profile = Robolectric.buildActivity(ConsumptionConfigActivity.class,
                shadowOf(power).getNextStartedActivity()).setup().get();

        // Toggles Wi-Fi, Bluetooth and sync, taps the sleep-time choice, then applies; the order
        // matters because apply comes last.
        for (int choice : new int[]{R.id.power_setting_wifi, R.id.power_setting_bluetooth,
                R.id.power_setting_sync, R.id.tv_sleep_state, R.id.bt_apply_bottom}) {
            profile.findViewById(choice).performClick();
        }
        assertTrue(wifi.isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        // Applying writes a screen-off timeout of 60000 ms and a brightness of 26 to system
        // settings.
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(26, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    @After
    public void stopProcesses() {
        // Ends each test's shell processes, which would otherwise sleep on for up to 60 seconds.
        started.forEach(Process::destroy);
    }

    /**
     * Installs the app and starts its process here: it counts to loops, then sleeps, so its CPU
     * time stays put. Returns that time in clock ticks.
     */
    private long run(String packageName, String label, int loops) throws Exception {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = appInfo.packageName = packageName;
        info.applicationInfo = appInfo;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The shell prints its own pid first, loops, then execs sleep, so the process keeps that
        // pid but its name becomes sleep.
        Process p = new ProcessBuilder("sh", "-c",
                "echo $$; i=0; while [ $i -lt " + loops + " ]; do i=$((i+1)); done; exec sleep 60").start();
        started.add(p);
        // The first output line is that pid; it is registered as the app's running process.
        int pid = Integer.parseInt(new BufferedReader(new InputStreamReader(p.getInputStream())).readLine());
        processes.add(new ActivityManager.RunningAppProcessInfo(packageName, pid, new String[]{packageName}));
        Path stat = Paths.get("/proc/" + pid + "/stat");
        // The name in /proc/<pid>/stat turns to "(sleep)" only after the loop ends, so the CPU
        // time read next no longer grows.
        waitFor(() -> read(stat).contains(" (sleep) "));
        String[] fields = read(stat).split(" ");
        // Zero-based stat fields 13 to 16 are user time, system time and the waited-for children's
        // user and system time, all in clock ticks; the name "(sleep)" has no space, so the split
        // keeps those indices.
        return Long.parseLong(fields[13]) + Long.parseLong(fields[14]) + Long.parseLong(fields[15]) + Long.parseLong(fields[16]);
    }

    /** The share as the list shows it: cut (not rounded) to one decimal. */
    private static String share(long ticks, long total) {
        // For example, 30 ticks of 70 gives 1000 * 30 / 70 = 428.57, floored to 428, then 42.8,
        // shown as "42.8%" where rounding would give 42.9.
        return String.format("%.1f%%", Math.floor(1000.0 * ticks / total) / 10);
    }

    private static String row(ViewGroup list, int index) {
        View row = list.getChildAt(index);
        return ((TextView) row.findViewById(R.id.tv_power_usage_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_power_usage_percent)).getText();
    }

    /** Draws the window as its frame source does (no display here): at the clock's frame time. */
    private static void drawFrame(View window, Canvas frame) {
        // Drawing time lives in the view's hidden attach info, so it is set by reflection to the
        // current uptime before each draw.
        try {
            Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(window);
            Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            drawingTime.setLong(info, SystemClock.uptimeMillis());
        } catch (ReflectiveOperationException e) {
            // A failed reflective lookup fails the test as an AssertionError.
            throw new AssertionError(e);
        }
        window.draw(frame);
    }

    private static String read(Path file) {
        try {
            // An absent stat file reads as "", so a waitFor poll on it simply tries again.
            return file.toFile().exists() ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
