/*
 * Objects come only from create, because the constructor is private. The fields are final, so the
 * captured values never change and every run repeats the identical call.
 */
package com.brilanor.appmaster.util;

import android.content.Context;

import com.brilanor.library.b.CacheManager;

/**
 * Defers DialogUtil.showRootError with the captured context until run.
 */
final class DataDisplayRunnable implements Runnable {
  private final CacheManager dialog;
  private final Context context;

  private DataDisplayRunnable(CacheManager cacheManager, Context context) {
    this.dialog = cacheManager;
    this.context = context;
  }

  public static Runnable create(CacheManager cacheManager, Context context) {
    return new DataDisplayRunnable(cacheManager, context);
  }

  @Override
  public void run() {
    DialogUtil.showRootError(this.context);
  }
}
