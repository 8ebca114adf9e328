package com.brilanor.library.util;

import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtil {

    /**
     * Redraws the view, from any thread.
     */
    public static void invalidate(View view) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.invalidate();
        } else {
            view.postInvalidate();
        }
    }

    /**
     * Measures, lays out and redraws the view again, after its content changed.
     */
    public static void refreshView(View view) {
        view.requestLayout();
        invalidate(view);
    }

    @SuppressWarnings("deprecation")
    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }
}
