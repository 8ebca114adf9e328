package com.brilanor.appmaster.activity;

import java.util.List;

/**
 * Passes the list given at creation, by reference, to PermissionsActivity.applySoftList. Later
 * changes to the list are visible.
 */
final class PermissionsListTask implements Runnable {
    private final PermissionsActivity activity;
    private final List items;

    private PermissionsListTask(PermissionsActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    public static Runnable create(PermissionsActivity activity, List items) {
        return new PermissionsListTask(activity, items);
    }

    @Override
    public void run() {
        activity.applySoftList(items);
    }
}
