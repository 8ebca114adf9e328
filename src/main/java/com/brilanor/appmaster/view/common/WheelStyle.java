/*
 * Static helper that maps a wheel style constant to the labels a picker wheel shows and to the
 * unit string shown beside it. getItemList builds a new list on each call, and getUnitString reads
 * the matching string resource. Both throw IllegalArgumentException for STYLE_NONE and for any
 * value not among the five styles.
 */
package com.brilanor.appmaster.view.common;

import android.content.Context;

import com.brilanor.appmaster.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelStyle {

    /**
     * Accepted by neither method; passing it throws.
     */
    public static final int STYLE_NONE = 0;
    public static final int STYLE_HOUR = 1;
    public static final int STYLE_MINUTE = 2;
    public static final int STYLE_YEAR = 3;
    public static final int STYLE_MONTH = 4;
    public static final int STYLE_DAY = 5;

    /**
     * Inclusive range, ending at the current year.
     */
    public static final int minYear = 1980;
    /**
     * Evaluated once when the class loads, so the year list keeps that year for the life of the
     * process, giving maxYear - 1980 + 1 entries.
     */
    public static final int maxYear = Calendar.getInstance().get(Calendar.YEAR);

    private WheelStyle(){}

    /**
     * Returns a fresh mutable list each time, so callers may change it without affecting other
     * wheels.
     */
    public static List<String> getItemList(int style) {
        List<String> list;
        if (style == STYLE_HOUR) {
            list = createHourString();
        } else if (style == STYLE_MINUTE) {
            list = createMinuteString();
        } else if (style == STYLE_YEAR) {
            list = createYearString();
        } else if (style == STYLE_MONTH) {
            list = createMonthString();
        } else if (style == STYLE_DAY) {
            list = createDayString();
        } else {
            throw new IllegalArgumentException("style is illegal");
        }
        return list;
    }
    
    private static List<String> createHourString() {
        List<String> list = new ArrayList<String>();
        for (int i=0; i<24; i++) {
            // Zero-padded to two digits: 5 becomes "05", giving "00" to "23".
            String s = String.format("%02d", i);
            list.add(s);
        }
        return list;
    }

    private static List<String> createMinuteString() {
        List<String> list = new ArrayList<String>();
        for (int i=0; i<60; i++) {
            String s = String.format("%02d", i);
            list.add(s);
        }
        return list;
    }

    private static List<String> createYearString() {
        List<String> list = new ArrayList<String>();
        for (int i=minYear; i<=maxYear; i++) {
            // Years are not padded, running from "1980" to the current year.
            String s = Integer.toString(i);
            list.add(s);
        }
        return list;
    }

    private static List<String> createMonthString() {
        List<String> list = new ArrayList<String>();
        for (int i=1; i<=12; i++) {
            // Months start at 1, so index 0 of the list is "01".
            String s = String.format("%02d", i);
            list.add(s);
        }
        return list;
    }

    private static List<String> createDayString() {
        List<String> list = new ArrayList<String>();
        // Always 31 entries, whatever the month or year, so shorter months must be limited by the
        // caller.
        for (int i=1; i<=31; i++) {
            String s = String.format("%02d", i);
            list.add(s);
        }
        return list;
    }

    public static String getUnitString(Context context, int style) {
        // Overwritten on every path that does not throw, so the empty default is never returned.
        String unit = "";
        if (style == STYLE_HOUR) {
            unit = context.getResources().getString(R.string.hour_unit);
        } else if (style == STYLE_MINUTE) {
            unit = context.getResources().getString(R.string.minute_unit);
        } else if (style == STYLE_YEAR) {
            unit = context.getResources().getString(R.string.year_unit);
        } else if (style == STYLE_MONTH) {
            unit = context.getResources().getString(R.string.month_unit);
        } else if (style == STYLE_DAY) {
            unit = context.getResources().getString(R.string.day_unit);
        } else {
            throw new IllegalArgumentException("style is illegal");
        }
        return unit;
    }
    
}
