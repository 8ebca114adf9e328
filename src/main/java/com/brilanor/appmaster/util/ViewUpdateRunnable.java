package com.brilanor.appmaster.util;

import android.content.Context;
import android.view.View;

/**
 * Holds action, context and view until run, then passes them to DialogUtil.access$2500.
 */
final class ViewUpdateRunnable implements Runnable {
  private final Runnable action;
  private final Context context;
  private final View view;

  private ViewUpdateRunnable(Runnable action, Context context, View view) {
    this.action = action;
    this.context = context;
    this.view = view;
  }

  public static Runnable create(Runnable action, Context context, View view) {
    return new ViewUpdateRunnable(action, context, view);
  }

  @Override
  public void run() {
    DialogUtil.access$2500(this.action, this.context, this.view);
  }
}
