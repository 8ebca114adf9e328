/*
 * Builds small settings beans for the traffic and network features from current values in the
 * NetworkSettings singleton, plus two pass-through reads. Each call creates a fresh bean and reads
 * the singleton anew, so a bean holds the values of that moment and does not follow later changes.
 */
package com.brilanor.appmaster.util;

import com.brilanor.appmaster.bean.LockScreenStopNet;
import com.brilanor.appmaster.bean.NetworkState;
import com.brilanor.appmaster.bean.StopNetTime;
import com.brilanor.appmaster.bean.SurpassWarn;
import com.brilanor.appmaster.service.NetworkSettings;
import com.brilanor.appmaster.d.AppSettings;

public class StatisticsBeanFactory {

	public static SurpassWarn createSurpassWarn() {
		SurpassWarn bean = new SurpassWarn();
		// Dividing by 100.0 keeps the division floating point; for example, a limit of 85 gives
		// 0.85.
		double percent = NetworkSettings.getInstance()
				.getOverAlertSwitchLimit() / 100.0;
		bean.setSurpassPercent(percent);
		boolean enabled = NetworkSettings.getInstance().isOverAlertSwitch();
		bean.setOnOff(enabled);
		int hintMode = NetworkSettings.getInstance().getOverAlertSwitchHint();
		bean.setHintMode(hintMode);
		return bean;
	}

	public static NetworkState createNewAppNetworkState() {
		boolean wifiol = NetworkSettings.getInstance()
				.isNewAppDefaultWifiSwitcher();
		boolean mobileol = NetworkSettings.getInstance()
				.isNewAppDefaultMobileSwitcher();
		// NetworkState takes the wifi default first and the mobile default second; swapping them
		// would exchange the two defaults without any error.
		NetworkState bean = new NetworkState(wifiol, mobileol);
		return bean;
	}

	public static StopNetTime createStopNetTime() {
		StopNetTime bean = new StopNetTime();
		boolean enabled = NetworkSettings.getInstance()
				.isDisableNetworkTimezoneSwitcher();
		bean.setOnOff(enabled);
		String start = NetworkSettings.getInstance()
				.getDisableNetworkTimezoneStart();
		String end = NetworkSettings.getInstance()
				.getDisableNetworkTimezoneEnd();
		// Start and end are passed through exactly as read, with no checks here.
		bean.parseZoneTimes(start, end);
		return bean;
	}

	public static LockScreenStopNet createLockScreenStopNet() {
		LockScreenStopNet bean = new LockScreenStopNet();
		boolean enabled = NetworkSettings.getInstance()
				.isDisableNetworkLockSwitcher();
		bean.setOnOff(enabled);
		int lockTimeLength = NetworkSettings.getInstance()
				.getDisableNetworkLockTimeLength();
		bean.setSurpassTime(lockTimeLength);
		return bean;
	}

	public static boolean isMonitoringEnabled() {
		return NetworkSettings.getInstance().isTrafficSaveSwitch();
	}

	public static int getTrafficDefendType() {
		return AppSettings.getInstance().getTrafficDefendType();
	}
}
