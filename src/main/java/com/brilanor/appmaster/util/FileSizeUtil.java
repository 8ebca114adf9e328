package com.brilanor.appmaster.util;

import android.content.Context;

import java.io.File;

public class FileSizeUtil {

    /**
     * Directory for downloaded patches and the APKs built from them: "update" under the app's
     * external files directory, or under its internal files directory when no external storage is
     * mounted. It is created when missing.
     */
    public static File getStorageDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "update");
        dir.mkdirs();
        return dir;
    }

    public static String getStoragePath(Context context) {
        return getStorageDir(context).getAbsolutePath();
    }

    public static String formatFileSize(long size) {
        return UiHelper.formatSize(size);
    }
}
