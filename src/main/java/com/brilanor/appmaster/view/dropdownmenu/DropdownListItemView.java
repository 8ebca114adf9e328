/*
 * Draws one row of the dropdown list as a TextView. bind sets the title and switches between a
 * selected look and an unselected look. The selected look uses the all_background text color with
 * a mask drawable on the right. The unselected look uses gray text with no drawables.
 */
package com.brilanor.appmaster.view.dropdownmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brilanor.appmaster.R;

public class DropdownListItemView extends TextView {
    public DropdownListItemView(Context context) {
        this(context, null);
    }

    public DropdownListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropdownListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(CharSequence title, boolean isSelected) {
        setText(title);

        if (isSelected) {
            Drawable drawable = getResources().getDrawable(R.drawable.software_order_selected_mask);
            setTextColor(getResources().getColor(R.color.all_background));
            setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            setTextColor(getResources().getColor(R.color.text_gray));
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
