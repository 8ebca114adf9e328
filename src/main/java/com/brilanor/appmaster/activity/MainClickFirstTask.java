package com.brilanor.appmaster.activity;

/**
 * Calls MainActivity.checkPermissionsAndOpen on the running thread. While queued, it keeps the activity
 * strongly reachable.
 */
final class MainClickFirstTask implements Runnable {
    private final MainActivity activity;

    private MainClickFirstTask(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(MainActivity activity) {
        return new MainClickFirstTask(activity);
    }

    @Override
    public void run() {
        activity.checkPermissionsAndOpen();
    }
}
