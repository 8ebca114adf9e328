package com.brilanor.appmaster.util;

import android.util.Log;

/**
 * The app's log: each call goes to android.util.Log at the level its name gives. Calls without a
 * tag use TAG.
 */
public class AppLog {
    private static final String TAG = "AppMaster";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    /**
     * Logs the name of the method that called trace.
     */
    public static void trace(String tag) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.v(tag, caller.getMethodName() + "()");
    }
}
