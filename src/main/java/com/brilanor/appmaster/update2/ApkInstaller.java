/*
 * Rebuilds a newer APK from the installed one plus a binary patch, checks it and hands it to the
 * system installer. startPatch works out the output path in the app storage directory and the
 * installed APK path on the caller's thread. Then, on the application's thread pool, it creates
 * the output file, runs bspatch and hashes the result with MD5. Installation starts only when the
 * lowercase hex digest equals the expected value. installApk can also be called directly with a
 * file or a path.
 */
package com.brilanor.appmaster.update2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.DialogUtil;
import com.brilanor.appmaster.util.FileSizeUtil;
import com.brilanor.library.b.FileUtils;
import com.skywds.android.bsdiffpatch.JniApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class ApkInstaller {

    /**
     * Lowercase digits, so the expected MD5 passed to startPatch must also be lowercase hex to
     * match.
     */
    private final static char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static void startPatch(final Context context, final String patchFile,final String version,
                                  final String newMd5) {
        /**
         * 生成一个新的apk的路径
         */
        final String outputPath = FileSizeUtil.getStoragePath(context)
                + File.separator +"AppMaster"+version +".apk";
        final String oldApkPath = DialogUtil.getAppPath(
                context.getPackageName(), false);
        CcmtApplication.application.executeAsyncTask(new Runnable() {
            @Override
            public void run() {
                // 准备合并输出的文件
                FileUtils.createFile(outputPath, false);
                JniApi.bspatch(oldApkPath, outputPath, patchFile);
                // 校验一下合成后的文件的md5
                String newApkMd5 = md5OfPath(outputPath);
                // If hashing failed, md5OfFile returns null and equals gives false, so a failed
                // read is treated like a wrong patch and nothing is installed.
                if (newMd5.equals(newApkMd5)) {
                    installApk(context, outputPath);
                } else {
                    AppLog.log("服务端返回的patch错误");
                }
            }
        });
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte byte0 : bytes) {
            // Masking before the shift keeps the index in 0..15 even though byte is signed; for
            // example byte 0xA7 (-89) gives 0xA0 >>> 4 = 10 and then 7, written as a7.
            sb.append(HEX_DIGITS[(byte0 & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[byte0 & 0xf]);
        }
        return sb.toString();
    }

    private static String md5OfFile(File file) {
        String md5 = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            // Reads 1024-byte chunks until read returns -1, and feeds only the bytes actually read
            // to the digest.
            while ((numRead = inputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, numRead);
            }
            md5 = bytesToHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }

		/*
     * 生成的新的Apk的md5
		 */

    private static String md5OfPath(String newApkPath) {
        return md5OfFile(new File(newApkPath));
    }

    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        // The download-complete receiver passes a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void installApk(Context context, String path) {
        installApk(context, new File(path));
    }

}
