package com.brilanor.appmaster.activity;

/**
 * Calls PermissionsActivity.reloadPermissionsList when run. It holds the activity strongly
 * while queued.
 */
final class PermissionsResultFirstTask implements Runnable {
    private final PermissionsActivity activity;

    private PermissionsResultFirstTask(PermissionsActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(PermissionsActivity activity) {
        return new PermissionsResultFirstTask(activity);
    }

    @Override
    public void run() {
        activity.reloadPermissionsList();
    }
}
