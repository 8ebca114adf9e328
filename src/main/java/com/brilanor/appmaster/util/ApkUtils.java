package com.brilanor.appmaster.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.bean.appdata.AppInfo2;

import java.io.File;

public class ApkUtils {

    /**
     * Reads an APK file's label, icon and package name. versionName holds the file's path and
     * dataSize its length in bytes, which is how the useless-APK cleaner finds and counts it.
     * Returns null when the file is not an APK the package manager can read.
     */
    public static AppInfo2 parseApk(File file) {
        PackageManager pm = CcmtApplication.getCcmtApplication().getPackageManager();
        String path = file.getAbsolutePath();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        // Without these the label and icon can't be loaded from an APK that is not installed.
        appInfo.sourceDir = path;
        appInfo.publicSourceDir = path;

        AppInfo2 apk = new AppInfo2();
        apk.packageName = info.packageName;
        apk.label = String.valueOf(appInfo.loadLabel(pm));
        apk.icon = appInfo.loadIcon(pm);
        apk.versionName = path;
        apk.dataSize = file.length();
        return apk;
    }
}
