package com.brilanor.appmaster.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes item clicks, arguments unchanged, to CacheCleanActivity.onMoreItemClick.
 * It holds a strong reference to the activity.
 */
final class CacheCleanItemClickListener implements AdapterView.OnItemClickListener {
    private final CacheCleanActivity activity;

    private CacheCleanItemClickListener(CacheCleanActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(CacheCleanActivity activity) {
        return new CacheCleanItemClickListener(activity);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        activity.onMoreItemClick(adapterView, view, i, l);
    }
}
