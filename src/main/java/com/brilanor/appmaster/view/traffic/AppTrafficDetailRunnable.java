/*
 * Runnable that, when run, hands a captured AppTrafficItem to onMobileSwitchChanged on a captured
 * AppTrafficDetailView, so that call can be posted or run later.
 */
package com.brilanor.appmaster.view.traffic;

final class AppTrafficDetailRunnable implements Runnable {
    private final AppTrafficItem arg$1;
    private final AppTrafficDetailView arg$2;

    private AppTrafficDetailRunnable(AppTrafficDetailView appTrafficDetailView, AppTrafficItem item) {
        this.arg$2 = appTrafficDetailView;
        this.arg$1 = item;
    }

    public static Runnable lambdaFactory$(AppTrafficDetailView appTrafficDetailView, AppTrafficItem item) {
        return new AppTrafficDetailRunnable(appTrafficDetailView, item);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Both references are fixed at construction, so the call always uses the item given to
        // lambdaFactory$.
        this.arg$2.onMobileSwitchChanged(this.arg$1);
    }
}
