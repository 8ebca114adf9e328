/*
 * Runnable that calls syncCheckBox on a captured AppTrafficAdapter with a View, an int and an
 * AppTrafficItem, all captured when lambdaFactory$ created it.
 */
package com.brilanor.appmaster.view.traffic;

import android.view.View;

final class TrafficMonitorItemRunnable implements Runnable {
    private final TrafficMonitorView.AppTrafficAdapter arg$1;
    private final AppTrafficItem arg$3;
    private final View arg$4;
    private final int arg$5;

    /**
     * The arguments are stored and later passed in the same order given here (view, int, item), so
     * the call always uses values fixed at creation, whenever it runs.
     */
    private TrafficMonitorItemRunnable(TrafficMonitorView.AppTrafficAdapter appTrafficAdapter, View view, int i, AppTrafficItem item) {
        this.arg$1 = appTrafficAdapter;
        this.arg$4 = view;
        this.arg$5 = i;
        this.arg$3 = item;
    }

    public static Runnable lambdaFactory$(TrafficMonitorView.AppTrafficAdapter appTrafficAdapter, View view, int i, AppTrafficItem item) {
        return new TrafficMonitorItemRunnable(appTrafficAdapter, view, i, item);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.arg$1.syncCheckBox(this.arg$4, this.arg$5, this.arg$3);
    }
}
