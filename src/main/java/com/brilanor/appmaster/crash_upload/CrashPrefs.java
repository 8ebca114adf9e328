/*
 * Keeps the name of the crashed process in the private "crash_pref" preference store through a
 * lazily created singleton; reads default to "unknown".
 */
package com.brilanor.appmaster.crash_upload;

import android.content.Context;

import com.brilanor.appmaster.d.PreferenceStore;

class CrashPrefs extends PreferenceStore {
	private static final String KEY_CRASH_PROCESS = "KEY_CRASH_PROCESS";

	private static class SingletonHolder {
		/**
		 * Created on the first getInstance call, when the holder class is loaded.
		 */
		private static final CrashPrefs INSTANCE = new CrashPrefs();
	}

	public static CrashPrefs getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private CrashPrefs() {
		super("crash_pref", Context.MODE_PRIVATE);
	}
	
	public void setCrashProcess(String process) {
		setString(KEY_CRASH_PROCESS, process);
	}
	public String getCrashProcess() {
		return getString(KEY_CRASH_PROCESS, "unknown");
	}
}
