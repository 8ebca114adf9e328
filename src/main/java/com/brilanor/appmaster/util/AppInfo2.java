package com.brilanor.appmaster.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brilanor.appmaster.CcmtApplication;

/**
 * Build facts of the installed app, as the crash uploaders put them in file names and the upload
 * address.
 */
public class AppInfo2 {

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    /**
     * The build number, i.e. the versionCode.
     */
    public static String getBuildVersion() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo getPackageInfo() {
        CcmtApplication app = CcmtApplication.getCcmtApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
