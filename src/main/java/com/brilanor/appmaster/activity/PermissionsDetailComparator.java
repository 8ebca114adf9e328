/*
 * Orders PerPermissionsSort entries by delegating to PermissionsClickDetailActivity.compareSorts
 * through one shared stateless instance. It is package-private, so only this package can use it,
 * and any other element type throws ClassCastException.
 */
package com.brilanor.appmaster.activity;

import com.brilanor.appmaster.bean.PerPermissionsSort;

import java.util.Comparator;

final class PermissionsDetailComparator implements Comparator {
    private static final PermissionsDetailComparator INSTANCE = new PermissionsDetailComparator();

    private PermissionsDetailComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object o, Object t1) {
        return PermissionsClickDetailActivity.compareSorts((PerPermissionsSort)o, (PerPermissionsSort)t1);
    }
}
