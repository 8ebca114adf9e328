/*
 * Positive-button listener for the dialog from buildConfirmDialog; a click passes the dialog and
 * button to onConfirmUninstall, which locks the list and starts the uninstall.
 */
package com.brilanor.appmaster.autostart;

import android.content.DialogInterface;

final class ConfirmUninstallListener implements DialogInterface.OnClickListener {

	private final SoftwareFragment fragment;

	private ConfirmUninstallListener(SoftwareFragment fragment) {
		this.fragment = fragment;
	}

	public static DialogInterface.OnClickListener create(SoftwareFragment fragment) {
		return new ConfirmUninstallListener(fragment);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.onConfirmUninstall(dialog, which);
	}
}
