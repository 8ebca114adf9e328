/*
 * ListView that never takes focus and measures itself tall enough for every row, so its parent
 * receives the full content height.
 */
package com.brilanor.appmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ConsumeListView extends ListView {

	public ConsumeListView(Context context) {
        super(context);
        setFocusable(false);
    }

    public ConsumeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
    }

    public ConsumeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(false);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
      // The top two bits of a measure spec hold the mode, so MAX_VALUE >> 2 is the largest size
      // that fits; AT_MOST with it lets ListView add up all row heights.
      int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
              MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
      
    }
}
