package com.brilanor.appmaster.view.traffic;

/**
 * Runnable that redraws the master switches and rows of the held TrafficMonitorView each time it
 * is run, on whichever thread runs it.
 */
final class TrafficMonitorUpdateRunnable implements Runnable {
    private final TrafficMonitorView arg$1;

    private TrafficMonitorUpdateRunnable(TrafficMonitorView trafficMonitorView) {
        this.arg$1 = trafficMonitorView;
    }

    public static Runnable lambdaFactory$(TrafficMonitorView trafficMonitorView) {
        return new TrafficMonitorUpdateRunnable(trafficMonitorView);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.arg$1.refreshSwitchers();
    }
}
