/*
 * Wraps a SoftwareFragment so its uninstall-result wait can go to the async executor;
 * startUninstallWorkers submits it next to the uninstall loop.
 */
package com.brilanor.appmaster.autostart;

final class AwaitResultsTask implements Runnable {

	private final SoftwareFragment fragment;

	private AwaitResultsTask(SoftwareFragment fragment) {
		this.fragment = fragment;
	}

	public static Runnable create(SoftwareFragment fragment) {
		return new AwaitResultsTask(fragment);
	}

	@Override
	public void run() {
		fragment.awaitUninstallResults();
	}
}
