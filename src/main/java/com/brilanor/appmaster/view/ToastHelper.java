/*
 * Shows short or long toasts from text or string resources through one shared static Toast; the
 * first call creates it, later calls reuse it and replace its text and duration before showing
 * again, so a new message takes over the current one.
 */
package com.brilanor.appmaster.view;

import android.content.Context;
import android.widget.Toast;

import com.brilanor.appmaster.CcmtApplication;

public class ToastHelper {
    private static Toast toast;
    public static void showShort(Context context, CharSequence msg) {
        showText(context, msg, Toast.LENGTH_SHORT);
    }
    public static void showShortResource(Context context, int res){
        showResource(context,res,Toast.LENGTH_SHORT);
    }
    public static void showLong(Context context, CharSequence msg) {
        showText(context, msg, Toast.LENGTH_LONG);
    }
    public static void showLongResource(Context context ,int res){
        showResource(context,res,Toast.LENGTH_LONG);
    }
    public static void showText(Context context, CharSequence msg, int duration) {
        if(toast == null) {
            // The toast is built from the application object returned by
            // CcmtApplication.getCcmtApplication(), so it is not tied to an activity.
            toast = Toast.makeText(CcmtApplication.getCcmtApplication(), msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }
    public static void showResource(Context context, int res, int duration){
        if(toast == null) {
            // Same sharing rule as showText; res must be a string resource id.
            toast = Toast.makeText(CcmtApplication.getCcmtApplication(), res, duration);
        } else {
            toast.setText(res);
            toast.setDuration(duration);
        }
        toast.show();
    }

}
