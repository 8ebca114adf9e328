package com.brilanor.appmaster.activity;

/**
 * Calls MainActivity.showSuDeniedToast on the running thread. While queued, it keeps the activity
 * strongly reachable.
 */
final class MainClickSecondTask implements Runnable {
    private final MainActivity activity;

    private MainClickSecondTask(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(MainActivity activity) {
        return new MainClickSecondTask(activity);
    }

    @Override
    public void run() {
        activity.showSuDeniedToast();
    }
}
