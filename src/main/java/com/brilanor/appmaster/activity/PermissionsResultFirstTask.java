package com.brilanor.appmaster.activity;

/**
 * Calls PermissionsActivity._lambda$onActivityResult$4 when run. It holds the activity strongly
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
        activity._lambda$onActivityResult$4();
    }
}
