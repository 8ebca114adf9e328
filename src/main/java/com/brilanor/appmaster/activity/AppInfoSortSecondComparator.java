/*
 * Sorts AppInfo objects through the same SoftwareManageActivity.compareBySize call as
 * AppInfoSortComparator, using one shared stateless instance. Each argument is cast to AppInfo, so
 * other element types throw.
 */
package com.brilanor.appmaster.activity;

import com.brilanor.appmaster.bean.AppInfo;

import java.util.Comparator;

public final class AppInfoSortSecondComparator implements Comparator {
    private static final AppInfoSortSecondComparator INSTANCE = new AppInfoSortSecondComparator();

    private AppInfoSortSecondComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object o, Object t1) {
        return SoftwareManageActivity.compareBySize((AppInfo) o, (AppInfo) t1);
    }
}
