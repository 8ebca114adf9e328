package com.brilanor.appmaster.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The auto-start apps the user turned off, kept as their "am force-stop <package>" commands.
 */
public class ForceStopStore {
    private static final String FILE = "force_stop_commands";

    /**
     * Returns null while nothing has been saved.
     */
    @SuppressWarnings("unchecked")
    public static List<String> load(Context context) {
        return (List<String>) ObjectStorageUtils.readObject(context, FILE);
    }

    public static void save(Context context, List<String> commands) {
        ObjectStorageUtils.saveObject(context, FILE, new ArrayList<>(commands));
    }

    /**
     * Called at the first start after a shutdown or reboot (AutoStartBootReceiver's "lru_is_boot",
     * which the caller removes): runs each stored command through the root shell, on the app's
     * worker threads, so the apps turned off don't go on from boot. The flag argument is unused.
     */
    public static void clearLruFlag(Context context, boolean unused) {
        List<String> commands = load(context);
        if (commands == null || commands.isEmpty()) {
            return;
        }
        UiHelper.runAsync(() -> {
            try {
                ShellUtil.execute(commands.toArray(new String[0]), true);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }
}
