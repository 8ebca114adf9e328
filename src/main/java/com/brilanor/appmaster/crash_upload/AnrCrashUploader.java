/*
 * Uploads ANR crash logs from the "anr" subdirectory, naming each upload from "anr_", the version
 * name, a timestamp and the build version.
 */
package com.brilanor.appmaster.crash_upload;

import android.content.Context;

import com.brilanor.appmaster.util.AppInfo2;

public class AnrCrashUploader extends BaseCrashUploader {

	public AnrCrashUploader(Context context) {
		super(context);
	}

	@Override
	protected String getType() {
		return "anr";
	}

	@Override
	protected String getFileName() {
		return "anr_"+AppInfo2.getVersionName() + "_" +getTimestamp()+"_"+ AppInfo2.getBuildVersion() + ".zip";
	}

}
