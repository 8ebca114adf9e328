package com.brilanor.appmaster.view.chart.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brilanor.appmaster.view.chart.components.XAxis;

/**
 * Base of the charts: a View with an x axis.
 */
public abstract class Chart extends View {

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract XAxis getXAxis();
}
