package com.brilanor.appmaster.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes item clicks, arguments unchanged, to AcceleActivity.onAcceleItemClick. It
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
        activity.onAcceleItemClick(adapterView, view, i, l);
    }
}
