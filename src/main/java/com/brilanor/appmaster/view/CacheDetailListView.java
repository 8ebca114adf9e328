/*
 * ListView whose touch handling drops drag and cancel events, so the list itself does not scroll
 * on a drag or react to a cancelled gesture, while down and up still reach ListView for item taps.
 */
package com.brilanor.appmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 该ListView不响应移动和取消的touch事件
 */
public class CacheDetailListView extends ListView{

    public CacheDetailListView(Context context) {
        super(context);
    }

    public CacheDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheDetailListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                // Returning false reports the event as unhandled to the caller.
                return false;

            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A scroll action is claimed here, so the list rather than a child receives it.
        if (ev.getAction() == MotionEvent.ACTION_SCROLL){
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
