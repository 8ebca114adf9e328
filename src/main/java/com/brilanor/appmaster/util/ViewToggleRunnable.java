/*
 * Instances come only from create. On run, context goes first, null fills the strings slot, and
 * first, second and callback fill the three Runnable slots, with flag last. DataSyncRunnable calls
 * the same method with a string array and three nulls instead.
 */
package com.brilanor.appmaster.util;

import android.content.Context;
import android.view.View;

/**
 * Captures its six arguments and forwards them to DialogUtil.confirmWithRoot when
 * run.
 */
final class ViewToggleRunnable implements Runnable {
  private final Runnable first;
  private final Runnable second;
  private final Context context;
  private final View view;
  private final Runnable callback;
  private final boolean flag;

  private ViewToggleRunnable(Runnable first, Runnable second, Context context, View view, Runnable callback, boolean flag) {
    this.first = first;
    this.second = second;
    this.context = context;
    this.view = view;
    this.callback = callback;
    this.flag = flag;
  }

  public static Runnable create(Runnable first, Runnable second, Context context, View view, Runnable callback, boolean flag) {
    return new ViewToggleRunnable(first, second, context, view, callback, flag);
  }

  @Override
  public void run() {
    DialogUtil.confirmWithRoot(this.context, null, this.first, this.second, this.callback, this.flag);
  }
}
