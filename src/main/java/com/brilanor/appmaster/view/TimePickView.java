/*
 * Wraps a 24-hour TimePicker that starts at the current hour and minute and copies each user
 * change into the public hourAndMinute string.
 */
package com.brilanor.appmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickView extends LinearLayout {

	/**
	 * Null until the user first changes the time.
	 */
	public String hourAndMinute;

	public TimePickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimePickView(Context context) {
		super(context);
		init();
	}

	private void init() {
		TimePicker timePicker = new TimePicker(getContext());
		LayoutParams timePickerParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		timePicker.setLayoutParams(timePickerParams);

		Calendar calendar = Calendar.getInstance();
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				// Neither part is zero-padded, so 9:05 becomes "9:5" while 14:30 stays "14:30".
				hourAndMinute = hourOfDay + ":" + minute;
			}

		});

		addView(timePicker);
	}

}
