package com.brilanor.appmaster.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A vertical list of options, each a child view (a RadioButton, or a layout holding one). One
 * option is checked at a time. A tap on an option checks it and reports it to the
 * OnCheckedChangeListener; checking by index from code reports nothing.
 */
public class CustomRadioGroup extends LinearLayout {

    private int mSelectedIndex = -1;
    private OnCheckedChangeListener mListener;

    public CustomRadioGroup(Context context) {
        this(context, null);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setOnClickListener(this::onOptionClick);
        updateCheckedState();
    }

    void onOptionClick(View option) {
        setRadioButtonCheckedByIndex(indexOfChild(option));
        if (mListener != null) {
            mListener.onCheckedChanged(this, option.getId());
        }
    }

    public void setRadioButtonCheckedByIndex(int index) {
        mSelectedIndex = index;
        updateCheckedState();
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    private void updateCheckedState() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == mSelectedIndex);
            setChecked(child, i == mSelectedIndex);
        }
    }

    private static void setChecked(View view, boolean checked) {
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setChecked(group.getChildAt(i), checked);
            }
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomRadioGroup group, int checkedId);
    }

    /**
     * Receives the index of the option the user picked.
     */
    public interface OnSelectorCallBack {
        void onCallBack(int index);
    }
}
