package com.brilanor.appmaster.activity;

import android.widget.CompoundButton;

/**
 * Passes the button and its new checked state to SoftwareManageActivity.onSelectAllChanged. It
 * holds the activity strongly while attached.
 */
final class SoftwareCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final SoftwareManageActivity activity;

    private SoftwareCheckedChangeListener(SoftwareManageActivity activity) {
        this.activity = activity;
    }

    public static CompoundButton.OnCheckedChangeListener create(SoftwareManageActivity activity) {
        return new SoftwareCheckedChangeListener(activity);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        activity.onSelectAllChanged(compoundButton, b);
    }
}
