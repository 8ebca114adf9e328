/*
 * Overlay guide laid over an Activity's window: the constructor inflates guideview_autostart into
 * itself, show() adds it to the window's decor view, and a tap on the iknow button or a call to
 * dismiss() removes it again. isShow() is a one-shot check against AppSettings.
 */
package com.brilanor.appmaster.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.d.AppSettings;

public class AutoStartNavigationView extends LinearLayout implements View.OnClickListener {

    private View mContainerView;

    private Button mKnownView;

    private FrameLayout decorView;

    /**
     * The context must be an Activity, since its window's decor view is cast to FrameLayout and
     * kept for adding and removing this view.
     */
    public AutoStartNavigationView(Context context) {
        super(context);
        mContainerView = LayoutInflater.from(context).inflate(R.layout.guideview_autostart,this);
        mKnownView = (Button) mContainerView.findViewById(R.id.iknow);
        mKnownView.setOnClickListener(this);
        decorView = (FrameLayout) ((Activity)context).getWindow().getDecorView();
        // Passing null still makes the view clickable, so taps on the overlay are consumed instead
        // of reaching the screen beneath.
        setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        decorView.removeView(this);
    }

    public AutoStartNavigationView show(){
        decorView.addView(this);
        return this;
    }

    public void dismiss(){
        mKnownView.performClick();
    }

    /**
     * A true reading is cleared in AppSettings before returning, so once it has returned true,
     * later calls return false.
     */
    public static boolean isShow() {
        AppSettings appSettings = AppSettings.getInstance();
        boolean isShow = appSettings.isShowAutoStartNavigationView();
        if(isShow){
            appSettings.setShowAutoStartNavigationView(false);
        }
        return isShow;
    }
}
