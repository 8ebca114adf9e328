/*
 * Packs a callback and a switch status into a Runnable that can be posted to a thread queue;
 * running it passes the boolean, boxed, to onResult.
 */
package com.brilanor.appmaster.view.traffic;

final class SaveSwitchCallbackTask implements Runnable {

    private final TrafficPresenter.Callback callback;
    private final boolean enabled;

    private SaveSwitchCallbackTask(TrafficPresenter.Callback callback, boolean enabled) {
        this.callback = callback;
        this.enabled = enabled;
    }

    public static Runnable create(final TrafficPresenter.Callback callback, final boolean enabled) {
        return new SaveSwitchCallbackTask(callback, enabled);
    }

    @Override
    public void run() {
        callback.onResult(enabled);
    }
}
