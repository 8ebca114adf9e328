/*
 * Turns a daily screen-off network window, given as two HH:mm strings, into concrete
 * epoch-millisecond start and end times. parseZoneTimes must run first and succeed for both
 * strings, because getMillisRange reads the hour and minute of both parsed dates. getMillisRange
 * builds today's start, adds the hour span to reach the end (crossing midnight when needed), then
 * shifts the pair by a day so the result is either the window that contains now or the next one.
 */
package com.brilanor.appmaster.bean;

import android.text.format.DateUtils;

import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.DateTimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//息屏断网时间
public class StopNetTime {

    // 息屏断网开关
    private boolean isOnOff;

    // 息屏断网开始时区时间
    private Date startZoneTime;

    // 息屏断网结束时区时间
    private Date endZoneTime;


    public boolean isOnOff() {
        return isOnOff;
    }

    public void setOnOff(boolean onOff) {
        isOnOff = onOff;
    }

    //毫秒时间区间
    public long[] getMillisRange() {

        long[] startAndEndTime = new long[2];

        long currentTime = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();

        // Only the hour and minute of the parsed dates are used; their date part from parsing is
        // ignored.
        int startHour = startZoneTime.getHours();
        int startMinute = startZoneTime.getMinutes();

        calendar.set(Calendar.HOUR_OF_DAY, startHour);
        calendar.set(Calendar.MINUTE, startZoneTime.getMinutes());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long startTime = calendar.getTimeInMillis();

        int endHour = endZoneTime.getHours();
        int endMinute = endZoneTime.getMinutes();

        int tmp;

        // Hour span with wraparound: a start of 22:30 and an end of 06:15 give 6 + 24 - 22 = 8.
        if (endHour >= startHour) {
            tmp = endHour - startHour;
        } else {
            tmp = (endHour + 24) - startHour;
        }

        // Same hour with an earlier end minute means the window runs into the next day; 10:30 to
        // 10:15 gets 24 hours and ends tomorrow at 10:15.
        if ((tmp == 0) && (endMinute < startMinute)) {
            tmp = 24;
        }

        // Hours are added before the minute is replaced: 22:30 plus 8 hours is 06:30 tomorrow,
        // which the next step sets to 06:15.
        calendar.add(Calendar.HOUR, tmp);

        calendar.set(Calendar.MINUTE, endZoneTime.getMinutes());

        long endTime = calendar.getTimeInMillis();

        // A window that began yesterday and is still open moves both ends one day back.
        if (currentTime < endTime - DateUtils.DAY_IN_MILLIS) {
            // With 22:30 to 06:15 and now at 02:00, the end is tomorrow at 06:15 and now is before
            // today's 06:15, so the pair becomes yesterday 22:30 to today 06:15.
            startTime -= DateUtils.DAY_IN_MILLIS;
            endTime -= DateUtils.DAY_IN_MILLIS;
        }

		// Once today's window has ended, both ends move one day ahead; an open
		// window keeps its past start.
		if (currentTime >= endTime){
            // For example, a 09:00 to 17:00 window checked at 18:00 becomes tomorrow from 09:00 to
            // 17:00.
            startTime += DateUtils.DAY_IN_MILLIS;
            endTime += DateUtils.DAY_IN_MILLIS;
		}

        AppLog.log("NetworkService"," startTime=" + DateTimeUtils.formatDateTime(startTime) + " endTime="
		+ DateTimeUtils.formatDateTime(endTime) + " curTime="+DateTimeUtils.formatDateTime(currentTime));

        startAndEndTime[0] = startTime;
        startAndEndTime[1] = endTime;

        return startAndEndTime;
    }


    public void parseZoneTimes(String zoneStartTime, String zoneEndTime) {

        // Parses in the default time zone, the same zone getHours reads in, so the hour read back
        // matches the hour in the string.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        try {
            startZoneTime = format.parse(zoneStartTime);
        } catch (ParseException e) {
            // On a bad string the previous startZoneTime is kept, which is null if it was never
            // set, and only a stack trace is printed.
            e.printStackTrace();
        }

        try {
            endZoneTime = format.parse(zoneEndTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String toString() {
        return "StopNetTime{" +
                "isOnOff=" + isOnOff +
                ", startZoneTime=" + startZoneTime +
                ", endZoneTime=" + endZoneTime +
                '}';
    }
}
