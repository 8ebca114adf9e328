package com.brilanor.appmaster.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brilanor.appmaster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel. Its items and unit come from WheelStyle, chosen by the wheelStyle
 * attribute (hour, minute, year, month or day). The item in the middle row is the selected one;
 * a drag scrolls the wheel and it settles on the nearest item when released.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private List<String> mItems = new ArrayList<String>();
    private String mUnit = "";
    private int mSelectedItem;
    private final Paint mTextPaint;
    private final Paint mSelectedPaint;
    private final Paint mLinePaint;
    private final int mItemHeight;
    private float mDownY;
    private float mScrollOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
        int style = a.getInt(R.styleable.WheelView_wheelStyle, WheelStyle.STYLE_NONE);
        a.recycle();
        if (style != WheelStyle.STYLE_NONE) {
            mItems = WheelStyle.getItemList(style);
            mUnit = WheelStyle.getUnitString(context, style);
        }

        mItemHeight = getResources().getDimensionPixelSize(R.dimen.wheel_item_height);
        float textSize = getResources().getDimension(R.dimen.wheel_text_size);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(getResources().getColor(R.color.text_gray));
        mSelectedPaint = new Paint(mTextPaint);
        mSelectedPaint.setColor(getResources().getColor(R.color.title_bg));
        mLinePaint = new Paint();
        mLinePaint.setColor(getResources().getColor(R.color.title_bg));
        mLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.splitline_height));
    }

    public int getSelectedItem() {
        return mSelectedItem;
    }

    public void setSelectedItem(int index) {
        if (mItems.isEmpty()) {
            return;
        }
        mSelectedItem = Math.max(0, Math.min(index, mItems.size() - 1));
        mScrollOffset = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getResources().getDimensionPixelSize(R.dimen.wheel_min_width) + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mScrollOffset = event.getY() - mDownY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dragging down shows earlier items, so the selection moves back.
                int steps = Math.round(mScrollOffset / mItemHeight);
                setSelectedItem(mSelectedItem - steps);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2;

        int steps = Math.round(mScrollOffset / mItemHeight);
        float rest = mScrollOffset - steps * mItemHeight;
        int center = mSelectedItem - steps;
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = center + i;
            if (index < 0 || index >= mItems.size()) {
                continue;
            }
            float y = centerY + i * mItemHeight + rest + baselineShift;
            canvas.drawText(mItems.get(index), centerX, y, i == 0 ? mSelectedPaint : mTextPaint);
        }

        float half = mItemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mLinePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mLinePaint);
        if (mUnit != null && !mUnit.isEmpty()) {
            float unitX = centerX + mSelectedPaint.measureText("0000") / 2 + mSelectedPaint.measureText(mUnit) / 2;
            canvas.drawText(mUnit, unitX, centerY + baselineShift, mSelectedPaint);
        }
    }
}
