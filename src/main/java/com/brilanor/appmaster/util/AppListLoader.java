/*
 * Builds the list of installed apps shown for auto-start control. Each app is marked as system or
 * not, and as enabled when it is running and not in the stored force-stop list. loadAppList reads
 * installed apps from PackageManager, skipping this app's own package. Running package names come
 * from /proc through AndroidProcesses on Lollipop and later, or from ActivityManager before. Each
 * entry goes into the returned list and, when those lists exist, into AutoStartFragment's
 * systemApps or nonSystemApps. Loading uses double-checked locking on
 * AutoStartFragment.installedApps, and AutoStartFragment.loaded is set true when a load begins.
 */
package com.brilanor.appmaster.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brilanor.appmaster.autostart.AutoStartFragment;
import com.brilanor.appmaster.bean.AutoStartInfo;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.List;

public class AppListLoader {

	public static List<AutoStartInfo> loadAppList(
			Context context) {
		// A non-null installedApps is handed back as is. The second check under the class lock
		// keeps a thread that waited on the lock from loading again once installedApps has been
		// set.
		if (AutoStartFragment.installedApps == null) {
			synchronized (AppListLoader.class) {
				if (AutoStartFragment.installedApps == null) {
					AutoStartFragment.loaded = true;

					List<AutoStartInfo> result = null;

					PackageManager pm = context.getPackageManager();
					List<ApplicationInfo> applicationInfos = pm
							.getInstalledApplications(PackageManager.GET_META_DATA);

					// Stays null when no process is reported, and the state checks below then
					// treat every app as not running.
					List<String> runningAppProcessName = null;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();

						for (int i = 0; i < processes.size(); i++) {
							if (runningAppProcessName == null) {
								runningAppProcessName = new ArrayList<String>();
							}
							String processPackageName = processes.get(i).getPackageName();
							// Several processes can share one package, so each package name is
							// kept once.
							if (!runningAppProcessName.contains(processPackageName)) {
								runningAppProcessName.add(processPackageName);
							}
						}
					} else {
						List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context
								.getSystemService(Context.ACTIVITY_SERVICE))
								.getRunningAppProcesses();

						for (int j = 0; j < processes.size(); j++) {
							if (runningAppProcessName == null) {
								runningAppProcessName = new ArrayList<String>();
							}
							// Before Lollipop each process reports the packages loaded in it
							// through pkgList, which can be null.
							String[] pkgList = processes.get(j).pkgList;
							if (pkgList != null) {
								for (String pkg : pkgList) {
									if (!runningAppProcessName.contains(pkg)) {
										runningAppProcessName.add(pkg);
									}
								}
							}
						}
					}

					result = new ArrayList<AutoStartInfo>();

					// The loop below writes each app one step behind: packageName, label, state
					// and system describe the previous distinct app, which is written when a
					// different package is reached, and the block after the loop writes the last
					// one. Example with [own package, A, A, B]: the skip loop lands on A and index
					// moves to 2. A at 2 equals A and is only logged. B at 3 writes A and loads B,
					// and the final block writes B, giving [A, B].
					if (applicationInfos.size() > 0) {
						String packageName = applicationInfos.get(0).packageName;

						int index = 0;
						while (true) {
							// Skips leading entries that are this app's own package. If every
							// entry from the start is this package, the method returns null.
							if (packageName.equals("com.brilanor.appmaster")) {
								if (index >= applicationInfos.size() - 1) {
									return null;
								}
								index++;
								packageName = applicationInfos.get(index).packageName;
							} else {
								break;
							}
						}
						String label = applicationInfos.get(index)
								.loadLabel(pm).toString();
						boolean state = false;
						boolean system = (applicationInfos.get(index).flags & ApplicationInfo.FLAG_SYSTEM) != 0;

						index++;

						boolean forceStopped = false;
						List<String> forceStopList = ForceStopStore
								.load(context);
						if (forceStopList != null) {
							// Force-stopped packages are stored as command text, so the lookup
							// builds the same "am force-stop <package>" string. A match sets state
							// to false whether or not the app is running.
							if (forceStopList.contains("am force-stop "
									+ packageName)) {
								forceStopped = true;
								state = false;
							} else {
								forceStopped = false;
							}
						}
						if (!forceStopped) {
							state = runningAppProcessName != null
									&& runningAppProcessName
											.contains(packageName);
						}

						for (int i = index; i < applicationInfos.size(); i++) {
							if (!applicationInfos.get(i).packageName
									.equals("com.brilanor.appmaster")) {
								// A repeat of the package just read is not written again; the else
								// branch only logs it.
								if (!packageName
										.equals(applicationInfos.get(i).packageName)) {
									AutoStartInfo info = new AutoStartInfo();
									info.setLabel(label);
									info.setSystem(system);
									info.setEnabled(state);
									info.setPackageName(packageName);
									if (!result.contains(info)) {
										result.add(info);
									}

									// Adds to the fragment's shared lists only when they have been
									// created, and only when contains does not already find the
									// entry.
									if (info.isSystem()) {
										if (AutoStartFragment.systemApps != null
												&& !AutoStartFragment.systemApps
														.contains(info)) {
											AutoStartFragment.systemApps
													.add(info);
										}
									} else {
										if (AutoStartFragment.nonSystemApps != null
												&& !AutoStartFragment.nonSystemApps
														.contains(info)) {
											AutoStartFragment.nonSystemApps
													.add(info);
										}
									}

									packageName = applicationInfos.get(i).packageName;
									label = applicationInfos.get(i)
											.loadLabel(pm).toString();
									if (forceStopList != null) {
										if (forceStopList
												.contains("am force-stop "
														+ packageName)) {
											forceStopped = true;
											state = false;
										} else {
											forceStopped = false;
										}
									}
									if (!forceStopped) {
										state = runningAppProcessName != null
												&& runningAppProcessName
														.contains(packageName);
									}
									// FLAG_SYSTEM is bit 0, so comparing the masked value with 1
									// tests the same bit as the != 0 test above.
									system = (applicationInfos.get(i).flags & ApplicationInfo.FLAG_SYSTEM) == 1;
								} else {
									AppLog.log("包名相同情况");
									AppLog.log("packageName -> " + packageName);
									AppLog.log("applicationInfos.get(i).processName -> "
											+ applicationInfos.get(i).processName);
								}
							}
						}

						{
							// Writes the last app loaded by the loop, or the first app when no
							// other distinct package followed it.
							AutoStartInfo info = new AutoStartInfo();
							info.setLabel(label);
							info.setSystem(system);
							info.setEnabled(state);
							info.setPackageName(packageName);
							if (!result.contains(info)) {
								result.add(info);
							}

							if (info.isSystem()) {
								if (AutoStartFragment.systemApps != null
										&& !AutoStartFragment.systemApps
												.contains(info)) {
									AutoStartFragment.systemApps.add(info);
								}
							} else {
								if (AutoStartFragment.nonSystemApps != null
										&& !AutoStartFragment.nonSystemApps
												.contains(info)) {
									AutoStartFragment.nonSystemApps.add(info);
								}
							}
						}

					}
					// Marks the load as finished before returning the freshly built list.
					AutoStartFragment.loaded = false;
					return result;
				}
			}
		}
		return AutoStartFragment.installedApps;
	}
}
