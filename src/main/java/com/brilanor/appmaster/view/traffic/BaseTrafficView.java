/*
 * Base class for full-screen traffic panels. After inflation it sets up the shared title bar, runs
 * the subclass's initExtraView, then pads the bottom for the navigation bar. Both the title back
 * button and onBackPressed route to hide. The show and hide methods are empty here for subclasses
 * to override. mIsDestoryed turns true on detach so subclasses can skip UI work in late async
 * results. The static helpers cast between View and Displayable and throw IllegalArgumentException
 * for any other type.
 */
package com.brilanor.appmaster.view.traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.util.DensityUtils;
import com.brilanor.appmaster.view.common.TitleView;

public abstract class BaseTrafficView extends LinearLayout implements TitleView.OnTitleClickListener, Displayable {
    protected EnterExitListener mOnEnterExitViewListener;
    /**
     * Set to true in onDetachedFromWindow and never set back to false here.
     */
    protected boolean mIsDestoryed = false;

    public BaseTrafficView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void initExtraView();

    protected abstract int getTitleResourceId();

    @Override
    public void setOnEnterExitViewListener(EnterExitListener l) {
        this.mOnEnterExitViewListener = l;
    }

    private void initTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_root_layout);
        titleView.setTitle(getTitleResourceId());
        titleView.setOnTitleClickListener(this);
        titleView.setSettingBtnVisibility(GONE);
    }

    private void setForNavigationBar() {
        int bottomPadding = DensityUtils.getNavigationBarHeight();
        // Padding is set only when a navigation bar height is reported, and it replaces the other
        // three paddings with 0.
        if (bottomPadding > 0) {
            setPadding(0, 0, 0, bottomPadding);
        }
    }

    private void initView() {
        initTitleView();
        // The subclass hook runs after the title bar is configured and before the bottom padding.
        // Inflated children already exist at this point.
        initExtraView();
        setForNavigationBar();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    public void onTitleBack() {
        hide();
    }

    @Override
    public void onTitleSetting() {
    }

    @Override
    protected void onDetachedFromWindow() {
        mIsDestoryed = true;
        super.onDetachedFromWindow();
    }

    @Override
    public void show() {
    }

    @Override
    public <T> void show(T data) {
    }

    /**
     * Always returns null here.
     */
    public <T> T hideWithResult() {
        return null;
    }

    public void hide() {
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onBackPressed() {
        hide();
    }

    public static View getView(Displayable view) {
        if (view instanceof View) {
            return (View) view;
        }
        throw new IllegalArgumentException("The type must be View");
    }

    public static Displayable getITrafficView(View view) {
        if (view instanceof Displayable) {
            return (Displayable) view;
        }
        throw new IllegalArgumentException("The type must be ITrafficView");
    }
}
