/*
 * Keeps a row of tab TextViews in step with a ViewPager. notifyDataSetChanged builds one tab per
 * adapter page. PageListener takes the pager's scroll and selection events, stores position and
 * offset, scrolls the strip and recolours tabs, then passes each event on to an optional delegate.
 * onDraw uses the stored position and offset to draw the indicator, the underline and the
 * dividers. Style setters either redraw or restyle the existing tabs.
 */
package com.brilanor.appmaster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles. A tap on a tab
 * opens its page; an indicator under the tabs follows the pager as it scrolls, over a full-width
 * underline, and the current tab's text takes the selected colour.
 */
public class SlidingTab extends HorizontalScrollView {

    /**
     * The only child of the scroll view. The child at index i is the tab for page i.
     */
    private final LinearLayout mTabsContainer;
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    private final PageListener mPageListener = new PageListener();

    /**
     * mCurrentPosition and mCurrentPositionOffset follow onPageScrolled and place the indicator.
     * mSelectedPosition follows onPageSelected and picks the coloured tab. During a swipe the two
     * can differ.
     */
    private int mCurrentPosition;
    private float mCurrentPositionOffset;
    private int mSelectedPosition;

    /**
     * Is read only when tabs are built, so changing it needs a rebuild.
     */
    private boolean mShouldExpand;
    private int mIndicatorColor = 0xFF666666;
    private int mUnderlineColor = 0x1A000000;
    private int mDividerColor = 0x1A000000;
    private int mIndicatorHeight;
    private int mUnderlineHeight;
    private int mDividerWidth = 1;
    private int mTabPadding;
    private int mTextSize;
    private int mTextColor = 0xFF666666;
    private int mSelectedTextColor = 0xFF666666;
    /**
     * A resource id. 0 removes the tab's background.
     */
    private int mTabBackground;

    private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlidingTab(Context context) {
        this(context, null);
    }

    public SlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the view's width when the tabs are narrower,
        // which weighted tabs need. Without setWillNotDraw(false) this ViewGroup would skip
        // onDraw, and no indicator would appear.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        // The sizes are set in pixels. For example, at density 2 the indicator is 6 px high, the
        // underline 4 px, and the padding 48 px on each side.
        float density = getResources().getDisplayMetrics().density;
        mIndicatorHeight = (int) (3 * density);
        mUnderlineHeight = (int) (2 * density);
        mTabPadding = (int) (24 * density);
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
    }

    /**
     * The pager needs its adapter before this call; otherwise no tabs are built until
     * notifyDataSetChanged is called again.
     */
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    /**
     * Receives each pager event after the tab strip has updated itself.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter, e.g. after pages were added.
     */
    public void notifyDataSetChanged() {
        if (mPager == null || mPager.getAdapter() == null) {
            return;
        }
        mTabsContainer.removeAllViews();
        int count = mPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = mPager.getAdapter().getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        // The offset is left as it was. The next onPageScrolled sets it.
        mCurrentPosition = mPager.getCurrentItem();
        mSelectedPosition = mCurrentPosition;
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        // Only changes the page. The recolouring comes from the pager's onPageSelected.
        tab.setOnClickListener(v -> mPager.setCurrentItem(position));
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        // With expand on, the tabs get zero width and weight 1, so they share the width equally.
        LinearLayout.LayoutParams params = mShouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Inserting at the page's index keeps child index equal to page position.
        mTabsContainer.addView(tab, position, params);
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View v = mTabsContainer.getChildAt(i);
            v.setBackgroundResource(mTabBackground);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                // The size is given in pixels because mTextSize is already converted. The plain
                // setTextSize would read it as sp and scale it again.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                tab.setTextColor(i == mSelectedPosition ? mSelectedTextColor : mTextColor);
            }
        }
    }

    /**
     * Puts the tab's left edge plus offset at the view's left edge. The scroll view's scrollTo
     * clamps this to the scrollable range.
     */
    private void scrollToChild(int position, int offset) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            scrollTo(tab.getLeft() + offset, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Children draw after onDraw, so the tab texts appear over these lines.
        super.onDraw(canvas);
        int tabCount = mTabsContainer.getChildCount();
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();

        // indicator line, between the current tab and the next one while scrolling
        mRectPaint.setColor(mIndicatorColor);
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        if (currentTab != null) {
            float lineLeft = currentTab.getLeft();
            float lineRight = currentTab.getRight();
            // While swiping toward the next tab, both edges move linearly. For example, current
            // tab 0..100, next tab 100..250 and offset 0.4 give left 40 and right 0.6*100+0.4*250
            // = 160.
            if (mCurrentPositionOffset > 0f && mCurrentPosition < tabCount - 1) {
                View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
                lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
                lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
            }
            canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);
        }

        // underline over the whole width
        mRectPaint.setColor(mUnderlineColor);
        // Spans the container, which is the whole scrollable width, not just the visible part. It
        // is painted after the indicator, so it covers the indicator's lowest pixels.
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);

        // dividers between the tabs
        mDividerPaint.setColor(mDividerColor);
        mDividerPaint.setStrokeWidth(mDividerWidth);
        // A line at the right edge of every tab but the last, over the middle half of the height.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = mTabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), height / 4f, tab.getRight(), height * 3 / 4f, mDividerPaint);
        }
    }

    /**
     * Rebuilds the tabs because the layout params are chosen in addTab.
     */
    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    /**
     * The colour and height setters only redraw. The text and background setters restyle the
     * existing tabs.
     */
    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    public void setUnderlineHeight(int height) {
        mUnderlineHeight = height;
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        mIndicatorHeight = height;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setTextSize(int textSizePx) {
        mTextSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        updateTabStyles();
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        mTabBackground = resId;
        updateTabStyles();
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left, and positionOffset runs from 0 to 1 toward the
            // next page.
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            View tab = mTabsContainer.getChildAt(position);
            if (tab != null) {
                // Scrolls the strip in proportion. For example, offset 0.5 on a 120 px tab puts
                // that tab's left edge 60 px out of view.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mSelectedPosition = position;
            updateTabStyles();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling stops, the current tab's left edge is snapped to the view's left
            // edge.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(mPager.getCurrentItem(), 0);
            }
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
