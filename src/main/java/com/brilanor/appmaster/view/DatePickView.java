/*
 * Wraps a DatePicker without its calendar view, started at today, and mirrors each date the user
 * picks into the public date field as epoch milliseconds.
 */
package com.brilanor.appmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;

public class DatePickView extends LinearLayout{

	/**
	 * Stays 0 until the user changes the date; reading it before then does not give today.
	 */
	public long date;
	
	public DatePickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public DatePickView(Context context) {
		super(context);
		init();
	}
	
	
	private void init(){
		
		
		DatePicker dp = new DatePicker(getContext());
		LayoutParams dpParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dp.setLayoutParams(dpParams);
		dp.setCalendarViewShown(false);
		
		Calendar calendar = Calendar.getInstance();
		dp.init(calendar.get(Calendar.YEAR), 
				calendar.get(Calendar.MONTH), 
				calendar.get(Calendar.DAY_OF_MONTH), 
				new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// The captured calendar keeps the time of day from when init ran; months are
				// zero-based, so 2 means March.
				calendar.set(year, monthOfYear, dayOfMonth);
				date = calendar.getTime().getTime();
			}
		
		});
		
		addView(dp);
		
	}

}
