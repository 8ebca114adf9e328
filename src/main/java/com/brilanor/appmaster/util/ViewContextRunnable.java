package com.brilanor.appmaster.util;

import android.content.Context;
import android.view.View;

/**
 * Defers DialogUtil$1.access$2100 with the captured view and context until run.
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
    DialogUtil$1.access$2100(this.view, this.context);
  }
}
