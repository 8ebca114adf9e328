/*
 * Uploads Java crash logs from the "java" subdirectory; upload names combine version name, crashed
 * process from CrashPrefs, a yyyyMMddHHmmss timestamp and build version.
 */
package com.brilanor.appmaster.crash_upload;

import android.content.Context;

import com.brilanor.appmaster.util.AppInfo2;

class JavaCrashUploader extends BaseCrashUploader {

	public JavaCrashUploader(Context context) {
		super(context);
	}

	@Override
	protected String getType() {
		return "java";
	}

	@Override
	protected String getFileName() {
		return "java_"+AppInfo2.getVersionName() + "_"+CrashPrefs.getInstance().getCrashProcess()+"_" +getTimestamp()+"_"+ AppInfo2.getBuildVersion() + ".zip";
	}

}
