/*
 * Carries one progress count from postUninstallProgress onto the handler; the count is fixed when
 * the task is created and passed to updateUninstallProgress when it runs.
 */
package com.brilanor.appmaster.autostart;

final class UpdateProgressTask implements Runnable {

	private final int progress;
	private final SoftwareFragment fragment;

	private UpdateProgressTask(SoftwareFragment fragment, int progress) {
		this.progress = progress;
		this.fragment = fragment;
	}

	public static Runnable create(SoftwareFragment fragment, int progress) {
		return new UpdateProgressTask(fragment, progress);
	}

	@Override
	public void run() {
		fragment.updateUninstallProgress(progress);
	}
}
