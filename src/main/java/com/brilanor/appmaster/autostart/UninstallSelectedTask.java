/*
 * Submitted by startUninstall to the async executor; running it calls uninstallSelectedApps, which
 * removes each selected app and reports progress.
 */
package com.brilanor.appmaster.autostart;

final class UninstallSelectedTask implements Runnable {

	private final SoftwareFragment fragment;

	private UninstallSelectedTask(SoftwareFragment fragment) {
		this.fragment = fragment;
	}

	public static Runnable create(SoftwareFragment fragment) {
		return new UninstallSelectedTask(fragment);
	}

	@Override
	public void run() {
		fragment.uninstallSelectedApps();
	}
}
