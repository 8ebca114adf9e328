package com.brilanor.appmaster.activity;

import android.view.View;

/**
 * Passes the clicked view to AcceleActivity.onScanFinishClick. It keeps the activity
 * strongly reachable while attached.
 */
final class ScanFinishClickListener implements View.OnClickListener {
    private final AcceleActivity activity;

    private ScanFinishClickListener(AcceleActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AcceleActivity activity) {
        return new ScanFinishClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onScanFinishClick(view);
    }
}
