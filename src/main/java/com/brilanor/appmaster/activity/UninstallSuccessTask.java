/*
 * Calls SoftwareManageActivity.showRatingDialog when run. It holds the activity strongly, so a
 * pending post keeps the activity reachable until the task runs.
 */
package com.brilanor.appmaster.activity;

final class UninstallSuccessTask implements Runnable {
    private final SoftwareManageActivity activity;

    private UninstallSuccessTask(SoftwareManageActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SoftwareManageActivity activity) {
        return new UninstallSuccessTask(activity);
    }

    @Override
    public void run() {
        activity.showRatingDialog();
    }
}
