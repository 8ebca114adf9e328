/*
 * Drives the whole app under Robolectric as one scripted session and captures each screen it
 * reaches. hostDevice first gives the emulated device this machine's memory, disk and storage
 * state and grants permissions. The launcher intent is then resolved and built twice, once as a
 * first start and once as a later one. Every screen passes through open, which builds it and lets
 * background work settle, and then show, which prints its visible texts and saves a PNG. The main
 * looper is paused, so each wait advances it by hand, while real sleeps give worker threads time.
 */
package com.brilanor.appmaster;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilanor.appmaster.activity.BoostScreensTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Starts the app in Robolectric, its host here, as a user would: Robolectric creates CcmtApplication
 * from the manifest, the launcher intent resolves to StartActivity, a first start presses start_btn,
 * a later start waits for the splash, and home's feature buttons open each screen. For every screen it
 * prints the texts shown and writes target/screens/NAME.png. Not part of `mvn test`; run it with
 * {@code mvn -B test -Dtest=AppLauncher} (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp", shadows = BoostScreensTest.ProcessMemoryShadow.class)
public class AppLauncher {
    /**
     * These are visited in this order from the first home screen; power_saving also opens a second
     * screen from its title button.
     */
    private static final int[] HOME_BUTTONS = {R.id.accelerator, R.id.cache_clean, R.id.traffic_monitor,
            R.id.soft_manager, R.id.permission_manager, R.id.power_saving};

    @Test
    public void start() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // This must run before any activity is built, so that screens reading memory, storage or
        // permissions at creation see the host's figures.
        hostDevice();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first resolved activity is taken as the launcher screen; setting its class name
        // below makes the intent explicit, which later getComponent() calls depend on.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

        Activity start = show("first-start", Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get());
        start.findViewById(R.id.start_btn).performClick();
        // open reads the intent that start queued on its shadow when the button was pressed, so
        // the click must come first.
        Activity home = open("home", start);

        Activity again = show("later-start", Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get());
        // The looper is paused, so delayed messages run only when its clock advances; one second
        // of that clock passes here before home is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        open("home-later", again);

        for (int id : HOME_BUTTONS) {
            // This drops any intent still queued on home's shadow, so the wait below sees only
            // what this button starts.
            shadowOf(home).clearNextStartedActivities();
            home.findViewById(id).performClick();
            Intent next = awaitNextActivity(home);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // If no screen came after the wait but a dialog is showing, the button asks first;
            // isShowing filters out an older, dismissed dialog that getLatestDialog may still
            // return.
            if (next == null && dialog != null && dialog.isShowing()) {
                // A screen behind a confirmation (the permission manager): the user accepts it.
                show(home.getResources().getResourceEntryName(id) + "-dialog", dialog.getWindow().getDecorView());
                dialog.findViewById(R.id.custom_dialog_positive).performClick();
                next = awaitNextActivity(home);
            }
            if (next != null && next.getComponent() != null) {
                Activity screen = open(home.getResources().getResourceEntryName(id), next);
                if (id == R.id.power_saving) {
                    // The power profile, from the power screen's title button.
                    screen.findViewById(R.id.title_setting_btn).performClick();
                    // The title button's click queued its activity on the power screen's own
                    // shadow, and this open reads it from there.
                    open("power-profile", screen);
                }
            }
        }

        // Settings, from the title's button: "check for updates" asks the update server that
        // -Dappmaster.api.base_url names (README), and the answer shows as a toast or a dialog.
        home.findViewById(R.id.title_setting_btn).performClick();
        Activity settings = open("settings", awaitNextActivity(home));
        // Clearing the recorded toasts makes getTextOfLatestToast return null until the update
        // check posts a new one.
        ShadowToast.reset();
        // The dialog is kept to compare by identity: a different latest dialog means the check
        // answered with one.
        Dialog before = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.check_update).performClick();
        // Each round is 100 ms of looper time plus a 100 ms real sleep, so the loop waits roughly
        // five seconds at most; a toast or a new dialog ends it sooner.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null
                && ShadowDialog.getLatestDialog() == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        Dialog answer = ShadowDialog.getLatestDialog();
        if (answer != null && answer.isShowing()) {
            show("update-check-dialog", answer.getWindow().getDecorView());
        }
        System.out.println("== update-check toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** The screen the activity starts next, waiting for work that the app runs off the UI thread. */
    private static Intent awaitNextActivity(Activity from) throws InterruptedException {
        // Each round advances the paused looper 100 ms, which runs posted callbacks such as
        // startActivity, then sleeps 100 ms of real time for worker threads; the method returns
        // null after 50 empty rounds.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Robolectric's device reports this machine's memory and disk, and its shared storage, as a phone does. */
    private static void hostDevice() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // A line such as "MemTotal: 8000000 kB" splits into the key and a kilobyte count, and
        // times 1024 that is 8,192,000,000 bytes; a missing key leaves its field at zero. Reading
        // /proc/meminfo needs a Linux host.
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            String[] field = line.split("\\s+");
            if (field[0].equals("MemTotal:")) {
                memory.totalMem = Long.parseLong(field[1]) * 1024;
            } else if (field[0].equals("MemAvailable:")) {
                memory.availMem = Long.parseLong(field[1]) * 1024;
            }
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memory);
        // Its package manager measures each installed package; the user grants what the screens ask.
        Map<String, PackageStats> stats = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "packageStatsMap");
        for (PackageInfo installed : RuntimeEnvironment.getApplication().getPackageManager().getInstalledPackages(0)) {
            stats.put(installed.packageName, new PackageStats(installed.packageName));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File disk = new File(".");
        // The working directory's disk is counted in 4096-byte blocks and cast to int; a 512 GB
        // disk gives 125,000,000 blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / 4096),
                (int) (disk.getFreeSpace() / 4096), (int) (disk.getUsableSpace() / 4096));
    }

    private Activity open(String name, Activity from) throws Exception {
        // This takes an intent that from queued with startActivity, which also removes it from its
        // shadow's record.
        return open(name, shadowOf(from).getNextStartedActivity());
    }

    private Activity open(String name, Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Scans run off the UI thread and report to it: give them a few seconds.
        for (int i = 0; i < 50; i++) {
            // The loop runs 50 rounds of 100 ms looper time and a 100 ms sleep, about five seconds
            // whether or not the screen finished earlier.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return show(name, activity);
    }

    private Activity show(String name, Activity activity) throws Exception {
        // This runs everything already due on the paused looper, so the capture includes posted
        // work.
        shadowOf(Looper.getMainLooper()).idle();
        // The printed label adds the class name in parentheses, but the PNG name drops it: "home
        // (MainActivity)" writes home.png.
        show(name + " (" + activity.getClass().getSimpleName() + ")", activity.getWindow().getDecorView());
        return activity;
    }

    private static void show(String name, View root) throws Exception {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + ":" + texts);
        File dir = new File("target/screens");
        dir.mkdirs();
        // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid out is
        // drawn into a 1 by 1 bitmap.
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name.split(" ")[0] + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The walk is depth-first in child order; a view that is not VISIBLE is skipped with
     * everything under it. Buttons are TextViews, so their labels are collected too, and two
     * labelled views give " [A] [B]".
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
