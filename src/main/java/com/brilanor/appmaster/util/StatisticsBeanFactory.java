package com.brilanor.appmaster.util;

import com.brilanor.appmaster.bean.LockScreenStopNet;
import com.brilanor.appmaster.bean.NetworkState;
import com.brilanor.appmaster.bean.StopNetTime;
import com.brilanor.appmaster.bean.SurpassWarn;
import com.brilanor.appmaster.service.NetworkSettings;
import com.brilanor.appmaster.d.AppSettings;

/**
 * Each call reads the current settings afresh, so the beans are snapshots and do not follow later
 * changes.
 */
public class StatisticsBeanFactory {

	public static SurpassWarn createSummaryBean() {
		SurpassWarn bean = new SurpassWarn();
		// The limit is stored as a whole percentage, so 80 becomes 0.8. Dividing by 100.0 keeps
		// the fraction.
		double percent = NetworkSettings.getInstance()
				.getOverAlertSwitchLimit() / 100.0;
		bean.setSurpassPercent(percent);
		boolean l = NetworkSettings.getInstance().isOverAlertSwitch();
		bean.setOnOff(l);
		int m = NetworkSettings.getInstance().getOverAlertSwitchHint();
		bean.setHintMode(m);
		return bean;
	}

	public static NetworkState createPairBean() {
		boolean wifiol = NetworkSettings.getInstance()
				.isNewAppDefaultWifiSwitcher();
		boolean mobileol = NetworkSettings.getInstance()
				.isNewAppDefaultMobileSwitcher();
		// Argument order is wifi first and then mobile.
		NetworkState bean = new NetworkState(wifiol, mobileol);
		return bean;
	}

	public static StopNetTime createTrafficBean() {
		StopNetTime bean = new StopNetTime();
		boolean l = NetworkSettings.getInstance()
				.isDisableNetworkTimezoneSwitcher();
		bean.setOnOff(l);
		String start = NetworkSettings.getInstance()
				.getDisableNetworkTimezoneStart();
		String end = NetworkSettings.getInstance()
				.getDisableNetworkTimezoneEnd();
		// The stored start and end strings are passed as they are, and parsing is left to
		// parseZoneTimes.
		bean.parseZoneTimes(start, end);
		return bean;
	}

	public static LockScreenStopNet createChartBean() {
		LockScreenStopNet bean = new LockScreenStopNet();
		boolean l = NetworkSettings.getInstance()
				.isDisableNetworkLockSwitcher();
		bean.setOnOff(l);
		int m = NetworkSettings.getInstance()
				.getDisableNetworkLockTimeLength();
		bean.setSurpassTime(m);
		return bean;
	}

	public static boolean isMonitoringEnabled() {
		return NetworkSettings.getInstance().isTrafficSaveSwitch();
	}

	public static int getDisplayMode() {
		// The value is passed through unchanged.
		int n = AppSettings.getInstance().getTrafficDefendType();
		return n;
	}
}
