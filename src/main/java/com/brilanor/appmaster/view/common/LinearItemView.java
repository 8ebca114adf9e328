package com.brilanor.appmaster.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.util.TextMeasure;

/**
 * A settings/list row that draws its own icon, title and description (the value line under the
 * title) and holds one optional custom view at its end: a switch or a text button chosen by the
 * itemCustomView attribute, or any view given through setCustomView.
 *
 * The offsets are computed once per layout (mIsComputed); subclasses clear mIsComputed when their
 * data changes, extend the computation in onExtraCalcOffsetXY and draw more in onExtraDraw.
 * mTitleOffsetY and mDescOffsetY are text baselines.
 */
public class LinearItemView extends FrameLayout implements View.OnClickListener {

    private static final int CUSTOM_VIEW_NONE = 0;
    private static final int CUSTOM_VIEW_SWITCHER = 1;
    private static final int CUSTOM_VIEW_TEXT = 2;

    protected float mTitleOffsetX;
    protected float mTitleOffsetY;
    protected float mTitleDescMaxWidth;
    protected float mTitleToDescDistance;
    protected float mDescOffsetX;
    protected float mDescOffsetY;
    protected TextPaint mTitlePaint;
    protected TextPaint mDescPaint;
    protected String mTitle;
    protected int mTitleColor;
    protected int mTotalHeight;
    protected boolean mIsComputed;
    protected int mPaddingTop;
    protected int mPaddingBottom;

    private String mDesc;
    private boolean mDescVisible;
    private Drawable mDrawable;
    private int mIconSize;
    private int mIconToTitleDistance;
    private int mMinHeight;
    private View mCustomView;
    private Object mExtraData;
    private OnCustomViewClickListener mOnCustomViewClickListener;
    @SuppressWarnings("rawtypes")
    private OnLiearItemClickListener mOnItemClickListener;

    public LinearItemView(Context context) {
        this(context, null);
    }

    public LinearItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mTitleColor = getResources().getColor(R.color.text_black);
        int descColor = getResources().getColor(R.color.text_gray);
        float titleSize = getResources().getDimension(R.dimen.linearitem_title_size);
        float descSize = getResources().getDimension(R.dimen.linearitem_desc_size);
        int customViewType = CUSTOM_VIEW_NONE;
        String customViewText = null;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinearItemView);
        mTitle = a.getString(R.styleable.LinearItemView_itemTitle);
        mDesc = a.getString(R.styleable.LinearItemView_itemDesc);
        mTitleColor = a.getColor(R.styleable.LinearItemView_itemTitleColor, mTitleColor);
        descColor = a.getColor(R.styleable.LinearItemView_itemDescColor, descColor);
        titleSize = a.getDimension(R.styleable.LinearItemView_itemTitleSize, titleSize);
        descSize = a.getDimension(R.styleable.LinearItemView_itemDescSize, descSize);
        customViewType = a.getInt(R.styleable.LinearItemView_itemCustomView, customViewType);
        customViewText = a.getString(R.styleable.LinearItemView_itemCustomViewText);
        a.recycle();

        mTitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTitlePaint.setTextSize(titleSize);
        mTitlePaint.setColor(mTitleColor);
        mDescPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mDescPaint.setTextSize(descSize);
        mDescPaint.setColor(descColor);
        mDescVisible = !TextUtils.isEmpty(mDesc);

        mTitleToDescDistance = getResources().getDimension(R.dimen.linearitem_title_to_desc);
        mIconSize = getResources().getDimensionPixelSize(R.dimen.linearitem_icon_size);
        mIconToTitleDistance = getResources().getDimensionPixelSize(R.dimen.linearitem_icon_to_title);
        mMinHeight = getResources().getDimensionPixelSize(R.dimen.linearitem_min_height);
        if (getPaddingLeft() == 0 && getPaddingTop() == 0 && getPaddingRight() == 0 && getPaddingBottom() == 0) {
            int horizontal = getResources().getDimensionPixelSize(R.dimen.linearitem_padding_horizontal);
            int vertical = getResources().getDimensionPixelSize(R.dimen.linearitem_padding_vertical);
            setPadding(horizontal, vertical, horizontal, vertical);
        }

        if (customViewType == CUSTOM_VIEW_SWITCHER) {
            CheckBox switcher = new CheckBox(context);
            switcher.setOnClickListener(this::onCustomViewClick);
            setCustomView(switcher, null);
        } else if (customViewType == CUSTOM_VIEW_TEXT) {
            TextView textView = new TextView(context);
            int padding = getResources().getDimensionPixelSize(R.dimen.linearitem_custom_text_padding);
            textView.setPadding(padding * 2, padding, padding * 2, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setText(customViewText);
            textView.setOnClickListener(this::onCustomViewClick);
            setCustomView(textView, null);
        }
    }

    void onCustomViewClick(View v) {
        if (mOnCustomViewClickListener != null) {
            mOnCustomViewClickListener.onItemClick(this, getCustomViewValue());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(this, mExtraData);
        }
    }

    public void setTitle(String title) {
        mTitle = title;
        mIsComputed = false;
        invalidate();
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
        mTitlePaint.setColor(color);
        invalidate();
    }

    /**
     * Sets the description line; a non-empty value also shows it.
     */
    public void setValue(String value) {
        mDesc = value;
        if (!TextUtils.isEmpty(value)) {
            mDescVisible = true;
        }
        mIsComputed = false;
        requestLayout();
        invalidate();
    }

    public void setDescVisible(boolean visible) {
        mDescVisible = visible;
        mIsComputed = false;
        requestLayout();
        invalidate();
    }

    public TextMeasure.FontSize getDescSize() {
        return TextMeasure.measureTextSize(mDescPaint, mDesc == null ? "" : mDesc);
    }

    public float getDescOffsetX() {
        return mDescOffsetX;
    }

    public float getDescOffsetY() {
        return mDescOffsetY;
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
        mIsComputed = false;
        invalidate();
    }

    public void setExtraData(Object data) {
        mExtraData = data;
    }

    public void setPaddingRight(int right) {
        setPadding(getPaddingLeft(), getPaddingTop(), right, getPaddingBottom());
        mIsComputed = false;
    }

    /**
     * Puts the view at the end of the row, centred vertically unless params say otherwise. It
     * replaces the previous custom view.
     */
    public void setCustomView(View view, FrameLayout.LayoutParams params) {
        if (mCustomView != null) {
            removeView(mCustomView);
        }
        mCustomView = view;
        if (view != null) {
            if (params == null) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
            }
            addView(view, params);
        }
        mIsComputed = false;
    }

    public void setCustomViewValue(int resId) {
        if (mCustomView instanceof TextView) {
            ((TextView) mCustomView).setText(resId);
        }
    }

    /**
     * Sets the switch and reports the value to the custom view listener, as a tap would.
     */
    public void setCustomViewValue(boolean value) {
        if (mCustomView instanceof CheckBox) {
            ((CheckBox) mCustomView).setChecked(value);
            onCustomViewClick(mCustomView);
        }
    }

    /**
     * The switch's state, or null when the custom view is not a switch.
     */
    public Boolean getCustomViewValue() {
        if (mCustomView instanceof CheckBox) {
            return ((CheckBox) mCustomView).isChecked();
        }
        return null;
    }

    public void setCustomViewValueColor(int color) {
        if (mCustomView instanceof TextView) {
            ((TextView) mCustomView).setTextColor(color);
        }
    }

    public void setCustomViewBackgroundResource(int resId) {
        if (mCustomView != null) {
            mCustomView.setBackgroundResource(resId);
        }
    }

    public void setOnCustomViewClickListener(OnCustomViewClickListener listener) {
        mOnCustomViewClickListener = listener;
    }

    @SuppressWarnings("rawtypes")
    public void setOnLiearItemClickListener(OnLiearItemClickListener listener) {
        mOnItemClickListener = listener;
        if (listener != null) {
            setOnClickListener(this);
        } else {
            setOnClickListener(null);
            setClickable(false);
        }
    }

    private boolean isDescShown() {
        return mDescVisible;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mPaddingTop = getPaddingTop();
        mPaddingBottom = getPaddingBottom();
        // The row takes the width it is offered and, unless told its height, the height of its
        // text (getSuggestedMinimumHeight); its children are fitted into that.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : getSuggestedMinimumHeight();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Title line, plus the description line when shown, plus padding; at least the row height.
     */
    @Override
    protected int getSuggestedMinimumHeight() {
        float height = TextMeasure.getTextHeight(mTitlePaint, "8") + mPaddingTop + mPaddingBottom;
        if (isDescShown()) {
            height += mTitleToDescDistance + TextMeasure.getTextHeight(mDescPaint, "8");
        }
        mTotalHeight = (int) Math.max(height, mMinHeight);
        return Math.max(mTotalHeight, super.getSuggestedMinimumHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mIsComputed = false;
        calcOffsetXY();
    }

    private void calcOffsetXY() {
        if (mIsComputed) {
            return;
        }
        mIsComputed = true;
        float left = getPaddingLeft();
        if (mDrawable != null) {
            int iconTop = (getHeight() - mIconSize) / 2;
            mDrawable.setBounds((int) left, iconTop, (int) left + mIconSize, iconTop + mIconSize);
            left += mIconSize + mIconToTitleDistance;
        }
        mTitleOffsetX = left;
        mDescOffsetX = left;

        float right = getWidth() - getPaddingRight();
        if (mCustomView != null && mCustomView.getVisibility() != GONE && mCustomView.getWidth() > 0) {
            right = Math.min(right, mCustomView.getLeft() - mIconToTitleDistance);
        }
        mTitleDescMaxWidth = Math.max(0, right - mTitleOffsetX);

        float titleHeight = TextMeasure.getTextHeight(mTitlePaint, "8");
        float descHeight = TextMeasure.getTextHeight(mDescPaint, "8");
        float blockHeight = titleHeight + (isDescShown() ? mTitleToDescDistance + descHeight : 0);
        mTitleOffsetY = (getHeight() - blockHeight) / 2 + titleHeight;
        mDescOffsetY = mTitleOffsetY + mTitleToDescDistance + descHeight;
        onExtraCalcOffsetXY();
    }

    protected void onExtraCalcOffsetXY() {
    }

    protected void onExtraDraw(Canvas canvas) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        calcOffsetXY();
        if (mDrawable != null) {
            mDrawable.draw(canvas);
        }
        if (!TextUtils.isEmpty(mTitle)) {
            CharSequence title = TextUtils.ellipsize(mTitle, mTitlePaint, mTitleDescMaxWidth, TextUtils.TruncateAt.END);
            canvas.drawText(title, 0, title.length(), mTitleOffsetX, mTitleOffsetY, mTitlePaint);
        }
        if (isDescShown() && !TextUtils.isEmpty(mDesc)) {
            CharSequence desc = TextUtils.ellipsize(mDesc, mDescPaint, mTitleDescMaxWidth, TextUtils.TruncateAt.END);
            canvas.drawText(desc, 0, desc.length(), mDescOffsetX, mDescOffsetY, mDescPaint);
        }
        onExtraDraw(canvas);
    }

    public interface OnCustomViewClickListener {
        void onItemClick(LinearItemView itemView, Object value);
    }

    public interface OnLiearItemClickListener<T> {
        void onItemClick(LinearItemView itemView, T data);
    }
}
