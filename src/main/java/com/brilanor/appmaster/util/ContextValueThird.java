package com.brilanor.appmaster.util;

import android.content.Context;

import com.brilanor.library.b.DiskCache;

/**
 * DiskCache factory that returns the update checker from ManagerFactory, built with the captured
 * context.
 */
final class ContextValueThird implements DiskCache.Factory {
    private final Context context;

    private ContextValueThird(Context context) {
        this.context = context;
    }

    /**
     * Gives the context-capturing factory only as a DiskCache.Factory.
     */
    public static DiskCache.Factory create(Context context) {
        return new ContextValueThird(context);
    }

    @Override
    public Object create() {
        return ManagerFactory.getUpdateChecker(context);
    }
}
