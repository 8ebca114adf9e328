/*
 * Passed to DialogUtil.showDialog in onClick; running it calls requestConfirmDialog, the first hop
 * toward showing the confirmation dialog.
 */
package com.brilanor.appmaster.autostart;

final class PrepareConfirmTask implements Runnable {

	private final SoftwareFragment fragment;

	private PrepareConfirmTask(SoftwareFragment fragment) {
		this.fragment = fragment;
	}

	public static Runnable create(SoftwareFragment fragment) {
		return new PrepareConfirmTask(fragment);
	}

	@Override
	public void run() {
		fragment.requestConfirmDialog();
	}
}
