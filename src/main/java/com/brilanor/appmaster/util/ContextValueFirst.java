package com.brilanor.appmaster.util;

import android.content.Context;

import com.brilanor.library.b.DiskCache;

/**
 * DiskCache factory that returns the permissions manager from ManagerFactory, built with the
 * captured context.
 */
final class ContextValueFirst implements DiskCache.Factory {
    private final Context context;

    private ContextValueFirst(Context context) {
        this.context = context;
    }

    /**
     * Gives the context-capturing factory only as a DiskCache.Factory.
     */
    public static DiskCache.Factory create(Context context) {
        return new ContextValueFirst(context);
    }

    @Override
    public Object create() {
        return ManagerFactory.getPermissionsManager(context);
    }
}
