/*
 * Saves values through ForceStopStore and ObjectStorageUtils on the Robolectric application
 * context and reads them back. It checks that a later save replaces an earlier one and that absent
 * entries come back as null.
 */
package com.brilanor.appmaster.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the auto-start, restore and boost jobs store is read back as it was saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoresTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void forceStopCommandsRoundTrip() {
        // Before any save in this test, load gives null rather than an empty list.
        assertNull(ForceStopStore.load(context));
        List<String> commands = new ArrayList<>(Arrays.asList("am force-stop com.example.a"));
        ForceStopStore.save(context, commands);
        // The list grows after the first save; the second save must replace the stored list, so
        // the load returns both commands.
        commands.add("am force-stop com.example.b");
        ForceStopStore.save(context, commands);
        assertEquals(commands, ForceStopStore.load(context));
    }

    @Test
    public void namedObjectsAndKeyedValuesRoundTrip() {
        ObjectStorageUtils.saveObject(context, "restore_list", new ArrayList<>(Arrays.asList("com.example.a")));
        assertEquals(Arrays.asList("com.example.a"), ObjectStorageUtils.readObject(context, "restore_list"));

        // Values are kept per key within the "process_lock" group: two keys keep their own
        // booleans, and a key never stored reads as null.
        ObjectStorageUtils.putValue(context, "process_lock", "Locked app", true);
        ObjectStorageUtils.putValue(context, "process_lock", "Other app", false);
        assertEquals(true, ObjectStorageUtils.getObject(context, "process_lock", "Locked app"));
        assertEquals(false, ObjectStorageUtils.getObject(context, "process_lock", "Other app"));
        assertNull(ObjectStorageUtils.getObject(context, "process_lock", "Never stored"));
    }
}
