/*
 * Orders AppInfo objects by delegating to SoftwareManageActivity.compareBySize, through one shared
 * stateless instance. The raw compare casts both arguments, so non-AppInfo elements throw
 * ClassCastException.
 */
package com.brilanor.appmaster.activity;

import com.brilanor.appmaster.bean.AppInfo;

import java.util.Comparator;

public final class AppInfoSortComparator implements Comparator {
    private static final AppInfoSortComparator INSTANCE = new AppInfoSortComparator();

    private AppInfoSortComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object o, Object t1) {
        return SoftwareManageActivity.compareBySize((AppInfo)o, (AppInfo)t1);
    }
}
