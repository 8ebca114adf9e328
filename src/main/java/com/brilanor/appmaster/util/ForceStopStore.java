package com.brilanor.appmaster.util;

import android.content.Context;

import com.brilanor.library.b.CacheManager;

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
     * Clears the "lru_is_boot" flag that AutoStartBootReceiver sets at shutdown or reboot;
     * deleteFile also drops its copy on disk.
     */
    public static void clearLruFlag(Context context, boolean deleteFile) {
        CacheManager.getInstance().remove("lru_is_boot", deleteFile);
    }
}
