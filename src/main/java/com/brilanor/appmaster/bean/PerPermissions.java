/*
 * Describes one permission op with its modes, its name and description, the packages that hold it,
 * and how many of them have it disabled; the natural order sorts by op.
 */
package com.brilanor.appmaster.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class PerPermissions implements Serializable, Comparable {

	private static final long serialVersionUID = -2672765534397480847L;
	// 权限对应的标识
	public Integer op;
	// 权限对应的操作模式
	public List<Integer> modes;
	// 权限的标识
	public String permissions;
	// 权限集合的简短描述
	public String permissionsDescription;
	// 具有该权限的软件包
	public List<String> packageNames;
	// 带有该权限且被禁用了的软件个数
	public Integer appDisableCount;
	/**
	 * Casts its argument, so it may only be compared with another PerPermissions; delegates to
	 * compareByOp, so op 3 sorts before op 10.
	 */
	@Override
	public int compareTo(@NonNull Object another) {
		PerPermissions other = (PerPermissions) another;
		return this.compareByOp(other);
	}

	@Override
	public String toString() {
		return "PerPermissions [op=" + op + ", modes=" + modes
				+ ", permissions=" + permissions + ", permissionsDescription="
				+ permissionsDescription + ", packageNames=" + packageNames
				+ ", appDisableCount=" + appDisableCount + "]";
	}

	// 根据op由小到大排序
	public int compareByOp(@NonNull PerPermissions another) {
		return this.op.compareTo(another.op);
	}
}
