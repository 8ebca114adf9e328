/*
 * Keeps one shared Runnable that holds the first Context it was given, and running it passes that
 * context to NetworkUtil.stopNet. Later getInstance calls ignore their argument.
 */
package com.brilanor.appmaster.io;

import android.content.Context;

import com.brilanor.appmaster.util.NetworkUtil;

public class ContextTask implements Runnable {
	private static ContextTask instance = null;

	private Context context = null;

	private ContextTask(Context context) {
		super();
		this.context = context;
	}

	public static ContextTask getInstance(Context context) {
		if (instance == null) {
			instance = new ContextTask(context);
		}
		return instance;
	}

	@Override
	public void run() {
		NetworkUtil.stopNet(context);
	}

}
