/*
 * Serializable summary of one app's permissions: its package, name, uid, how many permissions it
 * has and how many are disabled, plus lists of ops, modes, permission names and descriptions.
 * Equality and hashing use packageName alone, and the natural order puts apps with more
 * permissions first.
 */
package com.brilanor.appmaster.bean;

import java.io.Serializable;
import java.util.List;

public class PerSoft implements Serializable, Comparable {

	private static final long serialVersionUID = 4757865683081551964L;

	// 软件包名
	public String packageName;
	// 软件名称
	public String appName;
	// 软件具有的权限个数
	public Integer perCount;
	// 软件中被禁用的权限个数
	public Integer perDisableCount;

	// uid
	public Integer uid;
	// 软件可执行的权限标识
	public List<Integer> ops;
	// 软件可执行的权限所对应的操作模式
	public List<Integer> modes;
	// 软件可执行的权限
	public List<String> permissionss;
	// 软件可执行的权限的描述
	public List<String> permissionsDescriptions;

	@Override
	public boolean equals(Object obj) {
		boolean result;

		if (this == obj) {
			result = true;
		} else if (null == obj || getClass() != obj.getClass()) {
			result = false;
		} else {
			PerSoft other = (PerSoft) obj;
			result = packageName.equals(other.packageName);
		}

		return result;
	}

	@Override
	public int hashCode() {
		return packageName.hashCode();
	}

	@Override
	public String toString() {
		return "PerSoft [packageName=" + packageName + ", appName=" + appName
				+ ", perCount=" + perCount + ", perDisableCount="
				+ perDisableCount + ", uid=" + uid + ", ops=" + ops
				+ ", modes=" + modes + ", permissionss=" + permissionss
				+ ", permissionsDescriptions=" + permissionsDescriptions + "]";
	}

	/**
	 * Casts its argument, so it may only be compared with another PerSoft.
	 */
	@Override
	public int compareTo(Object another) {
		PerSoft other = (PerSoft) another;

		return this.compareByCount(other);

	}

	// 通过权限个数降序排序
	public int compareByCount(PerSoft another) {
		// 权限个数一样时，再通过包名比较
		if (another.perCount.compareTo(this.perCount) == 0) {
			// Ties fall back to ascending text order of packageName; for example, two apps with 4
			// permissions each sort as com.a before com.b.
			return this.packageName.compareTo(another.packageName);
		} else {
			// The operands are swapped to reverse the order: with counts 7 and 3, the one holding
			// 3 gets a positive result, so 7 comes first.
			return another.perCount.compareTo(this.perCount);
		}

	}

}
