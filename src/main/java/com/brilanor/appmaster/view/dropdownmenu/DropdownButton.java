/*
 * Builds a dropdown tab button from a layout holding a label, an arrow image and a bottom line,
 * and switches their look between checked and unchecked states. The unchecked arrow is the active
 * arrow bitmap rotated 180 degrees. That rotated bitmap is made both at init and on every uncheck.
 * The checked state shows the unrotated bitmap, the common text color and the visible bottom line.
 * All three child fields are assigned in init, which the constructors run, so the setters need no
 * null checks after construction.
 */
package com.brilanor.appmaster.view.dropdownmenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilanor.appmaster.R;

public class DropdownButton extends RelativeLayout {

    TextView textView;
    ImageView imageView;
    View bottomLine;

    public DropdownButton(Context context) {
        this(context, null);
    }

    public DropdownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropdownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        final View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dropdown_tab_button, this, true);
        textView = (TextView) inflate.findViewById(R.id.textView);
        imageView = (ImageView) inflate.findViewById(R.id.iv_drop_flag);
        // The button starts in the unchecked look, with the arrow turned 180 degrees.
        imageView.setImageBitmap(getRotatingBitmap());
        bottomLine = inflate.findViewById(R.id.bottomLine);
    }

    /**
     * 旋转 180 度后的下拉箭头图片
     */
    private Bitmap getRotatingBitmap(){
        // Each call decodes the resource again and returns a new bitmap, so every uncheck
        // allocates two bitmaps.
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_dropdown_actived);
        Matrix matrix = new Matrix();
        matrix.postRotate(180);
        // The last argument true turns on filtering while the matrix is applied. A 180 degree turn
        // keeps the width and height as they were.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }


    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setChecked(boolean checked) {
        if (checked) {
            Resources res = getContext().getResources();
            imageView.setImageBitmap(BitmapFactory.decodeResource(res, R.drawable.ic_dropdown_actived));
            // Only the checked branch sets a text color. The unchecked branch changes the arrow
            // and the line and leaves the color as it is.
            textView.setTextColor(getResources().getColor(R.color.text_common));
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageBitmap(getRotatingBitmap());
            bottomLine.setVisibility(View.GONE);
        }
    }
}
