/*
 * Run on the async executor by requestConfirmDialog; it only calls postConfirmDialog, which moves
 * dialog building onto the application handler.
 */
package com.brilanor.appmaster.autostart;

final class PostConfirmTask implements Runnable {

	private final SoftwareFragment fragment;

	private PostConfirmTask(SoftwareFragment fragment) {
		this.fragment = fragment;
	}

	public static Runnable create(SoftwareFragment fragment) {
		return new PostConfirmTask(fragment);
	}

	@Override
	public void run() {
		fragment.postConfirmDialog();
	}
}
