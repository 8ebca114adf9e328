/*
 * Formats sizes and counts into resource-based strings, notifies the media scanner, supplies fixed
 * UI lists and labels, and moves work onto the main or a background thread. The format helpers
 * read string resources from the CcmtApplication instance, so that instance must exist. The size
 * helpers share buildSizeInfo, which picks a unit and the number of decimals. startManagerActivity
 * opens one of the manager screens with a request code that the caller receives back in
 * onActivityResult.
 */
package com.brilanor.appmaster.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.activity.BigFileManagerActivity;
import com.brilanor.appmaster.activity.MediaManagerActivity;
import com.brilanor.appmaster.activity.SoftwareManageActivity;
import com.brilanor.appmaster.bean.appdata.AppIcon;
import com.brilanor.appmaster.bean.appdata.LabelInfo;
import com.brilanor.appmaster.enums.SafeLevel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UiHelper {

    /**
     * The resource string receives the text from formatSize, number and unit together, as its
     * single argument.
     */
    public static String formatSizeText(int resId, long size) {
        return String.format(CcmtApplication.getCcmtApplication().getString(resId),
                formatSize(size));
    }

    public static String formatStringArgs(String format, String arg) {
        return String.format(format, arg);
    }

    /**
     * The count is passed as a String, so the resource's placeholder must be %s; a %d would make
     * String.format throw IllegalFormatConversionException.
     */
    public static String formatCountText(int resId, int count) {
        return String.format(CcmtApplication.getCcmtApplication().getString(resId),
                String.valueOf(count));
    }

    /**
     * As in formatCountText, the value arrives as a String, so the format needs a %s placeholder.
     */
    public static String formatLongText(String format, long value) {
        return String.format(format, String.valueOf(value));
    }

    public static String formatResText(int resId, String text) {
        return String.format(CcmtApplication.getCcmtApplication().getString(resId), text);
    }

    public static String formatSize(long size) {
        return buildSizeInfo(CcmtApplication.getCcmtApplication(), size).description;
    }

    public static LabelInfo getSizeInfo(long size) {
        return buildSizeInfo(CcmtApplication.getCcmtApplication(), size);
    }

    @SuppressLint("DefaultLocale")
    private static LabelInfo buildSizeInfo(Context context, long size) {
        int resId = R.string.byteShort;
        float fileSize = size;

        if(fileSize > 900) {
            resId = R.string.kilobyteShort;
            fileSize /= 1024;
        }
        if(fileSize > 900) {
            resId = R.string.megabyteShort;
            fileSize /= 1024;
        }
        if(fileSize > 900) {
            resId = R.string.gigabyteShort;
            fileSize /= 1024;
        }

        String desc;

        // Uses fewer decimals as the number grows: two below 10, one below 100, none from 100 on,
        // so 12.345 shows as 12.3. Formatting uses the default locale, so the decimal separator
        // follows the device.
        if (fileSize < 1) {
            desc = String.format("%.2f", fileSize);
        } else if(fileSize < 10) {
            desc = String.format("%.2f", fileSize);
        } else if(fileSize < 100) {
            desc = String.format("%.1f", fileSize);
        } else {
            desc = String.format("%.0f", fileSize);
        }

        // name holds the number text, path the unit string, and description both joined by the
        // fileSizeSuffix resource.
        LabelInfo info = new LabelInfo();
        info.name = desc;
        info.path = context.getString(resId);
        info.description = context.getResources().getString(R.string.fileSizeSuffix, desc,
                context.getString(resId));

        return info;
    }

    /**
     * Asks the scanner to scan the file's parent directory. On KitKat and later it also broadcasts
     * a scan of that directory; before KitKat it sends a media-mounted event for the whole
     * external storage instead. Failures are printed and ignored.
     */
    public static void notifyMediaScanner(File file) {
        final CcmtApplication pathHelper = CcmtApplication.getCcmtApplication();
        try {
            MediaScannerConnection.scanFile(pathHelper, new String[]{file.getParent()}, null, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file.getParentFile()));
                pathHelper.sendBroadcast(intent);
            } else {
                pathHelper.sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" +
                                Environment.getExternalStorageDirectory())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SAFE maps to one fixed label and every other level to the second. A null level throws
     * NullPointerException at the switch.
     */
    public static String getSafeLevelText(SafeLevel level) {
        String text = "";
        switch (level) {
            case SAFE:
                text = "可放心清理";
                break;

            default:
                text = "建议清理";
                break;
        }
        return text;
    }

    /**
     * Returns five categories in a fixed order: system cache, app cache, uninstall remains,
     * useless APKs and process cache, each with its icon and label from resources.
     */
    public static List<AppIcon> getCacheCategories() {
        CcmtApplication ccmtApplication = CcmtApplication.getCcmtApplication();
        List<AppIcon> icons = new ArrayList<AppIcon>();

        AppIcon icon = new AppIcon();
        icon.icon = ccmtApplication.getResources().getDrawable(R.drawable.system_cache);
        icon.label = ccmtApplication.getString(R.string.system_cache);
        icons.add(icon);

        icon = new AppIcon();
        icon.icon = ccmtApplication.getResources().getDrawable(R.drawable.app_cache);
        icon.label = ccmtApplication.getString(R.string.app_cache);
        icons.add(icon);

        icon = new AppIcon();
        icon.icon = ccmtApplication.getResources().getDrawable(R.drawable.uninstall_remain);
        icon.label = ccmtApplication.getString(R.string.uninstall_cache);
        icons.add(icon);

        icon = new AppIcon();
        icon.icon = ccmtApplication.getResources().getDrawable(R.drawable.useless_apk);
        icon.label = ccmtApplication.getString(R.string.useless_apk_cache);
        icons.add(icon);

        icon = new AppIcon();
        icon.icon = ccmtApplication.getResources().getDrawable(R.drawable.process_cache);
        icon.label = ccmtApplication.getString(R.string.process_cache);
        icons.add(icon);

        return icons;
    }

    /**
     * Runs the task inline when called on the thread whose id the application recorded as the main
     * one. Otherwise it posts the task to the application's handler, so the task runs later and
     * this call returns at once.
     */
    public static void runOnMainThread(Runnable task) {
        long tid = android.os.Process.myTid();
        if (tid == CcmtApplication.getCcmtApplication().getMainTid()) {
            task.run();
        } else {
            CcmtApplication.getCcmtApplication().handler.post(task);
        }
    }

    /**
     * Hands the task to the application's executeAsyncTask.
     */
    public static void runAsync(Runnable task) {
        CcmtApplication.getCcmtApplication().executeAsyncTask(task);
    }

    /**
     * mediaType 0 to 3 open the software, big file, video and music screens with request codes
     * 203, 202, 200 and 201. count is sent only to the big file screen, as "big_file_count", and
     * any other mediaType starts nothing.
     */
    public static void startManagerActivity(int mediaType, Activity activity, int count) {
        Intent intent = null;
        switch (mediaType) {
            case 0:
                intent = new Intent(activity, SoftwareManageActivity.class);
                activity.startActivityForResult(intent, 203);
                break;
            case 1:
                intent = new Intent(activity, BigFileManagerActivity.class);
                intent.putExtra("big_file_count", count);
                activity.startActivityForResult(intent, 202);
                break;
            case 2:
                intent = new Intent(activity, MediaManagerActivity.class);
                intent.putExtra("media_flag", "video");
                activity.startActivityForResult(intent, 200);
                break;
            case 3:
                intent = new Intent(activity, MediaManagerActivity.class);
                intent.putExtra("media_flag", "music");
                activity.startActivityForResult(intent, 201);
                break;
        }
    }
}
