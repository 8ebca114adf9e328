/*
 * Drives the settings screen's update check end to end against a local UpdateServer. startSettings
 * starts the server once, opens home, clicks its settings button and builds the settings screen
 * from the intent home sent. The server and the expected APK bytes are static, so both tests share
 * them, and the server is stopped only after the last test. One test raises the installed version
 * above the server's and waits for a toast. The other keeps the manifest version, presses the
 * dialog's update button, does the download itself, broadcasts its completion and compares the
 * installer's file with the expected bytes.
 */
package com.brilanor.appmaster.update;

import static com.brilanor.appmaster.ScreenWait.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.activity.GeneralSettingActivity;
import com.brilanor.appmaster.activity.MainActivity;
import com.brilanor.appmaster.manager.ApiManager;
import com.brilanor.appmaster.util.DialogUtil;
import com.brilanor.stubs.UpdateServer;

import io.sigpipe.jbsdiff.Diff;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The update check of the settings screen (opened from home's title button) against the update
 * server stand-in (newest version 2), for a client of version 1 (the manifest's) and one of version 3.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private static byte[] newApk;
    private static UpdateServer server;

    /**
     * Once per class (BASE_URL is read once): the new APK is the installed one with a few bytes
     * changed and more appended; the server gets the jbsdiff patch between them.
     */
    private static void startServer(Context app) throws Exception {
        // Static fields outlive each test instance, so only the first call builds the APK and
        // starts the server; later calls reuse both.
        if (server != null) {
            return;
        }
        byte[] oldApk = Files.readAllBytes(new File(DialogUtil.getAppPath(app.getPackageName(), false)).toPath());
        // Arrays.copyOf pads the copy with 5000 zero bytes, so the new APK is longer than the old
        // one even before any byte is changed.
        newApk = Arrays.copyOf(oldApk, oldApk.length + 5000);
        // The fixed seed 7 picks the same 300 positions on every run. A position may be hit twice
        // or land in the zero padding. The cast (byte) i wraps, so i = 200 is stored as -56.
        Random random = new Random(7);
        for (int i = 0; i < 300; i++) {
            newApk[random.nextInt(newApk.length)] = (byte) i;
        }
        File patch = File.createTempFile("AppMaster2-", ".patch");
        // deleteOnExit removes the patch file when the JVM ends; nothing else here deletes it.
        patch.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(patch)) {
            // jbsdiff writes a binary patch that turns oldApk into newApk; the second test's last
            // assertion checks that the app rebuilt newApk from it.
            Diff.diff(oldApk, newApk, out);
        }
        // Signum 1 keeps the 16-byte digest positive, and %032x zero-pads to 32 hex digits, so a
        // digest starting with byte 0x0a gives "0a..." rather than a 31-digit string.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(newApk)));
        // Version code 2 sits between the two clients: above the manifest's 1 and below the 3 the
        // first test sets, which decides between the dialog and the toast.
        server = new UpdateServer(0, 2, "1.0.2", patch, md5, "Faster cleaning");
        String url = "http://127.0.0.1:" + server.getPort();
        // The base URL is passed as a system property pointing at the loopback port the server
        // reports.
        System.setProperty("appmaster.api.base_url", url);
        assertEquals("ApiManager.BASE_URL was read before this test set it", url, ApiManager.BASE_URL);
    }

    /**
     * Runs once after all tests of the class; the null check covers a run in which no test reached
     * startServer.
     */
    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }


    @Test
    public void newerClientIsToldItHasTheNewestVersion() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Writes versionCode 3 into the package info Robolectric's package manager hands out, so
        // the app sees a client newer than the server's version 2 without a different manifest.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 3;
        GeneralSettingActivity activity = startSettings();

        activity.findViewById(R.id.check_update).performClick();

        // The answer needs an HTTP round trip, so the test polls for the toast instead of reading
        // it right after the click.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.update_already_newest), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Version 1 gets the update dialog; its update button downloads the server's patch (the test
     * plays DownloadManager's part), which is applied to the installed APK, MD5-checked and handed
     * to the installer.
     */
    @Test
    public void olderClientGetsTheDialogAndItsPatchIsInstalled() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // Guards this test's premise: with no override, the manifest's version 1 is below the
        // server's 2.
        assertEquals(1, info.versionCode);
        GeneralSettingActivity activity = startSettings();
        // Granted before the update button is pressed, so the permission is already held when the
        // download is requested.
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        activity.findViewById(R.id.check_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.update_btn).performClick();

        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        // Robolectric's DownloadManager shadow only records requests, so the test waits for
        // exactly one and then does the transfer itself.
        waitFor(() -> shadowDm.getRequestCount() == 1);
        // The shadow numbers enqueued requests from 0, so the only request has id 0, the id the
        // completion broadcast must carry.
        long id = 0;
        DownloadManager.Request request = shadowDm.getRequest(id);
        Uri destination = shadowOf(request).getDestination();
        // The request's URI points at the local server; its response is copied to the request's
        // destination path, replacing any file already there.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, new File(destination.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // This broadcast is the only sign of completion the app gets here; after it, the test
        // waits for the installer intent.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));

        // peekNextStartedActivity leaves the intent queued; getNextStartedActivity below then
        // takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Byte equality with newApk shows that applying the patch to the installed APK rebuilt the
        // new one exactly.
        assertArrayEquals(newApk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    /**
     * Each test reaches the settings screen as a user would: home is set up, its title button is
     * clicked, and the intent it sends builds the settings activity.
     */
    private static GeneralSettingActivity startSettings() throws Exception {
        startServer(RuntimeEnvironment.getApplication());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.title_setting_btn).performClick();
        // Takes the oldest intent home started; the assertion catches a change in what the button
        // opens.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GeneralSettingActivity.class.getName(), next.getComponent().getClassName());
        // Home's own permission request is not what the tests look for.
        shadowOf(home).clearNextStartedActivities();
        GeneralSettingActivity activity = Robolectric.buildActivity(GeneralSettingActivity.class, next).setup().get();
        // READ_PHONE_STATE is granted after setup but before any test clicks the update check.
        shadowOf(activity).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return activity;
    }
}
