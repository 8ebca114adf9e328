/*
 * Lays an invisible child view over the description area so taps on the description go to the
 * listener given to setDescClickListener. The child is placed again each time offsets are
 * recalculated or the view is laid out, and the description is drawn underlined.
 */
package com.brilanor.appmaster.view.common;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brilanor.appmaster.util.DensityUtils;

public class SettingLinearItemView extends LinearItemView {

    private View mFakeSettingView;
    private int mFakeSettingViewWidth;

    public SettingLinearItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFakeSettingView = new View(getContext());
        addView(mFakeSettingView);
    }

    public void setDescClickListener(OnClickListener listener) {
        mFakeSettingView.setOnClickListener(listener);
    }

    @Override
    protected void onExtraCalcOffsetXY() {
        super.onExtraCalcOffsetXY();
        // Covers from the description's x offset across its cached width, and from the title's top
        // down to the description offset plus the title-to-description gap.
        mFakeSettingView.layout((int) mDescOffsetX, (int) mTitleOffsetY,
                (int) mDescOffsetX + getFakeSettingViewWidth(), (int) (mDescOffsetY + mTitleToDescDistance));

        // Underline the description text
        mDescPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Places the child again after the parent's layout has run.
        mFakeSettingView.layout((int) mDescOffsetX, (int) mTitleOffsetY,
                (int) mDescOffsetX + getFakeSettingViewWidth(), (int) (mDescOffsetY + mTitleToDescDistance));
    }

    /**
     * Computed on first use as the description width plus 20dp, then cached; zero means not yet
     * computed, so later description changes keep the first width.
     */
    private int getFakeSettingViewWidth() {
        if (mFakeSettingViewWidth == 0) {
            mFakeSettingViewWidth = getDescSize().width + DensityUtils.dp2px(20.0F);
        }

        return mFakeSettingViewWidth;
    }
}
