package com.brilanor.appmaster.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes item clicks, arguments unchanged, to PermissionsActivity.onPermissionItemClick. It keeps a
 * strong reference to the activity while attached.
 */
final class PermissionsItemClickSecondListener implements AdapterView.OnItemClickListener {
    private final PermissionsActivity activity;

    private PermissionsItemClickSecondListener(PermissionsActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(PermissionsActivity activity) {
        return new PermissionsItemClickSecondListener(activity);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        activity.onPermissionItemClick(adapterView, view, i, l);
    }
}
