package com.brilanor.appmaster.activity;

import android.view.View;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Passes every sticky-header click, arguments unchanged, to
 * CacheCleanActivity.onGroupHeaderClick. It keeps the activity strongly reachable while
 * the list holds this listener.
 */
final class CacheCleanHeaderClickListener implements StickyListHeadersListView.OnHeaderClickListener {
    private final CacheCleanActivity activity;

    private CacheCleanHeaderClickListener(CacheCleanActivity activity) {
        this.activity = activity;
    }

    public static StickyListHeadersListView.OnHeaderClickListener create(CacheCleanActivity activity) {
        return new CacheCleanHeaderClickListener(activity);
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView stickyListHeadersListView, View view, int i, long l, boolean b) {
        activity.onGroupHeaderClick(stickyListHeadersListView, view, i, l, b);
    }
}
