/*
 * Holds the activity and listener between the two calls. requestPermissions checks every
 * permission and, if all are held, calls onGranted at once with the whole array. Otherwise it asks
 * the system under REQUEST_CODE. The screen must forward its result to onRequestPermissionsResult,
 * which sorts the permissions into three lists and reports them.
 */
package com.brilanor.appmaster.e;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brilanor.appmaster.scan.callback.BaseScanListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of a screen and tells its listener which were granted,
 * which refused (onDenied) and which refused for good (onRejected). The screen hands the answer
 * on from its onRequestPermissionsResult.
 */
public class InstanceHolder {
    /**
     * Results with any other request code are ignored, so other permission requests of the same
     * screen pass through untouched.
     */
    private static final int REQUEST_CODE = 0x7e;

    private Activity activity;
    private BaseScanListener listener;

    public void requestPermissions(Activity activity, String[] permissions, BaseScanListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Below Android 6.0 every permission is granted at install.
        boolean allGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        if (!allGranted) {
            allGranted = true;
            for (String permission : permissions) {
                // The &= checks every permission, and one missing makes the result false; the
                // system is then asked for the whole array, including permissions already held.
                allGranted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (allGranted) {
            listener.onGranted(permissions);
        } else {
            requestPermissions(permissions);
        }
    }

    /**
     * Uses the activity stored by the three-argument call, so that call must come first.
     */
    public void requestPermissions(String[] permissions) {
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> rejected = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (activity.shouldShowRequestPermissionRationale(permissions[i])) {
                denied.add(permissions[i]);
            } else {
                rejected.add(permissions[i]);
            }
        }
        // The fields are cleared before the callbacks, so a repeated result is ignored and a
        // callback may start a new request without losing its listener.
        BaseScanListener callback = listener;
        listener = null;
        activity = null;
        // Empty lists produce no call, so one result may reach the listener as one, two or three
        // calls, granted first.
        if (!granted.isEmpty()) {
            callback.onGranted(granted.toArray(new String[0]));
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied.toArray(new String[0]));
        }
        if (!rejected.isEmpty()) {
            callback.onRejected(rejected.toArray(new String[0]));
        }
    }
}
