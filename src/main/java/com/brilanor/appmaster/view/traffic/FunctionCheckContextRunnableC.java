/*
 * Runnable that calls the static TrafficSettingView.onSystemAppRequired with a Context captured
 * when lambdaFactory$ created it.
 */
package com.brilanor.appmaster.view.traffic;

import android.content.Context;

final class FunctionCheckContextRunnableC implements Runnable {
    private final Context arg$1;

    private FunctionCheckContextRunnableC(Context context) {
        this.arg$1 = context;
    }

    public static Runnable lambdaFactory$(Context context) {
        return new FunctionCheckContextRunnableC(context);
    }

    @Override // java.lang.Runnable
    public void run() {
        // The Context stays referenced for as long as this Runnable is kept.
        TrafficSettingView.onSystemAppRequired(this.arg$1);
    }
}
