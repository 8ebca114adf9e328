package com.brilanor.appmaster.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes item clicks, arguments unchanged, to PermissionsActivity.onSoftItemClick. It keeps a
 * strong reference to the activity while attached.
 */
final class PermissionsItemClickListener implements AdapterView.OnItemClickListener {
    private final PermissionsActivity activity;

    private PermissionsItemClickListener(PermissionsActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(PermissionsActivity activity) {
        return new PermissionsItemClickListener(activity);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        activity.onSoftItemClick(adapterView, view, i, l);
    }
}
