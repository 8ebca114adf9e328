/*
 * Posted to the application handler after uninstallSelectedApps finishes its loop; running it
 * calls onUninstallSuccess to refresh the list and hide the progress dialog.
 */
package com.brilanor.appmaster.autostart;

final class UninstallSuccessTask implements Runnable{

	private final SoftwareFragment fragment;

	private UninstallSuccessTask(SoftwareFragment fragment) {
		this.fragment = fragment;
	}

	public static Runnable create(SoftwareFragment fragment) {
		return new UninstallSuccessTask(fragment);
	}

	@Override
	public void run() {
		fragment.onUninstallSuccess();
	}
}
