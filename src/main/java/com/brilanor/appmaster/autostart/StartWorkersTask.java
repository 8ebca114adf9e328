/*
 * Passed to DialogUtil.showDialog in onClick; running it calls startUninstallWorkers, which
 * creates the latch and submits both workers.
 */
package com.brilanor.appmaster.autostart;

final class StartWorkersTask implements Runnable {

	private final SoftwareFragment fragment;

	private StartWorkersTask(SoftwareFragment fragment) {
		this.fragment = fragment;
	}

	public static Runnable create(SoftwareFragment fragment) {
		return new StartWorkersTask(fragment);
	}

	@Override
	public void run() {
		fragment.startUninstallWorkers();
	}
}
