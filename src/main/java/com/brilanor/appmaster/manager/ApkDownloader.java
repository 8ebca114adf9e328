/*
 * Downloads a patch file through the system DownloadManager once the storage write permission is
 * granted, then passes the saved file to ApkInstaller.startPatch when the download finishes.
 * requestDownload asks for the permission and builds the target path from the last URL segment
 * joined to the storage directory. It enqueues only when that path resolves inside the directory.
 * enqueueDownload records each download id with its path, version and md5. A single completion
 * receiver on the application context takes those entries out and unregisters itself once none
 * remain. Every permission outcome sets the stored context to null, so setContext provides a new
 * one before a further request.
 */
package com.brilanor.appmaster.manager;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.brilanor.appmaster.scan.callback.BaseScanListener;
import com.brilanor.appmaster.update2.ApkInstaller;
import com.brilanor.appmaster.util.FileSizeUtil;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.ManagerFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 应用补丁下载类
 */
public class ApkDownloader {

    /**
     * Cast to Activity by requestDownload, so it must be an Activity when a request is made. Each
     * permission callback sets it to null.
     */
    private Context context;

    /**
     * Destination path for each id returned by DownloadManager.enqueue. An entry is removed when
     * its download completes, and an empty map makes the receiver unregister.
     */
    private Map<Long, String> pendingDownloads;
    /**
     * Maps each DownloadManager id to its {newVersion, newMd5}.
     */
    private Map<Long, String[]> pendingPatchInfo = new HashMap<>();
    /**
     * Null whenever no completion receiver is registered; enqueueDownload creates one lazily and
     * the receiver clears it when it unregisters.
     */
    private BroadcastReceiver completeReceiver;
    private DownloadManager downloadManager;

    /**
     * The DownloadManager is looked up once here; setContext later changes only the context, not
     * this service handle.
     */
    public ApkDownloader(Context context){
        this.context  = context;
        downloadManager = (DownloadManager)this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        pendingDownloads = new HashMap<>();

    }

    /**
     * Affects the Activity used for the permission request and the storage directory lookup, not
     * the DownloadManager obtained in the constructor.
     */
    public void setContext(Context context){
        this.context = context;
    }

    /**
     * Returns at once; the download is enqueued later inside the onGranted callback, and
     * completion is handled by the broadcast receiver.
     */
    public void requestDownload(final String patchUrl, final String newVersion, final String newMd5){
        //获取写入存储空间卡权限
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ManagerFactory.getPermissionRequester().requestPermissions((Activity) context, permissions, new BaseScanListener() {
            @Override
            public void onRejected(String... permissions) {
                ManagerFactory.getUpdateChecker(null);
                context = null;
            }

            @Override
            public void onGranted(String... permissions) {
                // Acts only on the storage write permission, then breaks, so one grant enqueues at
                // most one download.
                for (String permission:permissions) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)){
                        // For a URL ending in "dir/patch.apk" this yields "patch.apk". A URL
                        // ending in "/" yields an empty name.
                        String fileName = getFileName(patchUrl);
                        //设置下载路径
                        String storageDir = String.valueOf(FileSizeUtil.getStorageDir(ApkDownloader.this.context));
                        String dir = storageDir + File.separator + fileName;
                        // An empty name resolves to storageDir itself and ".." resolves to its
                        // parent, and both fail this check. In that case nothing is enqueued and
                        // no callback reports it, though the cleanup below still runs.
                        if (isInsideDir(storageDir, dir)) {
                            DownloadManager.Request request = buildDownloadRequest(patchUrl, dir);
                            enqueueDownload(request, dir, newVersion ,newMd5);
                        }

                        ManagerFactory.getUpdateChecker(null);
                        context = null;
                        break;
                    }
                }
            }

            @Override
            public void onDenied(String... permissions) {
                ManagerFactory.getUpdateChecker(null);
                context = null;
            }
        });


    }

    /**
     * 下载apk补丁
     * @param request 下载请求
     * @param path apk补丁的保存路径
     */
    private long enqueueDownload(DownloadManager.Request request, final String path, final String newVersion, final String newMd5) {
        // A single receiver serves every pending download. It is registered only when none is
        // active; path, newVersion and newMd5 are looked up per download id when it completes.
        if (completeReceiver == null) {
            IntentFilter iFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

            completeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    AppLog.log("下载完成");
                    // The extra defaults to -1 when absent, which no enqueued id matches, so such
                    // a broadcast starts no install.
                    long id = intent.getLongExtra(
                            DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    // Completions for ids this instance did not enqueue are ignored here, but they
                    // still reach the empty-map check below.
                    if (pendingDownloads.containsKey(id)) {
                        String patchPath = pendingDownloads.remove(id);
                        String[] info = pendingPatchInfo.remove(id);
                        //下载成功后开始更新
                        ApkInstaller.startPatch(context, patchPath, info[0], info[1]);
                    }
                    // Unregisters through the application context, the same one used to register,
                    // so registration and removal pair up; clearing the field lets the next
                    // enqueue register afresh.
                    if (pendingDownloads.size() ==0){
                        //所有的下载都完成了 注销广播
                        context.getApplicationContext().unregisterReceiver(completeReceiver);
                        completeReceiver = null;
                    }
                }
            };
            // Registered on the application context rather than the stored context, so it keeps
            // receiving after that context is set to null.
            context.getApplicationContext().registerReceiver(completeReceiver, iFilter);
        }
        // Enqueued after the receiver is in place, so a completion cannot arrive before a receiver
        // exists.
        long id = downloadManager.enqueue(request);
        AppLog.log("下载文件的id -> " + id);
        if (!pendingDownloads.containsKey(id)) {
            pendingDownloads.put(id, path);
            pendingPatchInfo.put(id, new String[]{newVersion, newMd5});
        }
        return id;
    }

    /**
     * 构造下载请求
     */
    private DownloadManager.Request buildDownloadRequest( String ulr, String path) {
        AppLog.log("patch地址 -> " + path);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ulr));

        // The download is written straight to the checked path in the storage directory.
        request.setDestinationUri(Uri.fromFile(new File(path)));
        request.setVisibleInDownloadsUi(true);
        return request;
    }


    /**
     * 获取文件名
     * @param url url地址
     * @return 文件名
     */
    private String getFileName(String url) {
        // lastIndexOf returns -1 when there is no slash, so the +1 makes the whole string the
        // name.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing. The separator added
     * to the prefix stops a sibling such as "/sdcard/app2/x" from matching base "/sdcard/app". The
     * length check rejects the base directory itself, and any IOException counts as outside.
     */
    private boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix) && target.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }
}
