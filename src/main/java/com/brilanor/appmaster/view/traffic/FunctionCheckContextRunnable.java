/*
 * Runnable that calls the static TrafficSettingView.onPermissionDialogConfirm with a Context
 * captured when lambdaFactory$ created it.
 */
package com.brilanor.appmaster.view.traffic;

import android.content.Context;

final class FunctionCheckContextRunnable implements Runnable {
    private final Context arg$1;

    private FunctionCheckContextRunnable(Context context) {
        this.arg$1 = context;
    }

    public static Runnable lambdaFactory$(Context context) {
        return new FunctionCheckContextRunnable(context);
    }

    @Override // java.lang.Runnable
    public void run() {
        // The Context stays referenced for as long as this Runnable is kept.
        TrafficSettingView.onPermissionDialogConfirm(this.arg$1);
    }
}
