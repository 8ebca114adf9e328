package com.brilanor.appmaster.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.List;

/**
 * Root checks, uninstalling and error reports (to the analytics service).
 */
public class StatisticsHelper {
    /** Set by GeneralSettingActivity from the result of the self-uninstall screen. */
    public static boolean restartRequested;

    /**
     * Element 0: whether su gives a root shell.
     */
    public static List<?> checkRoot(Context context) {
        return Collections.singletonList(ShellUtil.Shell.isRootAvailable());
    }

    /**
     * Whether the last confirmed root dialog of this screen (DialogUtil) succeeded.
     */
    public static boolean isPermissionEnabled(Context context) {
        return (Boolean) DialogUtil.getDialogResults(context).get(0);
    }

    /**
     * Opens the system uninstall screen for the package; with forResult (and an Activity) it
     * reports back to request 2.
     */
    public static void uninstallPackage(Context context, String packageName, boolean forResult) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        if (forResult && context instanceof Activity) {
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            ((Activity) context).startActivityForResult(intent, 2);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Uninstalls this app through the root shell, keeping its data when keepData is set.
     */
    public static void uninstallRoot(Context context, boolean keepData) {
        try {
            ShellUtil.execute(new String[]{"pm uninstall " + (keepData ? "-k " : "") + context.getPackageName()}, true);
        } catch (InterruptedException e) {
            reportError(context);
        }
    }

    public static void reportError(Context context) {
        MobclickAgent.reportError(context, "root shell interrupted");
    }
}
