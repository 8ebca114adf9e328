/*
 * Calls PermissionsActivity.loadData on whichever thread runs it. Because it holds the activity
 * strongly, a pending post keeps the activity reachable.
 */
package com.brilanor.appmaster.activity;

final class PermissionsLoadTask implements Runnable {
    private final PermissionsActivity activity;

    private PermissionsLoadTask(PermissionsActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(PermissionsActivity activity) {
        return new PermissionsLoadTask(activity);
    }

    @Override
    public void run() {
        activity.loadData();
    }
}
