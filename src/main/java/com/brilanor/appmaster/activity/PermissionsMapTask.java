package com.brilanor.appmaster.activity;

import java.util.HashMap;

/**
 * Carries two maps into PermissionsActivity.updateListViews. Both are kept by reference, so any
 * change made to them before run is what the activity sees.
 */
final class PermissionsMapTask implements Runnable {
    private final PermissionsActivity activity;
    private final HashMap permissionMap;
    private final HashMap statusMap;

    private PermissionsMapTask(PermissionsActivity activity, HashMap permissionMap, HashMap statusMap) {
        this.activity = activity;
        this.permissionMap = permissionMap;
        this.statusMap = statusMap;
    }

    public static Runnable create(PermissionsActivity activity, HashMap permissionMap, HashMap statusMap) {
        return new PermissionsMapTask(activity, permissionMap, statusMap);
    }

    @Override
    public void run() {
        activity.updateListViews(permissionMap, statusMap);
    }
}
