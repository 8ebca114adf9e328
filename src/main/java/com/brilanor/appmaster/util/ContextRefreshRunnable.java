/*
 * Each instance is made only through create and holds one context, so it can go to any handler or
 * executor that takes a Runnable and be run repeatedly.
 */
package com.brilanor.appmaster.util;

import android.content.Context;

/**
 * Defers DialogUtil.closeDialog with the captured context until run.
 */
final class ContextRefreshRunnable implements Runnable {
  private final Context context;

  private ContextRefreshRunnable(Context context) {
    this.context = context;
  }

  public static Runnable create(Context context) {
    return new ContextRefreshRunnable(context);
  }

  @Override
  public void run() {
    DialogUtil.closeDialog(this.context);
  }
}
