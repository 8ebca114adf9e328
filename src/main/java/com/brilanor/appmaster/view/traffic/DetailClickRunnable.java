package com.brilanor.appmaster.view.traffic;

/**
 * Captures the view and the item at creation, then calls onWifiSwitchChanged with that same item
 * whenever it runs.
 */
final class DetailClickRunnable implements Runnable {
    private final AppTrafficDetailView view;
    private final AppTrafficItem info;

    private DetailClickRunnable(AppTrafficDetailView view, AppTrafficItem info) {
        this.view = view;
        this.info = info;
    }

    public static Runnable create(AppTrafficDetailView view, AppTrafficItem info) {
        return new DetailClickRunnable(view, info);
    }

    @Override
    public void run() {
        view.onWifiSwitchChanged(info);
    }
}
