package com.brilanor.appmaster.view.common;

import android.content.Context;
import android.widget.RadioButton;

import com.brilanor.appmaster.R;

/**
 * A CustomRadioGroup of plain text options, one RadioButton per string.
 */
public class CommonRadioGroup extends CustomRadioGroup {

    private String[] mData;

    public CommonRadioGroup(Context context) {
        super(context);
    }

    public void setData(String[] data) {
        mData = data;
        removeAllViews();
        int padding = getResources().getDimensionPixelSize(R.dimen.radio_item_padding);
        for (String text : data) {
            RadioButton button = new RadioButton(getContext());
            button.setText(text);
            button.setTextColor(getResources().getColor(R.color.text_black));
            button.setPadding(padding, padding, padding, padding);
            addView(button);
        }
    }

    /**
     * Checks the option whose text equals the given one; with no match nothing is checked.
     */
    public void check(String text) {
        int index = -1;
        for (int i = 0; mData != null && i < mData.length; i++) {
            if (mData[i].equals(text)) {
                index = i;
                break;
            }
        }
        setRadioButtonCheckedByIndex(index);
    }
}
