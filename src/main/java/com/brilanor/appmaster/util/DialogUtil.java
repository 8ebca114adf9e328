package com.brilanor.appmaster.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.view.common.CustomAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Dialogs in front of root actions, and the root actions themselves.
 */
public class DialogUtil {
    private static boolean watching;
    private static boolean uninstallShowing;
    /** The root dialog that each screen shows, and the result of its last run. */
    private static final Map<Context, Dialog> dialogs = new WeakHashMap<>();
    private static final Map<Context, List<?>> dialogResults = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Path of the installed APK of the package (both callers pass false for the flag).
     */
    public static String getAppPath(String packageName, boolean system) {
        try {
            return CcmtApplication.application.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Makes the directory that holds path.
     */
    public static void ensureDirectory(String path) {
        new File(path).getParentFile().mkdirs();
    }

    public static boolean waitForRoot() throws InterruptedException {
        return ShellUtil.Shell.isRootAvailable();
    }

    /**
     * Reboots the phone, or with isQuitPhone false restarts only the package.
     */
    public static void restartPhone(Context context, boolean isQuitPhone, String packageName) throws InterruptedException {
        ShellUtil.execute(new String[]{isQuitPhone ? "reboot" : "am force-stop " + packageName}, true);
    }

    public static boolean uninstallPackage(Context context, String packageName) throws InterruptedException {
        return ShellUtil.execute(new String[]{"pm uninstall " + packageName}, true);
    }

    public static boolean shouldAbort() {
        return !watching;
    }

    public static void setWatching(boolean watch) {
        watching = watch;
    }

    public static boolean isUninstallShowing() {
        return uninstallShowing;
    }

    public static boolean isUninstallHidden() {
        return !uninstallShowing;
    }

    public static void setUninstallShowing(boolean showing) {
        uninstallShowing = showing;
    }

    /**
     * Asks before a root action on behalf of view. The view stays disabled while it runs.
     */
    public static void showConfirmDialog(Context context, View view, String message, Runnable action) {
        new CustomAlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.default_positive_btn_label, (dialog, which) -> {
                    view.setEnabled(false);
                    CcmtApplication.application.executeAsyncTask(() -> runWithRoot(action, context, view));
                })
                .setNegativeButton(R.string.default_negative_btn_label, null)
                .create().show();
    }

    /**
     * Worker thread. Without root the application's handler (message 4) enables view again and
     * shows the no-root dialog.
     */
    static void runWithRoot(Runnable action, Context context, View view) {
        if (ShellUtil.Shell.isRootAvailable()) {
            action.run();
            ThreadUtils.post(0, () -> view.setEnabled(true));
        } else {
            ArrayList<Object> args = new ArrayList<>(Arrays.asList(context, view, null,
                    context.getString(R.string.error_su), context.getString(R.string.root_how_to),
                    context.getString(R.string.default_negative_btn_label), null));
            CcmtApplication.application.handler.obtainMessage(4, args).sendToTarget();
        }
    }

    /**
     * Asks for root for the feature named title. Confirmed, it runs the commands as root (if
     * any) and then onConfirm; without root onSuDenied; when systemOnly is set and this app is
     * no system app, onNotSystemApp. The callbacks run on the UI thread.
     */
    public static void showConfirmDialog(Context context, String title, Runnable onConfirm, Runnable onSuDenied,
                                         Runnable onNotSystemApp, String[] commands, boolean systemOnly) {
        Dialog dialog = new CustomAlertDialog.Builder(context)
                .setMessage(context.getString(R.string.root_request_message, title))
                .setPositiveButton(R.string.default_positive_btn_label, (d, which) ->
                        CcmtApplication.application.executeAsyncTask(() -> confirmWithRoot(
                                context, commands, onConfirm, onSuDenied, onNotSystemApp, systemOnly)))
                .setNegativeButton(R.string.default_negative_btn_label, null)
                .create();
        dialogs.put(context, dialog);
        dialog.show();
    }

    static void confirmWithRoot(Context context, String[] commands, Runnable onConfirm, Runnable onSuDenied,
                                Runnable onNotSystemApp, boolean systemOnly) {
        Runnable next = onSuDenied;
        try {
            if (waitForRoot()) {
                if (systemOnly && !SystemUtil.isSystemApp(context, context.getPackageName())) {
                    next = onNotSystemApp;
                } else {
                    boolean done = commands == null || ShellUtil.execute(commands, true);
                    dialogResults.put(context, Collections.singletonList(done));
                    next = onConfirm;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (next != null) {
            ThreadUtils.post(0, next);
        }
    }

    /**
     * Element 0: whether the last confirmed root dialog of this screen succeeded.
     */
    public static List<?> getDialogResults(Context context) {
        List<?> results = dialogResults.get(context);
        return results != null ? results : Collections.singletonList(false);
    }

    public static void closeDialog(Context context) {
        Dialog dialog = dialogs.remove(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A tip with two ways on: onPositive and onNegative (either may be null); null texts give
     * the default labels.
     */
    public static void showDialog(Activity activity, String message, Runnable onPositive, String positiveText,
                                  Runnable onNegative, String negativeText) {
        new CustomAlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positiveText != null ? positiveText : activity.getString(R.string.default_positive_btn_label),
                        (dialog, which) -> {
                            if (onPositive != null) {
                                onPositive.run();
                            }
                        })
                .setNegativeButton(negativeText != null ? negativeText : activity.getString(R.string.default_negative_btn_label),
                        (dialog, which) -> {
                            if (onNegative != null) {
                                onNegative.run();
                            }
                        })
                .create().show();
    }

    /**
     * Shows message in a dialog on the UI thread; callable from any thread.
     */
    public static void showMessage(Context context, String message) {
        ThreadUtils.post(0, () -> new CustomAlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.default_positive_btn_label, null)
                .create().show());
    }

    public static void showRootError(Context context) {
        showMessage(context, context.getString(R.string.error_su));
    }

    public static void showFailedDialog(Activity activity) {
        showMessage(activity, activity.getString(R.string.operation_failed));
    }
}
