/*
 * Forwards touches to ProgressbarActivity.onOutsideTouch along with a view fixed at creation. The
 * activity's boolean result decides whether the touch is consumed.
 */
package com.brilanor.appmaster.activity;

import android.view.MotionEvent;
import android.view.View;

final class OutsideCloseTouchListener implements View.OnTouchListener {
    private final ProgressbarActivity activity;
    private final View view;

    private OutsideCloseTouchListener(ProgressbarActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public static View.OnTouchListener create(ProgressbarActivity activity, View view) {
        return new OutsideCloseTouchListener(activity, view);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // this.view is the stored view, while the parameter view, which shadows it, is the one
        // actually touched.
        return activity.onOutsideTouch(this.view, view, motionEvent);
    }
}
