/*
 * Walks external storage in one pass to find APK files and files of 10 MB or more. Each APK that
 * parses is posted as an AppInfo2 tagged USELESS_APK_CACHE, and its dataSize is added to a summary
 * AppPolicy. Big files are gathered into static fields and posted as BIG_FILE_SCAN_FINISH, and the
 * summary is posted after them. A volatile cancelled flag is reset when a scan starts and checked
 * after each directory entry. deleteFiles removes the files behind the posted items.
 */
package com.brilanor.appmaster.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.appdata.AppInfo2;
import com.brilanor.appmaster.bean.appdata.AppPolicy;
import com.brilanor.appmaster.bean.appdata.ObjectHolder;
import com.brilanor.appmaster.bean.appdata.PageResult;
import com.brilanor.appmaster.enums.CacheType;
import com.brilanor.appmaster.enums.EventType;
import com.brilanor.appmaster.enums.SafeLevel;
import com.brilanor.appmaster.util.ApkUtils;
import com.brilanor.appmaster.util.UiHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UselessFileScanner {
    private static volatile boolean cancelled;
    private static List<File> bigFiles;
    private static long totalSize;

    public static void scanUselessFiles() {
        final Context context = CcmtApplication.getCcmtApplication();
        // Reset here so that a cancel from an earlier scan does not stop this one.
        cancelled = false;
        bigFiles = new ArrayList<>();
        totalSize = 0;
        // When storage is not mounted, only the toast is shown: neither the big-file result nor
        // the summary is posted.
        if (!TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
            UiHelper.runOnMainThread(ToastRunnable.create(context));
            return;
        }
        // startTime starts at 0 and gathers the total dataSize of the parsed APKs.
        AppPolicy policy = new AppPolicy();              //apk app cache;
        policy.packageName = context.getString(R.string.useless_apk);
        policy.isEnabled = true;
        policy.isSelected = true;
        policy.cacheType = CacheType.USELESS_APK_CACHE;

        File rootDir = Environment.getExternalStorageDirectory();

        try {
            // An exception ends the walk, but the results so far and the summary are still posted.
            scanDirectory(rootDir,policy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PageResult<File> result = new PageResult<>();
        result.items = bigFiles;
        result.total = totalSize;
        EventBus.getDefault().post(new ObjectHolder(result, EventType.BIG_FILE_SCAN_FINISH));
        EventBus.getDefault().post(policy);
    }

    private static void scanDirectory(File directory,final AppPolicy parent) {
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) {
                        //useless apk file
                        if(f.getName().endsWith(".apk")){
                            final AppInfo2 apkInfo=
                                    ApkUtils.parseApk(f);
                            // An APK that does not parse is not listed here, but it can still be
                            // reported as a big file below.
                            if(apkInfo!=null){
                                // APK items start unselected, while each cache item from
                                // AppCacheScanner starts selected.
                                apkInfo.isSelected = false;
                                apkInfo.category = SafeLevel.SAFE;
                                apkInfo.isEnabled = true;
                                // deleteFiles only acts on items with isSystem set.
                                apkInfo.isSystem = true;
                                apkInfo.cacheType = CacheType.USELESS_APK_CACHE;
                                parent.startTime+=apkInfo.dataSize;
                                EventBus.getDefault().post(apkInfo);
                            }
                        }
                        //big file
                        long size = f.length();
                        // An APK of 10 MB or more is reported both as an APK item and as a big
                        // file.
                        if (size >= 10 * 1024 * 1024) {          //file size of 10M or more
                            bigFiles.add(f);
                            totalSize += size;
                            EventBus.getDefault().post(new ObjectHolder(f, EventType.SCANNING_BIG_FILE));
                        }
                    } else if (f.isDirectory()) {
                        scanDirectory(f,parent);
                        // Posted after the subfolder has been walked, naming that subfolder.
                        EventBus.getDefault().post(new ObjectHolder(f.getName(), EventType.PROGRESS_TEXT));
                    }
                    // The return leaves only the current level, but every caller level runs this
                    // same check after its recursive call, so the whole walk unwinds.
                    if (isCancelled()) {
                        return;
                    }
                }
            }
        }

    }


    public static void deleteFiles(List<AppInfo2> appInfos) {
        for (AppInfo2 appInfo : appInfos) {
            if (appInfo.isSystem) {
                // versionName is read as the file path; only existing regular files are deleted,
                // and a failed delete is ignored.
                File file = new File(appInfo.versionName);
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    private static boolean isCancelled() {
        return cancelled;
    }

    /**
     * sets whether the running scan should stop
     */
    public static void setCancelled(boolean cancelled) {
        // The field is volatile, so the walk sees a cancel at its next entry check.
        UselessFileScanner.cancelled = cancelled;
    }
}
