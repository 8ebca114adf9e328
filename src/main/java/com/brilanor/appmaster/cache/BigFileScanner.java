/*
 * Walks the whole external storage tree and collects each file of 10 MB or more. It posts each
 * file as it is found, then posts the full list with its total bytes. The list and total are
 * static fields that scanBigFiles resets and that scanDirectory appends to.
 */
package com.brilanor.appmaster.cache;

import android.os.Environment;
import android.text.TextUtils;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.bean.appdata.ObjectHolder;
import com.brilanor.appmaster.bean.appdata.PageResult;
import com.brilanor.appmaster.enums.EventType;
import com.brilanor.appmaster.util.UiHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BigFileScanner {
	private static List<File> bigFiles;
    private static long totalSize;

	public static void scanBigFiles() {
		CcmtApplication application = CcmtApplication.getCcmtApplication();
        bigFiles = new ArrayList<>();
        totalSize = 0;
		// When storage is not mounted, only the toast is shown and no result is posted.
		if (!TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
                UiHelper.runOnMainThread(SdcardUnmountedRunnable.create(application));
            return;
		}

        File rootDir = Environment.getExternalStorageDirectory();

		// An exception ends the walk, but whatever was found so far is still posted.
		try {
			scanDirectory(rootDir);
		} catch (Exception e) {
            e.printStackTrace();
		}
        PageResult<File> result = new PageResult<>();
        result.items = bigFiles;
        result.total = totalSize;
        EventBus.getDefault().post(new ObjectHolder(result,EventType.BIG_FILE_SCAN_FINISH));
	}

    private static void scanDirectory(File directory) {
		if (directory.isDirectory()) {
			File[] files = directory.listFiles();
			// listFiles gives null for a folder it cannot read, and such a folder is skipped.
			if (files != null) {
				for (File f : files) {
					if (f.isFile()) {
						long size = f.length();
                        // 10 * 1024 * 1024 = 10,485,760 bytes, and a file of exactly that size
                        // counts.
                        if (size >= 10 * 1024 * 1024) {          //big file
                            bigFiles.add(f);
                            totalSize += size;
                            EventBus.getDefault().post(new ObjectHolder(f,EventType.SCANNING_BIG_FILE));
						}
                    } else if (f.isDirectory()) {
                        scanDirectory(f);
					}
				}
			}
		}
	}
}
