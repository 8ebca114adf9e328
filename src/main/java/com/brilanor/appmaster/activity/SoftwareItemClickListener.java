package com.brilanor.appmaster.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes item clicks, arguments unchanged, to SoftwareManageActivity.onUserAppClick. It
 * keeps the activity strongly reachable while attached.
 */
final class SoftwareItemClickListener implements AdapterView.OnItemClickListener {
    private final SoftwareManageActivity activity;

    private SoftwareItemClickListener(SoftwareManageActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(SoftwareManageActivity activity) {
        return new SoftwareItemClickListener(activity);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        activity.onUserAppClick(adapterView, view, i, l);
    }
}
