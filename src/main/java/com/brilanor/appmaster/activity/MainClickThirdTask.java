package com.brilanor.appmaster.activity;

/**
 * Calls MainActivity.showSystemAppToast on the running thread. While queued, it keeps the activity
 * strongly reachable.
 */
final class MainClickThirdTask implements Runnable {
    private final MainActivity activity;

    private MainClickThirdTask(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(MainActivity activity) {
        return new MainClickThirdTask(activity);
    }

    @Override
    public void run() {
        activity.showSystemAppToast();
    }
}
