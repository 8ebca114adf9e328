package com.brilanor.appmaster.util;

import android.content.Context;

import com.brilanor.library.b.DiskCache;

/**
 * DiskCache factory that returns the other permissions manager from ManagerFactory, built with
 * the captured context.
 */
final class ContextValueSecond implements DiskCache.Factory {
    private final Context context;

    private ContextValueSecond(Context context) {
        this.context = context;
    }

    /**
     * Gives the context-capturing factory only as a DiskCache.Factory.
     */
    public static DiskCache.Factory create(Context context) {
        return new ContextValueSecond(context);
    }

    @Override
    public Object create() {
        return ManagerFactory.getOtherPermissionsManager(context);
    }
}
