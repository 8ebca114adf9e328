/*
 * Shows a section header for the accelerator list with the record's packageName as title and its
 * processName as a subtitle shown only when system is true.
 */
package com.brilanor.appmaster.view.holder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.processs.ProcessRecord;

public class SectionHolder extends BaseHolder<ProcessRecord> {
    private TextView titleView, subtitleView;

    @SuppressLint("InflateParams")
    @Override
    protected void initViews() {
        view = inflater.inflate(R.layout.item_accelerator_section, null);
        titleView = view.findViewById(R.id.tv_section_title);
        subtitleView = view.findViewById(R.id.tv_section_subtitle);
    }

    @Override
    public void bindData(ProcessRecord app) {
        titleView.setText(app.packageName);
        // Both branches set visibility, so a reused header never keeps the subtitle state of the
        // previous record.
        if (app.system) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(app.processName);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }
}
