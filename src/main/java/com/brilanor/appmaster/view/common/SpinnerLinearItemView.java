/*
 * An abstract item row whose title works as a dropdown: a blank child view laid over the title
 * catches clicks and opens a PopupWindow holding the view the subclass returns from
 * getContentView(). The constructor decodes the two arrow bitmaps, then builds the popup once in
 * initMenu, which pads the content for a shadow and measures its size. onExtraCalcOffsetXY places
 * the arrow right of the title and sizes the popup, and onExtraDraw picks the arrow by whether the
 * popup is showing. Opening switches the title color, dismissal restores the color captured at
 * construction, and the popup is dismissed when the row hides or detaches.
 */
package com.brilanor.appmaster.view.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.util.DensityUtils;
import com.brilanor.appmaster.util.TextMeasure;
import com.brilanor.library.util.ScreenUtils;
import com.brilanor.library.util.ViewUtil;

@SuppressWarnings("deprecation")
public abstract class SpinnerLinearItemView extends LinearItemView {

    /**
     * Protected so subclasses can dismiss the popup themselves, for example after an item is
     * picked.
     */
    protected PopupWindow mMenu;
    //for Menu
    private int mMenuRootWidth = 0;
    /**
     * Measured once in initMenu, shadow padding included; showMenu uses it to decide whether the
     * popup must open upward.
     */
    private int mMenuRootHeight = 0;
    /**
     * Read once at construction, so later screen size changes are not seen here.
     */
    private int mScreenHeight = DensityUtils.getScreenHeight();

    private float mSpinnerIconLeft;
    private float mSpinnerIconTop;
    private static final int SPINNER_ICON_TO_TITLE_PADDING = 8;
    private Bitmap mSpinnerActivedIcon;
    private Bitmap mSpinnerNormalIcon;
    private Paint mSpinnerIconPaint;

    private int mShowMenuTitleColor;
    /**
     * Title color before any menu highlight; the dismiss listener writes it back.
     */
    private int mOlderTitleColor;

    /**
     * Invisible click target: it has no content of its own and is laid out over the title area so
     * taps there open the menu.
     */
    private View mFakeSpinnerView;
    private static final int SHADOW_PADDING = 10; //单位dp
    private int mShadowPadding;

    protected OnItemClickCallback mOnItemClickListener;

    public SpinnerLinearItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFakeSpinnerView = new View(getContext());
        addView(mFakeSpinnerView);
        mFakeSpinnerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });

        mSpinnerActivedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dropdown_actived);
        mSpinnerNormalIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dropdown_normal);
        mSpinnerIconPaint = new Paint();
        mSpinnerIconPaint.setAntiAlias(true);
        mSpinnerIconPaint.setStyle(Paint.Style.STROKE);
        mSpinnerIconPaint.setDither(true);
        mShowMenuTitleColor = getResources().getColor(R.color.title_bg);
        // Copied before showMenu can call setTitleColor, so it holds the row's normal color.
        mOlderTitleColor = mTitleColor;
        mShadowPadding = DensityUtils.dp2px(SHADOW_PADDING); // 阴影为10dp时的padding宽度
        // Must run after mShadowPadding is set, because initMenu adds that padding to the content
        // before measuring it.
        initMenu();
    }

    private void showMenu(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int heightOfStatusBar = ScreenUtils.getStatusBarHeight(v.getContext());
        // show the menu above the view when there is not enough room below it
        int up_offset = 0;
        // Compares the view's top, measured below the status bar, with the room left for the menu.
        // Example: screen 1920, menu 600, status bar 60, view top 1500 gives 1440 > 1320, so the
        // menu flips up.
        if (location[1] - heightOfStatusBar > mScreenHeight - mMenuRootHeight) {
            // Moves the popup up by the view's height plus the menu's height, less both shadow
            // paddings, so the visible menu's bottom lands on the view's top.
            up_offset = -(v.getHeight() + mMenuRootHeight) + 2 * mShadowPadding;
        }
        // The negative x and y shifts pull the popup back by the shadow padding, so the shadow
        // overhangs the view and the visible menu edge lines up with it.
        mMenu.showAsDropDown(v, -mShadowPadding, up_offset - mShadowPadding);

        setTitleColor(mShowMenuTitleColor);
        ViewUtil.invalidate(SpinnerLinearItemView.this);
    }

    @Override
    protected void onExtraCalcOffsetXY() {
        super.onExtraCalcOffsetXY();
        // Covers from the title's x offset to the widest title/description x, and from the row's
        // top down to where the description begins.
        mFakeSpinnerView.layout((int) mTitleOffsetX, 0, (int) mTitleDescMaxWidth, (int) (mTitleOffsetY + mTitleToDescDistance));
        TextMeasure.FontSize size = TextMeasure.measureTextSize(mTitlePaint, mTitle);
        mSpinnerIconLeft = mTitleOffsetX + size.width + DensityUtils.dp2px(SPINNER_ICON_TO_TITLE_PADDING);
        // Example: text height 40 and icon height 24 give top = mTitleOffsetY - 8 - 24 + 4 =
        // mTitleOffsetY - 28.
        mSpinnerIconTop = mTitleOffsetY - (size.height - mSpinnerActivedIcon.getHeight()) / 2 - mSpinnerActivedIcon.getHeight() + 4;
        // Popup width runs from the row's left edge to the arrow's right edge: title offset + text
        // width + gap + icon width.
        mMenu.setWidth(size.width + DensityUtils.dp2px(SPINNER_ICON_TO_TITLE_PADDING) + mSpinnerActivedIcon.getWidth() + (int) mTitleOffsetX);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Applied again after the superclass layout pass, so the click target stays over the
        // title.
        mFakeSpinnerView.layout((int) mTitleOffsetX, 0, (int) mTitleDescMaxWidth, (int) (mTitleOffsetY + mTitleToDescDistance));
    }

    @Override
    protected void onExtraDraw(Canvas canvas) {
        super.onExtraDraw(canvas);
        if (mMenu != null && mMenu.isShowing()) {
            canvas.drawBitmap(mSpinnerActivedIcon, mSpinnerIconLeft, mSpinnerIconTop, mSpinnerIconPaint);
        } else {
            canvas.drawBitmap(mSpinnerNormalIcon, mSpinnerIconLeft, mSpinnerIconTop, mSpinnerIconPaint);
        }
    }

    private void initMenu() {
        View rootView = getContentView();
        // The focusable flag lets the popup take focus, so touches and keys go to it while it is
        // open.
        mMenu = new PopupWindow(rootView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        mMenu.setOutsideTouchable(true);
        // A background lets outside touches and the back key dismiss the popup; the transparent
        // oval keeps it from being seen.
        mMenu.setBackgroundDrawable(getDrawable());
        mMenu.setOnDismissListener(() -> restoreTitleColor());
        // Adds the shadow padding on each side, so the measured size grows by twice mShadowPadding
        // in each dimension.
        rootView.setPadding(rootView.getPaddingLeft() + mShadowPadding, rootView.getPaddingTop() + mShadowPadding, rootView.getPaddingRight() + mShadowPadding, rootView.getPaddingBottom() + mShadowPadding );
        // Both sizes start at 0, so the first call always measures.
        if (mMenuRootWidth == 0 || mMenuRootHeight == 0) {
            // Unspecified mode lets the content take its natural size, with no bound from a
            // parent.
            rootView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            mMenuRootWidth = rootView.getMeasuredWidth();
            mMenuRootHeight = rootView.getMeasuredHeight();
        }
    }

    void restoreTitleColor() {
        setTitleColor(mOlderTitleColor);
        ViewUtil.invalidate(SpinnerLinearItemView.this);
    }

    private Drawable getDrawable() {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
        return drawable;
    }

    /**
     * Called from the constructor through initMenu, before the subclass's own field initializers
     * run, so an implementation must not rely on its instance fields.
     */
    protected abstract View getContentView();

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Both INVISIBLE and GONE dismiss an open menu.
        if (visibility != VISIBLE) {
            if (mMenu != null && mMenu.isShowing()) {
                mMenu.dismiss();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mMenu != null && mMenu.isShowing()) {
            mMenu.dismiss();
        }
    }

    /**
     * Only stored here; subclasses read mOnItemClickListener when an item in their content view is
     * chosen.
     */
    public void setOnItemClickListener(OnItemClickCallback callback) {
        mOnItemClickListener = callback;
    }

    public interface OnItemClickCallback {
        void onItemClick(View view, int pos);
    }

}
