/*
 * Forwards a row click to the adapter's onItemClick with the entry and position captured when the
 * row was bound; getView attaches a new instance on every system-app bind, so the captured values
 * match that binding.
 */
package com.brilanor.appmaster.adapter;

import android.view.View;

import com.brilanor.appmaster.bean.AppInfo;

final class ItemClickListener implements View.OnClickListener {
    private final SoftwareListAdapter adapter;
    private final AppInfo info;
    private final int position;

    private ItemClickListener(SoftwareListAdapter adapter, AppInfo info, int position) {
        this.adapter = adapter;
        this.info = info;
        this.position = position;
    }

    public static View.OnClickListener create(SoftwareListAdapter adapter, AppInfo info, int position) {
        return new ItemClickListener(adapter, info, position);
    }

    @Override
    public void onClick(View view) {
        adapter.onItemClick(info, position, view);
    }
}
