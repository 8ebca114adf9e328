package com.brilanor.appmaster.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes item clicks, arguments unchanged, to PermissionsClickDetailActivity.onItemClicked.
 * It keeps the activity strongly reachable while the list holds it.
 */
final class PermissionsDetailItemClickListener implements AdapterView.OnItemClickListener {
    private final PermissionsClickDetailActivity activity;

    private PermissionsDetailItemClickListener(PermissionsClickDetailActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(PermissionsClickDetailActivity activity) {
        return new PermissionsDetailItemClickListener(activity);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        activity.onItemClicked(adapterView, view, i, l);
    }
}
