package com.brilanor.appmaster.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes item clicks, arguments unchanged, to AcceleActivity._lambda$refreshScanFinishView$1. It
 * keeps a strong reference to the activity while the list holds it.
 */
final class AcceleItemClickListener implements AdapterView.OnItemClickListener {
    private final AcceleActivity activity;

    private AcceleItemClickListener(AcceleActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(AcceleActivity activity) {
        return new AcceleItemClickListener(activity);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        activity._lambda$refreshScanFinishView$1(adapterView, view, i, l);
    }
}
