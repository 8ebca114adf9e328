package com.brilanor.appmaster.crash_upload;

/**
 * Both methods may block, so call them off the main thread.
 */
public interface CrashUploader {
	/**
	 * 立即判断并执行上传动作; 此方法可能是耗时操作，建议在子线程中执行
	 */
	void upload();

	/**
	 * 判断是否应该上传崩溃记录，此方法可能是耗时操作，建议在子线程中执行
	 * 
	 * @return 是否应该上传
	 */
	boolean shouldUpload();
}
