package com.brilanor.appmaster.util;

import android.content.Context;

/**
 * Captures all arguments so that DialogUtil.showConfirmDialog can run later on whichever thread runs
 * this. They are passed in the same order they were given.
 */
final class ConfigRunnable implements Runnable {
  private final Context context;
  private final String tag;
  private final Runnable onStart;
  private final Runnable onSuccess;
  private final Runnable onFailure;
  private final String[] strings;
  private final boolean flag;

  private ConfigRunnable(Context context, String tag, Runnable onStart, Runnable onSuccess, Runnable onFailure, String[] strings, boolean flag) {
    this.context = context;
    this.tag = tag;
    this.onStart = onStart;
    this.onSuccess = onSuccess;
    this.onFailure = onFailure;
    this.strings = strings;
    this.flag = flag;
  }

  public static Runnable create(Context context, String tag, Runnable onStart, Runnable onSuccess, Runnable onFailure, String[] strings, boolean flag) {
    return new ConfigRunnable(context, tag, onStart, onSuccess, onFailure, strings, flag);
  }

  @Override
  public void run() {
    DialogUtil.showConfirmDialog(this.context, this.tag, this.onStart, this.onSuccess, this.onFailure, this.strings, this.flag);
  }
}
