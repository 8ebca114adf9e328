/*
 * Forwards removal of a view's global layout listener to the ViewUtil helper in the util package.
 */
package com.brilanor.library.view;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtil {

    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        com.brilanor.library.util.ViewUtil.removeOnGlobalLayoutListener(view, listener);
    }
}
