/*
 * Declares what a permissions manager offers: listing app-op state by op codes or by package,
 * reading and setting one op's mode for a package, and listing installed packages with their
 * permissions. Each overload that takes only a package name stands for the one that also takes a
 * uid or an ApplicationInfo.
 */
package com.brilanor.appmaster.manager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.List;

public interface IPermissionsManager {

	public List<AbstractPermissionsManager.PackageOps> getPackagesForOps(int[] ops);

	public List<AbstractPermissionsManager.PackageOps> getOpsForPackage(String pkgName, int[] ops);

	public List<AbstractPermissionsManager.PackageOps> getOpsForPackage(ApplicationInfo app,int[] ops);

	public void setMode(int code, String packageName,int mode) ;

	public void setMode(int code, int uid, String packageName, int mode);

	public int checkOpNoThrow(int op, String packageName);

	public int checkOpNoThrow(int op, int uid, String packageName);

	public List<PackageInfo> obtainPermissions();
}
