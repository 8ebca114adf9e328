package com.brilanor.appmaster.view.traffic;

import com.brilanor.appmaster.view.common.LinearItemView;

/**
 * Passes both the clicked item view and its item object on to onAutoSaveCustomViewClick of
 * the held header view.
 */
final class HeaderCustomClickListener implements LinearItemView.OnCustomViewClickListener {
    private final TrafficMonitorHeaderView view;

    private HeaderCustomClickListener(TrafficMonitorHeaderView view) {
        this.view = view;
    }

    public static LinearItemView.OnCustomViewClickListener create(TrafficMonitorHeaderView view) {
        return new HeaderCustomClickListener(view);
    }

    @Override
    public void onItemClick(LinearItemView itemView, Object item) {
        view.onAutoSaveCustomViewClick(itemView, item);
    }
}
