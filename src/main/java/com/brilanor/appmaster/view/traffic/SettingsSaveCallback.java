/*
 * Adapts a TrafficPresenter result callback to TrafficSettingsModel. The result is cast to
 * TrafficAutoSaveSettingInfo and handed, with the stored completion, to applySettings, which
 * copies it into both the current and saved settings.
 */
package com.brilanor.appmaster.view.traffic;

import com.brilanor.appmaster.bean.po.TrafficAutoSaveSettingInfo;

final class SettingsSaveCallback implements TrafficPresenter.Callback {
    private final TrafficSettingsModel presenter;
    private final TrafficSettingsModel.Completion callback;

    private SettingsSaveCallback(TrafficSettingsModel presenter, TrafficSettingsModel.Completion callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    public static TrafficPresenter.Callback create(TrafficSettingsModel presenter,
                                                   TrafficSettingsModel.Completion callback) {
        return new SettingsSaveCallback(presenter, callback);
    }

    @Override
    public void onResult(Object result) {
        // A non-null result of any other type throws ClassCastException here.
        presenter.applySettings(callback,(TrafficAutoSaveSettingInfo) result);
    }
}
