/*
 * Built only through create with final fields, so one instance can run any number of times and
 * always makes the same forwarding call, with no checks of its own.
 */
package com.brilanor.appmaster.util;

import android.content.Context;
import android.view.View;

/**
 * Holds action, context and view until run, then passes them to DialogUtil.runWithRoot.
 */
final class ViewActionRunnable implements Runnable {
  private final Runnable action;
  private final Context context;
  private final View view;

  private ViewActionRunnable(Runnable action, Context context, View view) {
    this.action = action;
    this.context = context;
    this.view = view;
  }

  public static Runnable create(Runnable action, Context context, View view) {
    return new ViewActionRunnable(action, context, view);
  }

  @Override
  public void run() {
    DialogUtil.runWithRoot(this.action, this.context, this.view);
  }
}
