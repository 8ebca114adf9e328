/*
 * Forwards an uninstall-button click to the adapter's onUninstallClick with the entry and position
 * captured at bind time; getView attaches a new instance on every system-app bind, so the values
 * match that binding.
 */
package com.brilanor.appmaster.adapter;

import android.view.View;

import com.brilanor.appmaster.bean.AppInfo;

final class UninstallClickListener implements View.OnClickListener {
    private final SoftwareListAdapter adapter;
    private final AppInfo info;
    private final int position;

    private UninstallClickListener(SoftwareListAdapter adapter, AppInfo info, int position) {
        this.adapter = adapter;
        this.info = info;
        this.position = position;
    }

    public static View.OnClickListener create(SoftwareListAdapter adapter, AppInfo info, int position) {
        return new UninstallClickListener(adapter, info, position);
    }

    @Override
    public void onClick(View view) {
        adapter.onUninstallClick(info, position, view);
    }
}
