package com.brilanor.appmaster.activity;

/**
 * Calls MainActivity._lambda$onClick$0 on the running thread. While queued, it keeps the activity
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
        activity._lambda$onClick$0();
    }
}
