package com.brilanor.appmaster.view.traffic;

/**
 * Runnable that redraws the master switches and rows of the held TrafficMonitorView from the model.
 */
final class TrafficMonitorResetRunnable implements Runnable {
    private final TrafficMonitorView arg$1;

    private TrafficMonitorResetRunnable(TrafficMonitorView trafficMonitorView) {
        this.arg$1 = trafficMonitorView;
    }

    public static Runnable lambdaFactory$(TrafficMonitorView trafficMonitorView) {
        return new TrafficMonitorResetRunnable(trafficMonitorView);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.arg$1.refreshSwitchers();
    }
}
