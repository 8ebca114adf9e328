/*
 * Progress listener set by startUninstall; each count that uninstallSelectedApps reports on the
 * worker goes to postUninstallProgress, which posts the dialog update to the handler.
 */
package com.brilanor.appmaster.autostart;

final class ProgressCallback implements SoftwareFragment.UninstallProgressListener {

	private final SoftwareFragment fragment;

	private ProgressCallback(SoftwareFragment fragment) {
		this.fragment = fragment;
	}

	public static SoftwareFragment.UninstallProgressListener create(SoftwareFragment fragment) {
		return new ProgressCallback(fragment);
	}

	@Override
	public void onProgress(int progress) {
		fragment.postUninstallProgress(progress);
	}
}
