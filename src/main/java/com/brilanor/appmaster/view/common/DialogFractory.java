/*
 * Static helpers that build and show the app's dialogs, most of them through the CustomAlertDialog
 * builder with resource strings and listeners from the caller. The shared progress indicator is
 * handled differently: both show and close launch ProgressbarActivity and record its state in
 * CacheManager under "isShow" and "isRotate". Calls must alternate for either one to act.
 */
package com.brilanor.appmaster.view.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.activity.ProgressbarActivity;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.DialogUtil;
import com.brilanor.appmaster.view.UpdateDialogFactory;
import com.brilanor.library.b.CacheManager;

/**
 * Holds only static methods and no fields; the progress indicator's state lives in CacheManager.
 */
public class DialogFractory {

    /**
     * 卸载导航神器
     */
    public static void showUninstallCCMTNavigationDialog(Context context,
                                                         DialogInterface.OnClickListener onClickListener,
                                                         DialogInterface.OnClickListener onClickListener2) {
        // The body comes from a layout, not a text message, and both buttons hand the click
        // entirely to the caller's listeners.
        new CustomAlertDialog.Builder(context)
                .setTitle(null)
                .setMessageView(R.layout.uninstall_ccmt_navigation_dialog)
                .setOnDismissListener(null)
                .setPositiveButton(R.string.root_install_start, onClickListener)
                .setNegativeButton(R.string.default_negative_btn_label, onClickListener2)
                .create().show();
    }

    /**
     * 需要重启手机
     * @param context
     * @param isQuitPhone
     * @param packageName
     */
    public static void showRestartPhoneDialog(final Context context, boolean isQuitPhone, String packageName) {
        new CustomAlertDialog.Builder(context)
                .setTitle(null)
                .setMessage(R.string.model_permissions_restart_promp)
                .setOnDismissListener(null)
                .setPositiveButton(R.string.model_permissions_restart, (dialog, which) -> {
                    try {
                        // The restart runs inside the click handler; an InterruptedException from
                        // it is only printed.
                        DialogUtil.restartPhone(context, isQuitPhone, packageName);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton(R.string.default_negative_btn_label, null)
                .create().show();
    }

    /**
     * 需要重启手机
     * @param context
     * @param isQuitPhone
     */
    public static void showRestartPhoneDialog(final Context context, boolean isQuitPhone) {
        // Uses the calling context's own package name as the package.
        showRestartPhoneDialog(context, isQuitPhone, context.getPackageName());
    }

    /**
     * 应用没有ROOT权限时显示的对话框
     * @param context
     * @param shortMessageRid
     */
    public static void showAppNoRootDialog(Context context, int shortMessageRid) {
        // Resolves the string resource and passes the text to the private overload.
        showAppNoRootDialog(context, context.getResources().getString(shortMessageRid));
    }

    /**
     * 应用没有ROOT权限时显示的对话框
     * @param context
     * @param shortMessage
     */
    private static void showAppNoRootDialog(Context context, String shortMessage) {
        new CustomAlertDialog.Builder(context)
                .setTitle(null)
                .setMessage(shortMessage)
                .setPositiveButton(R.string.root_how_to, (dialog, which) -> {
                    // Opens a how-to web page with ACTION_VIEW. NEW_TASK is needed because the
                    // activity is started through the application object, not an Activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.rootguide.example/howtoroot"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CcmtApplication.application.startActivity(intent);
                })
                .setNegativeButton(R.string.default_negative_btn_label, null)
                .create().show();
    }


    /**
     * 应用没有ROOT权限时显示的对话框
     * @param context
     * @param shortMessage
     */
    public static void showAppNoRootDialog(Context context, String titleText, String shortMessage,
                                           String positiveText, String negativeText, DialogInterface.OnClickListener listenerPositive, DialogInterface.OnClickListener negClick){
        // Unlike the other overloads, the title and both button labels come from the caller as
        // plain strings.
        new CustomAlertDialog.Builder(context)
                .setTitle(titleText)
                .setMessage(shortMessage)
                .setPositiveButton(positiveText,listenerPositive)
                .setNegativeButton(negativeText, negClick)
                .create().show();
    }

    /**
     * Returned without being shown. The back key is consumed on its first press and cancelling is
     * disabled, so only code can dismiss the dialog.
     */
    public static Dialog createFullScreenProgressDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.dialog_fullscreen_style);
        dialog.setContentView(R.layout.dialog_custom_progressbar);
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;// 返回true表示消费返回键，对话框不会被关闭
            }
            return false;
        });
        dialog.setCancelable(false);

        return dialog;
    }

    /**
     * 通用的转圈对话框，
     * 未显示时置isShow并启动ProgressbarActivity
     * @param context
     * @param isCanceledOnTouchOutside 为true时同时置isRotate
     */
    public static void showProgressDialog(Context context, boolean isCanceledOnTouchOutside) {
        AppLog.log("showProgressDialog()");
        CacheManager cacheManager = CacheManager.getInstance();
        // Does nothing while "isShow" is cached, so repeated calls launch ProgressbarActivity only
        // once until closeProgressDialog clears the key. Both flags are stored before the launch.
        if (null == cacheManager.get("isShow")) {
            AppLog.log("可以显示通用转圈对话框");
            cacheManager.put("isShow", true);
            if (isCanceledOnTouchOutside) {
                cacheManager.put("isRotate", true);
            }

            Intent intent = new Intent(context, ProgressbarActivity.class);
            // NEW_TASK lets a context that is not an Activity start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * 关闭通用的转圈对话框，
     * 并移除isShow和isRotate
     * @param context
     */
    public static void closeProgressDialog(Context context) {
        AppLog.log("closeProgressDialog()");
        CacheManager cacheManager = CacheManager.getInstance();
        // Acts only while "isShow" exists, so closing twice, or closing before showing, starts
        // nothing.
        if (null != cacheManager.get("isShow")) {
            AppLog.log("可以关闭通用转圈对话框");
            cacheManager.remove("isShow");
            cacheManager.remove("isRotate");

            // isShow已移除后再次启动ProgressbarActivity
            Intent intent = new Intent(context, ProgressbarActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 提示更新窗口
     * @param context
     * @param title 标题
     * @param updateMessage
     * @param determine
     * @param listener 监听
     */
    public static void showUpdaterDialog(Context context, String title, String updateMessage, String determine, UpdateDialogFactory.UpdateDialogListener listener){
        // Shows the dialog at once; building it is left to UpdateDialogFactory.
        UpdateDialogFactory.createUpdateDialog(context, title, updateMessage, determine, listener).show();
    }


}
