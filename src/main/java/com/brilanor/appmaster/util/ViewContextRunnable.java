/*
 * Made only through create; the stored view must be non-null when this runs, or run throws
 * NullPointerException.
 */
package com.brilanor.appmaster.util;

import android.content.Context;
import android.view.View;

/**
 * Enables the captured view again when run.
 */
final class ViewContextRunnable implements Runnable {
  private final View view;
  private final Context context;

  private ViewContextRunnable(View view, Context context) {
    this.view = view;
    this.context = context;
  }

  public static Runnable create(View view, Context context) {
    return new ViewContextRunnable(view, context);
  }

  @Override
  public void run() {
    this.view.setEnabled(true);
  }
}
