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
     * which the caller removes): runs each stored command through the root shell, so the apps
     * turned off don't go on from boot. With wait false they run on the app's worker threads.
     */
    public static void clearLruFlag(Context context, boolean wait) {
        List<String> commands = load(context);
        if (commands == null || commands.isEmpty()) {
            return;
        }
        Runnable run = () -> {
            try {
                ShellUtil.execute(commands.toArray(new String[0]), true);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        };
        if (wait) {
            run.run();
        } else {
            UiHelper.runAsync(run);
        }
    }
}
