package com.brilanor.appmaster.activity;

/**
 * Calls AcceleActivity.killSelectedProcesses when run. While queued, it keeps the activity alive.
 */
final class ScanFinishTask implements Runnable {
    private final AcceleActivity activity;

    private ScanFinishTask(AcceleActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(AcceleActivity activity) {
        return new ScanFinishTask(activity);
    }

    @Override
    public void run() {
        activity.killSelectedProcesses();
    }
}
