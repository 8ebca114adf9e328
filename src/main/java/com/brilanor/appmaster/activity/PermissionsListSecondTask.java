package com.brilanor.appmaster.activity;

import java.util.List;

/**
 * Passes the list given at creation, by reference, to PermissionsActivity.applyPermissionsList. Changes
 * made before run are visible.
 */
final class PermissionsListSecondTask implements Runnable {
    private final PermissionsActivity activity;
    private final List items;

    private PermissionsListSecondTask(PermissionsActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    public static Runnable create(PermissionsActivity activity, List items) {
        return new PermissionsListSecondTask(activity, items);
    }

    @Override
    public void run() {
        activity.applyPermissionsList(items);
    }
}
