/*
 * Stand-in for com.zhy:percent-support-extends' PercentRelativeLayout, which no Maven repository
 * serves. The app only inflates it from layouts and calls what a RelativeLayout has
 * (setVisibility), so a plain RelativeLayout under the library's name is all it needs; the
 * library's percent attributes are not read.
 */
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
