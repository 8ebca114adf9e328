package com.brilanor.appmaster.view.traffic;

/**
 * Runnable that calls update() on the held TrafficMonitorView$6 each time it is run, on whichever
 * thread runs it.
 */
final class TrafficMonitorUpdateRunnable implements Runnable {
    private final TrafficMonitorView$6 arg$1;

    private TrafficMonitorUpdateRunnable(TrafficMonitorView$6 trafficMonitorView$6) {
        this.arg$1 = trafficMonitorView$6;
    }

    public static Runnable lambdaFactory$(TrafficMonitorView$6 trafficMonitorView$6) {
        return new TrafficMonitorUpdateRunnable(trafficMonitorView$6);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.arg$1.update();
    }
}
