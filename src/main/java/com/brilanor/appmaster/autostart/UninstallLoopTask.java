/*
 * Submitted by startUninstallWorkers to the async executor; running it calls runUninstallLoop,
 * which sends one uninstall request per selected app.
 */
package com.brilanor.appmaster.autostart;

final class UninstallLoopTask implements Runnable {

	private final SoftwareFragment fragment;

	private UninstallLoopTask(SoftwareFragment fragment) {
		this.fragment = fragment;
	}

	public static Runnable create(SoftwareFragment fragment) {
		return new UninstallLoopTask(fragment);
	}

	@Override
	public void run() {
		fragment.runUninstallLoop();
	}
}
