/*
 * Calls the static SoftwareManageActivity.loadApps with the PackageManager captured at creation,
 * on the thread that runs the task. It holds no activity reference, only that manager.
 */
package com.brilanor.appmaster.activity;

import android.content.pm.PackageManager;

final class SoftwareLoadTask implements Runnable {
    private final PackageManager packageManager;

    private SoftwareLoadTask(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public static Runnable create(PackageManager packageManager) {
        return new SoftwareLoadTask(packageManager);
    }

    @Override
    public void run() {
        SoftwareManageActivity.loadApps(packageManager);
    }
}
