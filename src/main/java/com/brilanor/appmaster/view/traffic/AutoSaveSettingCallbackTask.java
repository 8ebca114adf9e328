/*
 * Packs a callback and an auto-save setting into a Runnable that can be posted to a thread queue.
 * Running it hands the setting to onResult, which gets null when the setting could not be read.
 */
package com.brilanor.appmaster.view.traffic;

import com.brilanor.appmaster.bean.po.TrafficAutoSaveSettingInfo;

final class AutoSaveSettingCallbackTask implements Runnable {

    private final TrafficPresenter.Callback callback;
    private final TrafficAutoSaveSettingInfo info;

    private AutoSaveSettingCallbackTask(TrafficPresenter.Callback callback, TrafficAutoSaveSettingInfo info) {
        this.callback = callback;
        this.info = info;
    }

    public static Runnable create(final TrafficPresenter.Callback callback, final TrafficAutoSaveSettingInfo info) {
        return new AutoSaveSettingCallbackTask(callback, info);
    }

    @Override
    public void run() {
        callback.onResult(info);
    }
}
