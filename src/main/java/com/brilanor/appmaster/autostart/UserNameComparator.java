/*
 * Raw Comparator used by OrderMenuController's name sorts; it casts both elements to AppInfo and
 * delegates to compareByName, so a list holding any other type would throw ClassCastException.
 */
package com.brilanor.appmaster.autostart;

import com.brilanor.appmaster.bean.AppInfo;

import java.util.Comparator;

final class UserNameComparator implements Comparator {

	private final SoftwareFragment.OrderMenuController menuController;

	private UserNameComparator(SoftwareFragment.OrderMenuController menuController) {
		this.menuController = menuController;
	}

	public static Comparator create(SoftwareFragment.OrderMenuController menuController) {
		return new UserNameComparator(menuController);
	}

	@Override
	public int compare(Object appInfo1, Object appInfo2) {
		return menuController.compareByName((AppInfo)appInfo1, (AppInfo)appInfo2);
	}
}
