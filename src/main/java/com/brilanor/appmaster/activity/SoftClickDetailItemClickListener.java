package com.brilanor.appmaster.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes item clicks, arguments unchanged, to SoftClickDetailActivity.onPermissionItemClick. It holds
 * the activity strongly while the list keeps the listener.
 */
final class SoftClickDetailItemClickListener implements AdapterView.OnItemClickListener {
    private final SoftClickDetailActivity activity;

    private SoftClickDetailItemClickListener(SoftClickDetailActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(SoftClickDetailActivity activity) {
        return new SoftClickDetailItemClickListener(activity);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        activity.onPermissionItemClick(adapterView, view, i, l);
    }
}
