/*
 * Runnable that shows a short toast with the storage-unmounted message; BigFileScanner runs it on
 * the main thread when external storage is not mounted.
 */
package com.brilanor.appmaster.cache;

import android.content.Context;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.view.ToastHelper;

final class SdcardUnmountedRunnable implements Runnable {
	private final Context context;

	public static Runnable create(Context context) {
        return new SdcardUnmountedRunnable(context);
	}

    private SdcardUnmountedRunnable(Context context) {
		this.context = context;
	}

	public void run() {
        ToastHelper.showShort(context, context.getResources().getString(R.string.sdcard_unmounted));
	}
}
