/*
 * Runs the crash upload in a background service: getStartServiceIntent builds an explicit intent
 * carrying the caller's current process name. onHandleIntent, on the IntentService worker thread,
 * stores that name in CrashPrefs before running the composite uploader, because the Java upload's
 * file name reads it back. Once the service is destroyed, the whole process ends.
 */
package com.brilanor.appmaster.crash_upload;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.SystemUtil;

public class CrashUploadService extends IntentService {
	public static final String CRASH_PROCESS = "CRASH_PROCESS";
	public static final String ACTION_SEND_CRASH_LOG = "SEND_CRASH_LOG";


	public CrashUploadService() {
		super(CrashUploadService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final String action = intent.getAction();
		AppLog.debug("CrashHandler", "action=" + action);

		if (ACTION_SEND_CRASH_LOG.equals(action)) {
			String process =intent.getStringExtra(CRASH_PROCESS);
			CrashPrefs.getInstance().setCrashProcess(process);
			CrashUploader uploader = new CompositeCrashUploader(CcmtApplication.getCcmtApplication());
			uploader.upload();
			AppLog.debug("CrashHandler", "finished");
		}else{
			AppLog.error("CrashHandler", "Unknown action: " + action);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLog.debug("CrashHandler", "");
		// Terminates the service's process after the queued intents are handled and the service
		// has been destroyed.
		System.exit(0);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.debug("CrashHandler", "");

	}

	public static Intent getStartServiceIntent(Context context) {
		Intent intent = new Intent(ACTION_SEND_CRASH_LOG);
		intent.putExtra(CRASH_PROCESS,SystemUtil.getCurrentProcessName(context));
		intent.setComponent(new ComponentName(context, CrashUploadService.class));
		return intent;
	}
}
