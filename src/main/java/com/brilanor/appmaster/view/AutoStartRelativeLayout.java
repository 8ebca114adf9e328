/*
 * RelativeLayout that swallows every touch: all four constructors pass straight through, and touch
 * dispatch is replaced so nothing inside reacts.
 */
package com.brilanor.appmaster.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class AutoStartRelativeLayout extends RelativeLayout {
    public AutoStartRelativeLayout(Context context) {
        super(context);
    }

    public AutoStartRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoStartRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoStartRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 拦截所有的touch,不继续往下传递
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Because super is never called, neither the children nor this layout's own onTouchEvent
        // or click listeners see the event.
        return true;
    }
}
