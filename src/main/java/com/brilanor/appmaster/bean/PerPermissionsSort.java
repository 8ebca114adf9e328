/*
 * Serializable record tying one package name to one permission op and that op's mode; only
 * toString has behavior.
 */
package com.brilanor.appmaster.bean;

import java.io.Serializable;

public class PerPermissionsSort implements Serializable {

	private static final long serialVersionUID = -4170219495747322324L;

	// 权限对应的标识
	public Integer op;
	// 软件的包名
	public String packageName;
	// 权限对应的操作模式
	public Integer mode;

	@Override
	public String toString() {
		return "PerPermissionsSort [op=" + op + ", packageName=" + packageName
				+ ", mode=" + mode + "]";
	}

}
