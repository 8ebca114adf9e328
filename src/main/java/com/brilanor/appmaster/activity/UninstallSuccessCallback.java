package com.brilanor.appmaster.activity;

import com.brilanor.appmaster.autostart.SoftwareFragment;

/**
 * When SoftwareFragment reports the uninstall finished, calls
 * SoftwareManageActivity.onUninstallFinished. It holds the activity strongly until
 * released.
 */
final class UninstallSuccessCallback implements SoftwareFragment.UninstallFinishedListener {
    private final SoftwareManageActivity activity;

    private UninstallSuccessCallback(SoftwareManageActivity activity) {
        this.activity = activity;
    }

    public static SoftwareFragment.UninstallFinishedListener create(SoftwareManageActivity activity) {
        return new UninstallSuccessCallback(activity);
    }

    @Override
    public void onFinished() {
        activity.onUninstallFinished();
    }
}
