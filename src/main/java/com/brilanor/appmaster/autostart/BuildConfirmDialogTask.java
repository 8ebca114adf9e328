/*
 * Posted to the application handler by postConfirmDialog; running it builds and shows the
 * fragment's uninstall confirmation dialog.
 */
package com.brilanor.appmaster.autostart;

final class BuildConfirmDialogTask implements Runnable {
	private final SoftwareFragment fragment;

	private BuildConfirmDialogTask(SoftwareFragment fragment) {
		this.fragment = fragment;
	}

	public static Runnable create(SoftwareFragment fragment) {
		return new BuildConfirmDialogTask(fragment);
	}

	@Override
	public void run() {
		fragment.buildConfirmDialog();
	}
}
