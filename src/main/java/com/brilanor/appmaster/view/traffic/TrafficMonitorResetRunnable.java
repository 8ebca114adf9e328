package com.brilanor.appmaster.view.traffic;

/**
 * Runnable that calls reset() on the held TrafficMonitorView$6; each run triggers one reset.
 */
final class TrafficMonitorResetRunnable implements Runnable {
    private final TrafficMonitorView$6 arg$1;

    private TrafficMonitorResetRunnable(TrafficMonitorView$6 trafficMonitorView$6) {
        this.arg$1 = trafficMonitorView$6;
    }

    public static Runnable lambdaFactory$(TrafficMonitorView$6 trafficMonitorView$6) {
        return new TrafficMonitorResetRunnable(trafficMonitorView$6);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.arg$1.reset();
    }
}
