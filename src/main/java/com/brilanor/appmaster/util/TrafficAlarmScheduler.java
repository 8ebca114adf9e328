/*
 * Schedules and cancels daily repeating wake-up alarms that broadcast to TrafficAlarmReceiver. A
 * static initializer builds both pending intents once, when the class is first used, from the
 * application object, so CcmtApplication.getCcmtApplication must be usable by then. Each set or
 * cancel call picks one pending intent by request code.
 */
package com.brilanor.appmaster.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.receiver.TrafficAlarmReceiver;

/**
 * Holds two fixed broadcast intents, addressed to TrafficAlarmReceiver: index 0 for request code
 * 256 and index 1 for 512.
 */
public class TrafficAlarmScheduler {
	private static PendingIntent[] alarmIntents = null;

	/**
	 * reset the timer for alarm
	 */
	public static void setRepeatingAlarm(Context context, long alarm_time,
			int requestCode) {

		AppLog.log("NetworkService", " requestCode=" + requestCode
				+ "  alarm_time=" + DateTimeUtils.formatDateTime(alarm_time)
				+ ", " + alarm_time);
		// Only 256 maps to index 0; any other code, such as 512 or a stray 300, uses the 512
		// alarm.
		int index = (requestCode == 256) ? 0 : 1;
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// Fires in wall-clock time, waking the device, then about daily. Because the same
		// PendingIntent is reused, a new call replaces that code's earlier schedule rather than
		// adding another.
		am.setRepeating(AlarmManager.RTC_WAKEUP, alarm_time,
				AlarmManager.INTERVAL_DAY, alarmIntents[index]);
		AppLog.log("NetworkService", " reset");
		return;
	}

	public static void cancelAlarm(Context context, int requestCode) {
		AppLog.log("NetworkService", " requestCode=" + requestCode);
		int index = (requestCode == 256) ? 0 : 1;
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(alarmIntents[index]);
	}

	static {
		init();
	}

	private static void init() {
		AppLog.log("NetworkService", "init");
		alarmIntents = new PendingIntent[2];

		Intent newday_wifi_check = new Intent(CcmtApplication.getCcmtApplication(), TrafficAlarmReceiver.class);
		newday_wifi_check.setAction("com.brilanor.appmaster.TRAFFICALARMRECEIVER");
		newday_wifi_check.putExtra("traffic_intent_type", 256);
		// The distinct request codes keep the two PendingIntents separate, and the same value
		// travels in the traffic_intent_type extra with the broadcast.
		alarmIntents[0] = PendingIntent.getBroadcast(CcmtApplication
				.getCcmtApplication(), 256,
				newday_wifi_check, PendingIntent.FLAG_CANCEL_CURRENT);
		Intent newmonth_check = new Intent(CcmtApplication.getCcmtApplication(), TrafficAlarmReceiver.class);
		newmonth_check.setAction("com.brilanor.appmaster.TRAFFICALARMRECEIVER");
		newmonth_check.putExtra("traffic_intent_type", 512);
		alarmIntents[1] = PendingIntent.getBroadcast(CcmtApplication
				.getCcmtApplication(), 512,
				newmonth_check, PendingIntent.FLAG_CANCEL_CURRENT);

	}
}
