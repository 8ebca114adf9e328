/*
 * Combines the Java and ANR uploaders: upload() first decides from the active network type whether
 * to send anything, then runs the Java uploader before the ANR one. Both uploaders are built over
 * the same context.
 */
package com.brilanor.appmaster.crash_upload;

import android.content.Context;
import android.net.ConnectivityManager;

import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.NetworkUtil;

final class CompositeCrashUploader implements CrashUploader {
	private Context context;

	private CrashUploader javaUploader;
	private CrashUploader anrUploader;

	public CompositeCrashUploader(Context context) {
		this.context = context;

		javaUploader = new JavaCrashUploader(context);
		anrUploader = new AnrCrashUploader(context);
	}

	@Override
	public void upload() {
		AppLog.debug("CrashHandler"," ");
		
		if (shouldUploadNow()) {
			// A failed post in the Java uploader only keeps its files; the ANR upload still runs.
			javaUploader.upload();
			anrUploader.upload();
		}
	}

	@Override
	public boolean shouldUpload() {
		// Short-circuits: when the Java side already has five or more files, the ANR directory
		// isn't listed.
		return javaUploader.shouldUpload() || anrUploader.shouldUpload();
	}

	/**
	 * 判断是否需要立即执行上传动作的逻辑 <br/>
	 * 1.wifi下立即上传；无网络时不上传；其他网络下由 shouldUpload() 决定
	 *
	 * @return
	 */
	private boolean shouldUploadNow() {
		AppLog.debug("CrashHandler"," ");
				
		int networkType = NetworkUtil.getActiveNetworkType(context);
		boolean doUpload;
		if (networkType == ConnectivityManager.TYPE_WIFI) {
			doUpload = true;
		} else if (networkType == -1) {
			doUpload = false;
		} else {
			doUpload = shouldUpload();
		}
		
		AppLog.debug(" doUpload="+doUpload);
		
		return doUpload;
	}
}
