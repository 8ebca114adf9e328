package com.brilanor.appmaster.util;

import android.content.Context;

import com.brilanor.library.b.DiskCache;

/**
 * Keeps the context so that each create call defers to ManagerFactory.getApkDownloader.
 */
final class ContextSupplier implements DiskCache.Factory {
  private final Context context;

  private ContextSupplier(Context context) {
    this.context = context;
  }

  public static DiskCache.Factory create(Context context) {
    return new ContextSupplier(context);
  }

  @Override
  public Object create() {
    return ManagerFactory.getApkDownloader(context);
  }
}
