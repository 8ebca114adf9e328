/*
 * Posted to the application handler when uninstallSelectedApps throws; running it calls
 * onUninstallFailure to show the error and re-enable the list.
 */
package com.brilanor.appmaster.autostart;

final class UninstallFailureTask implements Runnable {

	private final SoftwareFragment fragment;

	private UninstallFailureTask(SoftwareFragment fragment) {
		this.fragment = fragment;
	}

	public static Runnable create(SoftwareFragment fragment) {
		return new UninstallFailureTask(fragment);
	}

	@Override
	public void run() {
		fragment.onUninstallFailure();
	}
}
