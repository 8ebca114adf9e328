/*
 * Shows a short toast with the storage-unmounted message when run; UselessFileScanner runs it on
 * the main thread when external storage is not mounted.
 */
package com.brilanor.appmaster.cache;

import android.content.Context;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.view.ToastHelper;

final class ToastRunnable implements Runnable {
  private final Context context;
  
  public static Runnable create(Context context) {
    return new ToastRunnable(context);
  }
  
  private ToastRunnable(Context context) {
    this.context = context;
  }
  
  public void run() {
    ToastHelper.showShort(context,context.getResources().getString(R.string.sdcard_unmounted));
  }
  
}
