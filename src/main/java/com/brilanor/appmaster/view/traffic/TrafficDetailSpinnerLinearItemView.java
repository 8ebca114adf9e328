/*
 * Builds the day/month popup for a spinner. Each entry passes its click to the listener as index 0
 * for day or 1 for month, then dismisses the menu.
 */
package com.brilanor.appmaster.view.traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.view.common.SpinnerLinearItemView;

public class TrafficDetailSpinnerLinearItemView extends SpinnerLinearItemView {

    public TrafficDetailSpinnerLinearItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getContentView() {
        // With a null parent, the layout parameters on the root view in the XML are not applied.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_linearitemview_menu_layout, null);
        rootView.findViewById(R.id.traffic_summary_day).setOnClickListener(this::onDaySelected);
        rootView.findViewById(R.id.traffic_summary_month).setOnClickListener(this::onMonthSelected);
        return rootView;
    }

    void onDaySelected(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, 0);
        }
        // The menu is dismissed even when no listener is set.
        mMenu.dismiss();
    }

    void onMonthSelected(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, 1);
        }
        mMenu.dismiss();
    }
}
