/*
 * Turns millisecond values into display strings and computes epoch-millisecond boundaries of the
 * current hour, day and month in the default time zone. formatDuration picks its unit by climbing
 * from seconds to minutes, hours and days, reusing one variable, and falls back to a calendar date
 * for large values. The range methods return a two-element array holding a period's start and the
 * start of the following period.
 */
package com.brilanor.appmaster.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import com.brilanor.appmaster.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * Second, minute and day suffixes come from string resources; the hour form is built with
     * literal "h" and "m".
     */
    public static String formatDuration(Context context, long miniSeconds) {
        Resources resources = context.getResources();

        long d = miniSeconds / 1000;  //秒

        String ft;

        // Negative input yields the fixed text "0h0m".
        if (d < 0) {
            ft = "0h0m";
        } else if (d < 60) {
            ft = d + resources.getString(R.string.date_second);
        } else if (((d = d / 60)) < 60) {  //分
            ft = d + resources.getString(R.string.date_minute);
        } else if (((d = d / 60)) < 24) {  //时
            // Minutes are recomputed from the input: 5,400,000 ms gives d = 1 hour and (5400 / 60)
            // % 60 = 30, so "1h30m".
            ft = d + "h" + (miniSeconds / 1000 / 60) % 60 + "m";
        } else if (((d = d / 24)) < 5) {  //天
            ft = d + resources.getString(R.string.date_day);
        } else { //日期
            // From five days up, the input is read as an epoch timestamp, and the year is dropped
            // only when it matches the current year.
            int i = Calendar.getInstance().get(Calendar.YEAR);
            Calendar c = Calendar.getInstance();
            Date date = new Date(miniSeconds);
            c.setTime(date);
            int j = c.get(Calendar.YEAR);
            SimpleDateFormat sdf;
            if (i == j) {
                sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
            } else {
                sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            }
            ft = sdf.format(date);
        }
        return ft;
    }

    public static long getHourStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();  //获得当前整点的时间
    }

    public static long[] getDayRange() {
        long[] time = new long[2];
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        time[0] = c.getTimeInMillis();  //获得今天0点的时间
        // The end is the start plus a fixed 24 hours.
        time[1] = time[0] + (3600 * 1000L * 24);
        return time;
    }

    public static long[] getMonthRange() {
        long[] time = new long[2];
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        time[0] = c.getTimeInMillis();  //获得本月一号0点的时间
        // Adding one month lands on the first of the next month, so the end follows the real
        // length of this month.
        c.add(Calendar.MONTH, 1);// 一个月
        time[1] = c.getTimeInMillis();
        return time;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateTime(long miniSeconds){
        // No locale is passed, so the default one applies; milliseconds follow the seconds after a
        // colon, padded to three digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        return  sdf.format(new Date(miniSeconds));
    }
}
