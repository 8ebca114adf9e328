/*
 * Posted by onUninstallSuccess with a 500 ms delay; running it calls showProgressDialog, which
 * opens the rating dialog through RatingDialogHelper.
 */
package com.brilanor.appmaster.autostart;

final class ShowProgressDialogTask implements Runnable {

	private final SoftwareFragment fragment;

	private ShowProgressDialogTask(SoftwareFragment fragment) {
		this.fragment = fragment;
	}

	public static Runnable create(SoftwareFragment fragment) {
		return new ShowProgressDialogTask(fragment);
	}

	@Override
	public void run() {
		fragment.showProgressDialog();
	}
}
