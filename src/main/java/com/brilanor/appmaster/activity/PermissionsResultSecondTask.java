package com.brilanor.appmaster.activity;

/**
 * Calls PermissionsActivity.reloadSoftList when run. It holds the activity strongly
 * while queued.
 */
final class PermissionsResultSecondTask implements Runnable {
    private final PermissionsActivity activity;

    private PermissionsResultSecondTask(PermissionsActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(PermissionsActivity activity) {
        return new PermissionsResultSecondTask(activity);
    }

    @Override
    public void run() {
        activity.reloadSoftList();
    }
}
