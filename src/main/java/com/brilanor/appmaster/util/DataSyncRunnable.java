package com.brilanor.appmaster.util;

import android.content.Context;

import com.brilanor.library.b.CacheManager;

/**
 * The CacheManager is kept in the field named dialog and passed on unchanged, with context and
 * strings, to DialogUtil.confirmWithRoot, which runs them as root.
 */
final class DataSyncRunnable implements Runnable {
  private final Context context;
  private final CacheManager dialog;
  private final String[] strings;

  private DataSyncRunnable(Context context, CacheManager cacheManager, String[] strings) {
    this.context = context;
    this.dialog = cacheManager;
    this.strings = strings;
  }

  public static Runnable create(Context context, CacheManager cacheManager, String[] strings) {
    return new DataSyncRunnable(context, cacheManager, strings);
  }

  @Override
  public void run() {
    DialogUtil.confirmWithRoot(this.context, this.strings, null, null, null, false);
  }
}
