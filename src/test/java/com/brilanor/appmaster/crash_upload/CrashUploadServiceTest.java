/*
 * Checks the crash upload end to end against a local CrashLogReceiver whose address is passed in a
 * system property. With Wi-Fi faked and two crash files written, one handled intent must deliver a
 * single zip holding both files and delete them. A second run with the receiver stopped must leave
 * a new file in place. The finally block stops the receiver and clears the property even when an
 * assertion fails.
 */
package com.brilanor.appmaster.crash_upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brilanor.stubs.CrashLogReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CrashUploadServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * On Wi-Fi the service zips the crash_* files of files/crash_log/java, posts them to the
     * receiver and deletes them after its "0"; when the post fails the files stay.
     */

    @Test
    public void uploadsCrashLogsAndDeletesThemOnlyAfterTheReceiverAnswersZero() throws Exception {
        File received = tmp.newFolder("received");
        CrashLogReceiver receiver = new CrashLogReceiver(0, received);
        // Set before any upload, so the service posts to the local receiver's port.
        System.setProperty("appmaster.crash.address", "127.0.0.1:" + receiver.getPort());
        try {
            Application app = RuntimeEnvironment.getApplication();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            File dir = new File(app.getFilesDir(), "crash_log/java");
            dir.mkdirs();
            File first = write(new File(dir, "crash_1"), "trace one");
            File second = write(new File(dir, "crash_2"), "trace two");

            Intent intent = CrashUploadService.getStartServiceIntent(app);
            CrashUploadService service = Robolectric.buildService(CrashUploadService.class, intent).create().get();
            // onHandleIntent is called directly, so the upload runs on the test thread and is done
            // when it returns.
            service.onHandleIntent(intent);

            File[] zips = received.listFiles();
            assertEquals(1, zips.length);
            assertTrue(zips[0].getName().startsWith("java_"));
            Map<String, String> entries = new TreeMap<>();
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zips[0].toPath()))) {
                // Each entry's first line is kept, which is its whole text since each file holds
                // one line.
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    entries.put(e.getName(), new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).readLine());
                }
            }
            // The TreeMap sorts entries by name, so the expected string does not depend on zip
            // order.
            assertEquals("{crash_1=trace one, crash_2=trace two}", entries.toString());
            assertFalse(first.exists() || second.exists());

            File third = write(new File(dir, "crash_3"), "trace three");
            // With the receiver stopped the post fails, so crash_3 must stay on disk.
            receiver.stop();
            service.onHandleIntent(intent);
            assertTrue(third.exists());
        } finally {
            // Stopping again in finally covers the paths where an assertion fails before the
            // earlier stop.
            receiver.stop();
            System.clearProperty("appmaster.crash.address");
        }
    }

    /**
     * Writes the text as UTF-8 and closes the stream before returning the file.
     */
    private static File write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }
}
