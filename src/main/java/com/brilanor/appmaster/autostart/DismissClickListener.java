/*
 * Shared click listener whose onClick does nothing; onUninstallFailure gives it to the failure
 * dialog's positive button, and one instance serves every caller.
 */
package com.brilanor.appmaster.autostart;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	private static final DismissClickListener INSTANCE = new DismissClickListener();

	private DismissClickListener() {
	}

	public static DialogInterface.OnClickListener getInstance() {
		return INSTANCE;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
