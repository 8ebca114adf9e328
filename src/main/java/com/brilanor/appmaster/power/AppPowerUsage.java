/*
 * Estimates the power cost of wireless traffic from the device power profile and battery
 * statistics, loads those statistics from the system battery service, and ranks running apps by
 * their share of CPU time. averageWirelessPower reads from a PowerProfileWrapper and a
 * BatteryStatsWrapper. loadBatteryStats builds the BatteryStatsWrapper from the raw bytes that the
 * IBatteryStats binder returns. getAppUsage does not use either wrapper: it sums per-process CPU
 * time through ProcessCpuTime and turns each package's total into a percentage.
 */
package com.brilanor.appmaster.power;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;

import com.android.internal.app.IBatteryStats;
import com.brilanor.appmaster.util.ProcessCpuTime;
import com.brilanor.appmaster.util.ReflectUtils;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppPowerUsage {

	/**
	 * Average power per byte, weighted over mobile and wifi traffic.
	 */
	public static double averageWirelessPower(PowerProfileWrapper profile, BatteryStatsWrapper statsWrapper) {
		// Dividing by 3600 scales each profile value down to a per-second figure. A profile that
		// cannot be read gives 0.0 here, so the result is then 0 as well.
		double powerWifiActive = profile.getAveragePower("wifi.active") / 3600;
		double powerRadioActive = profile.getAveragePower("radio.active") / 3600;

		long mobile = statsWrapper.getMobileBytesReceived(0) + statsWrapper.getMobileBytesSent(0);
		// Wifi bytes are everything that is not mobile: total traffic minus the mobile part.
		long wifi = statsWrapper.getTotalBytesReceived(0) + statsWrapper.getTotalBytesSent(0) - mobile;
		long radio = statsWrapper.getRadioUptime() / 1000;

		long holdingBps = 0;
		// With no radio uptime there is no measured rate, so a fixed rate of 200000 is used in its
		// place. Example: mobile=500000 and radio=1000 give 8*500000*1000/1000 = 4000000.
		if (radio == 0) {
			holdingBps = 200000;
		} else {
			holdingBps = 8 * mobile * 1000 / radio;
		}

		// holdingBps / 8.0 gives bytes per second; a zero rate leaves the mobile cost at 0.
		double mpbs = holdingBps == 0 ? 0 : powerRadioActive / (holdingBps / 8.0);
		// Wifi cost per byte uses a fixed rate of 125000 rather than a measured one.
		double wpbs = powerWifiActive / (125000);

		// Checked only after the rates are computed, so that the weighted average below never
		// divides by zero.
		if (mobile + wifi == 0) return 0.0;

		// Byte-weighted mean of the two per-byte costs. Example: mpbs=2, mobile=100, wpbs=1,
		// wifi=300 gives (200+300)/400 = 1.25.
		return (mpbs * mobile + wpbs * wifi) / (mobile + wifi);
	}

	public static BatteryStatsWrapper loadBatteryStats(IBatteryStats bs) {
		if(bs == null) {
			throw new IllegalArgumentException();
		}
		BatteryStatsWrapper stats = null;
		Parcel parcel = Parcel.obtain();
		try {
			// A null result makes data.length throw NullPointerException, which the
			// RuntimeException catch turns into a null return.
			byte[] data = (byte[]) ReflectUtils.methodInvoke("com.android.internal.app.IBatteryStats", "getStatistics", null, null, bs);
			parcel.unmarshall(data, 0, data.length);
			// The read position must be reset to the start before BatteryStatsImpl reads the
			// parcel back.
			parcel.setDataPosition(0);
			stats = new BatteryStatsWrapper(parcel);
			// Runs once with which=0, before any caller reads the values.
			stats.distributeWork(0);

		} catch (RuntimeException e) {
			// methodInvoke hands a failed remote call on wrapped in a RuntimeException.
			stats = null;
		} finally {
			// Runs on success and on failure, so the pooled parcel is always returned.
			parcel.recycle();
		}
		return stats;
	}

	/**
	 * Linear scan that returns the first app whose processName equals procName. It returns null
	 * for a null name or when nothing matches.
	 */
	private static ApplicationInfo findAppByProcess(String procName, List<ApplicationInfo> installed) {
		if (procName != null) {
			for (ApplicationInfo ai : installed) {
				if (procName.equals(ai.processName)) return ai;
			}
		}
		return null;
	}

	/**
	 * Returns apps whose share of summed CPU time is at least threshold percent, highest first;
	 * own package excluded. The "total power" field holds CPU time, not energy.
	 */
	public static List<com.brilanor.appmaster.power.model.AppPowerUsage> getAppUsage(Context context, double threshold) {
		Map<String, com.brilanor.appmaster.power.model.AppPowerUsage> appUsage;
		List<com.brilanor.appmaster.power.model.AppPowerUsage> usageList = new ArrayList<com.brilanor.appmaster.power.model.AppPowerUsage>();
		long totalUsageTime = 0;
		// Before Lollipop the list is null, so ownProcessShown stays false and the ActivityManager
		// branch is used.
		List<AndroidAppProcess> processInfos = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				? com.jaredrummler.android.processes.AndroidProcesses.getRunningAppProcesses() : null;
		boolean ownProcessShown = false;
		for (int i = 0; processInfos != null && i < processInfos.size(); i++) {
			ownProcessShown |= context.getPackageName().equals(processInfos.get(i).getPackageName());
		}
		// Where /proc shows none of this app's own processes (a host that is no phone, where others'
		// processes may still be named like packages), the ActivityManager list below serves.
		if (ownProcessShown) {
			appUsage = new HashMap<String, com.brilanor.appmaster.power.model.AppPowerUsage>();
			ApplicationInfo ai;
			List<ApplicationInfo> installedPackages = context.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
			for (AndroidAppProcess appProc : processInfos) {
				// Processes that match no installed app are skipped, and so are this app's own
				// processes.
				if ((ai = findAppByProcess(appProc.name, installedPackages)) == null) continue;
				if (context.getPackageName().equals(ai.packageName)) continue;
				long appCpuTime = ProcessCpuTime.cpuTimeOfProcess(appProc.pid);
				String pkg = ai.packageName;
				if (!TextUtils.isEmpty(pkg)) {
					com.brilanor.appmaster.power.model.AppPowerUsage usage;
					// Several processes of one package add their CPU times into a single entry.
					if (appUsage.containsKey(pkg)) {
						usage = appUsage.get(pkg);
						usage.setTotalPower(usage.getTotalPower() + appCpuTime);
					} else {
						usage = new com.brilanor.appmaster.power.model.AppPowerUsage(pkg, appCpuTime);
						appUsage.put(pkg, usage);
					}
					// Only time from processes with a non-empty package name counts toward the
					// total.
					totalUsageTime += appCpuTime;
				}
			}
			// Forcing the total to 1 keeps the percentage division defined. Every entry is then 0
			// percent, so entries are kept only when threshold <= 0.
			if (totalUsageTime == 0) totalUsageTime =  1;
			usageList.addAll(appUsage.values());
		} else {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
			appUsage = new HashMap<String, com.brilanor.appmaster.power.model.AppPowerUsage>();
			for (ActivityManager.RunningAppProcessInfo procInfo : runningProcesses) {
				long appCpuTime = ProcessCpuTime.cpuTimeOfProcess(procInfo.pid);
				String[] pkgList = procInfo.pkgList;
				if (null == pkgList) {
					// With no package list, the entry is keyed by process name.
					if (appUsage.containsKey(procInfo.processName)) {
						com.brilanor.appmaster.power.model.AppPowerUsage usage = appUsage.get(procInfo.processName);
						usage.setTotalPower(usage.getTotalPower() + appCpuTime);
					} else {
						com.brilanor.appmaster.power.model.AppPowerUsage usage = new com.brilanor.appmaster.power.model.AppPowerUsage(procInfo.processName, appCpuTime);
						appUsage.put(procInfo.processName, usage);
					}
					totalUsageTime += appCpuTime;
				} else {
					// A process that lists several packages credits its full CPU time to each one
					// and adds it to the total once per package.
					for (String pkg : pkgList) {
						com.brilanor.appmaster.power.model.AppPowerUsage usage;
						if (appUsage.containsKey(pkg)) {
							usage = appUsage.get(pkg);
							usage.setTotalPower(usage.getTotalPower() + appCpuTime);
						} else {
							// A skipped package also adds nothing to the total, because continue
							// jumps past the sum.
							if (TextUtils.isEmpty(pkg)) continue;
							if (context.getPackageName().equals(pkg)) continue;
							usage = new com.brilanor.appmaster.power.model.AppPowerUsage(pkg, appCpuTime);
							appUsage.put(pkg, usage);
						}
						totalUsageTime += appCpuTime;
					}
				}
			}
			if (totalUsageTime == 0) totalUsageTime = 1;
			usageList.addAll(appUsage.values());
		}
		// Iterating from the end lets remove(i) run without shifting entries that have not been
		// visited yet. Example: total 4000 and an app at 1000 give 25 percent, which a threshold
		// of 10 keeps.
		for (int i = usageList.size() - 1; i >= 0; --i) {
			com.brilanor.appmaster.power.model.AppPowerUsage appPowerUsage = usageList.get(i);
			double percent = 100.0 * appPowerUsage.getTotalPower() / totalUsageTime;
			if (percent < threshold) {
				usageList.remove(i);
			} else {
				appPowerUsage.setUsagePercent(percent);
			}
		}
		// Highest usage percent first
		Collections.sort(usageList, new Comparator() {

			@Override
			public int compare(Object object1, Object object2) {
				return compareUsage((com.brilanor.appmaster.power.model.AppPowerUsage) object1, (com.brilanor.appmaster.power.model.AppPowerUsage) object2);
			}

			// Returning 1 when the first percent is smaller sorts in descending order. Equal
			// percents return 0, so Collections.sort, which is stable, keeps their list order.
			public int compareUsage(com.brilanor.appmaster.power.model.AppPowerUsage object1, com.brilanor.appmaster.power.model.AppPowerUsage object2) {
				double dis = object1.getUsagePercent() - object2.getUsagePercent();
				if (dis < 0) {
					return 1;
				} else if (dis > 0) {
					return -1;
				} else {
					return 0;
				}
			}
		});
		return usageList;
	}
}
