package com.brilanor.appmaster.activity;

import android.view.View;

/**
 * Passes the clicked view to AcceleActivity.onBottomButtonClick. It keeps the activity
 * strongly reachable while attached.
 */
final class BottomButtonClickListener implements View.OnClickListener {
    private final AcceleActivity activity;

    private BottomButtonClickListener(AcceleActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AcceleActivity activity) {
        return new BottomButtonClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onBottomButtonClick(view);
    }
}
