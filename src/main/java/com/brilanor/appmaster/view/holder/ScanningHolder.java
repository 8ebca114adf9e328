/*
 * Shows one app in the scanning list with its icon and label, and swaps the progress bar for a
 * finished mark once the AppIcon's isChecked flag is true.
 */
package com.brilanor.appmaster.view.holder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.appdata.AppIcon;

public class ScanningHolder extends BaseHolder<AppIcon> {
    private ImageView iconView, finishedView;
    private TextView nameView;
    private ProgressBar progressBar;

    @SuppressLint("InflateParams")
    @Override
    protected void initViews() {
        view = inflater.inflate(R.layout.item_cache_scanning, null);
        iconView = view.findViewById(R.id.iv_cache_group_icon);
        nameView = view.findViewById(R.id.tv_cache_group_name);
        progressBar = view.findViewById(R.id.pb_cache_group);
        finishedView = view.findViewById(R.id.iv_cache_group_scan_finished);
    }

    @Override
    public void bindData(AppIcon appIcon) {
        iconView.setImageDrawable(appIcon.icon);
        nameView.setText(appIcon.label);
        // Visibility changes only when isChecked is true; when it is false, both views are left as
        // the layout or an earlier bind left them.
        if (appIcon.isChecked) {
            progressBar.setVisibility(View.GONE);
            finishedView.setVisibility(View.VISIBLE);
        }
    }
}
