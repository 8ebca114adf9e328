/*
 * Given to runOnUiThread in onClick when DialogUtil.waitForRoot returns false; running it calls
 * startUninstallWorkers to create the latch and launch both workers.
 */
package com.brilanor.appmaster.autostart;

final class StartWorkersOnUiTask implements Runnable{

	private final SoftwareFragment fragment;

	private StartWorkersOnUiTask(SoftwareFragment fragment) {
		this.fragment = fragment;
	}

	public static Runnable create(SoftwareFragment fragment) {
		return new StartWorkersOnUiTask(fragment);
	}

	@Override
	public void run() {
		fragment.startUninstallWorkers();
	}
}
