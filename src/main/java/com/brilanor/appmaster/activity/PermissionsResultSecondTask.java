package com.brilanor.appmaster.activity;

/**
 * Calls PermissionsActivity._lambda$onActivityResult$6 when run. It holds the activity strongly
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
        activity._lambda$onActivityResult$6();
    }
}
