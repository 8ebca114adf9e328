/*
 * Holds two copies of the auto-save settings: curSettingInfo, which the getters and setters edit,
 * and oldSettingInfo, the last loaded or persisted baseline, and isChanged compares them.
 * commitSettings resets the current copy to defaults and then asks the controller for packages;
 * that result goes through SettingsSaveCallback to applySettings, which overwrites both copies and
 * fires the completion. persistSettings makes the current copy the new baseline and pushes it out
 * to the controller and NetworkSettings. Listeners are kept one per SettingKey.
 */
package com.brilanor.appmaster.view.traffic;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brilanor.appmaster.bean.po.TrafficAutoSaveSettingInfo;
import com.brilanor.appmaster.service.NetworkSettings;

public class TrafficSettingsModel {
    private TrafficAutoSaveSettingInfo oldSettingInfo;
    private TrafficAutoSaveSettingInfo curSettingInfo;

    /**
     * Holds at most one listener per key, so registering again for a key replaces the earlier one;
     * capacity is sized to the enum.
     */
    private ArrayMap<SettingKey, ValueCallback> listeners = new ArrayMap<>(SettingKey.values().length);

    public TrafficSettingsModel() {
        oldSettingInfo = new TrafficAutoSaveSettingInfo();
        curSettingInfo = new TrafficAutoSaveSettingInfo();
    }

    /**
     * Defaults are applied before the query, so if the result comes back null the current copy
     * stays at defaults while the baseline keeps its previous value, and isChanged can then report
     * true.
     */
    public void commitSettings(Completion callback) {
        curSettingInfo.setDefaultData();
        TrafficNetworkController.getInstance().queryPackages(SettingsSaveCallback.create(this, callback));
    }

    /**
     * Loaded settings go into both copies so editing starts with nothing pending; the completion
     * runs even when info is null, and a null callback is skipped.
     */
    void applySettings(Completion callback, TrafficAutoSaveSettingInfo info) {
        if (info != null) {
            curSettingInfo.copyData(info);
            oldSettingInfo.copyData(info);
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * old is copied first, which makes isChanged false. Then the values go to the controller, and
     * the new-app switches go to NetworkSettings, where PackageReceiver reads them.
     */
    public void persistSettings() {
        oldSettingInfo.copyData(curSettingInfo);
        // curSettingInfo itself is handed over; this method makes no copy first.
        TrafficNetworkController.getInstance().setAutoSaveSetting(curSettingInfo);

        // 新安装应用默认联网情况
        NetworkSettings.getInstance().setNewAppDefaultWifiSwitcher(curSettingInfo.isNewInstalledAppWifiEnable());
        NetworkSettings.getInstance().setNewAppDefaultMobileSwitcher(curSettingInfo.isNewInstalledAppMobileEnable());
    }

    public boolean isChanged() {
        // Depends entirely on TrafficAutoSaveSettingInfo.equals to decide whether any edited value
        // differs from the baseline.
        return !oldSettingInfo.equals(curSettingInfo);
    }

    @Override
    public String toString() {
        return String.format("oldSettingInfo=%s  curSettingInfo=%s", oldSettingInfo.toString(), curSettingInfo.toString());
    }

    public boolean isOverAlertEnabled() {
        return curSettingInfo.isTrafficOverAlertEnable();
    }

    public void setOverAlertEnabled(boolean enabled) {
        curSettingInfo.setTrafficOverAlertEnable(enabled);
    }

    public int getOverAlertLimit() {
        return curSettingInfo.getTrafficOverAlertLimit();
    }

    public void setOverAlertLimit(int limit) {
        curSettingInfo.setTrafficOverAlertLimit(limit);
    }

    public int getOverAlertHint() {
        return curSettingInfo.getTrafficOverAlertTrafficHintType();
    }

    public void setOverAlertHint(int hint) {
        curSettingInfo.setTrafficOverAlertTrafficHintType(hint);
    }

    public boolean isNewInstalledMobileEnabled() {
        return curSettingInfo.isNewInstalledAppMobileEnable();
    }

    public void setNewInstalledMobileEnabled(boolean enabled) {
        curSettingInfo.setNewInstalledAppMobileEnable(enabled);
    }

    public boolean isNewInstalledWifiEnabled() {
        return curSettingInfo.isNewInstalledAppWifiEnable();
    }

    public void setNewInstalledWifiEnabled(boolean enabled) {
        curSettingInfo.setNewInstalledAppWifiEnable(enabled);
    }

    public boolean isTimezoneDisableEnabled() {
        return curSettingInfo.isTimezoneDisableNetworkEnable();
    }

    public void setTimezoneDisableEnabled(boolean enabled) {
        curSettingInfo.setTimezoneDisableNetworkEnable(enabled);
    }

    public String getTimezoneStart() {
        // A null or empty start time is written as 00:00 into the current copy, so a read also
        // edits the settings.
        if (TextUtils.isEmpty(curSettingInfo.getTimezoneDisableNetWorkStart())) {
            curSettingInfo.setTimezoneDisableNetWorkStart("00:00");
        }
        return curSettingInfo.getTimezoneDisableNetWorkStart();
    }

    public void setTimezoneStart(String time) {
        curSettingInfo.setTimezoneDisableNetWorkStart(time);
    }

    public String getTimezoneEnd() {
        // Same 00:00 fill-in as getTimezoneStart.
        if (TextUtils.isEmpty(curSettingInfo.getTimezoneDisableNetWorkEnd())) {
            curSettingInfo.setTimezoneDisableNetWorkEnd("00:00");
        }
        return curSettingInfo.getTimezoneDisableNetWorkEnd();
    }

    public void setTimezoneEnd(String time) {
        curSettingInfo.setTimezoneDisableNetWorkEnd(time);
    }

    public boolean isLockDisableEnabled() {
        return curSettingInfo.isLockDisableNetworkEnable();
    }

    public void setLockDisableEnabled(boolean enabled) {
        curSettingInfo.setLockDisableNetworkEnable(enabled);
    }

    public int getLockDurationMinutes() {
        return curSettingInfo.getLockDisableNetWorkTimeLength();
    }

    public void setLockDurationMinutes(int minutes) {
        curSettingInfo.setLockDisableNetWorkTimeLength(minutes);
    }

    public boolean isMobileOffWhenWifiEnabled() {
        return curSettingInfo.isDisableMobileWhenWifiOpened();
    }

    public void setMobileOffWhenWifiEnabled(boolean enabled) {
        curSettingInfo.setDisableMobileWhenWifiOpened(enabled);
    }

    public void resetSettings() {
        // Only the current copy is reset; the baseline stays, so isChanged reports the difference
        // until the settings are persisted.
        curSettingInfo.setDefaultData();
    }

    public void registerListener(SettingKey key, ValueCallback callback) {
        listeners.put(key, callback);
    }

    public void notifyListener(SettingKey key, Object value) {
        // A listener must already be registered for key; otherwise get returns null and the next
        // call throws NullPointerException.
        ValueCallback callback = listeners.get(key);
        callback.onValue(value);
    }

    public void notifyAllListeners() {
        // Each registered listener receives null rather than a value.
        for (ValueCallback callback : listeners.values()) {
            callback.onValue(null);
        }
    }

    /* package */
    interface Completion {
        void onComplete();
    }

    interface ValueCallback<T> {
        void onValue(T value);
    }

    /**
     * One key per editable setting, matching the getter and setter pairs above; here the keys only
     * address listeners.
     */
    public enum SettingKey {
        TRAFFIC_OVER_ALERT_SWITCH,
        TRAFFIC_OVER_ALERT_TRAFFIC_LIMIT,
        TRAFFIC_OVER_ALERT_TRAFFIC_HINT,
        NEW_INSTALLED_APP_MOBILE_SWITCH,
        NEW_INSTALLED_APP_WIFI_SWITCH,
        TIMEZONE_DISALBE_NETWORK_SWITCH,
        TIMEZONE_DISALBE_NETWORK_START_TIME,
        TIMEZONE_DISALBE_NETWORK_END_TIME,
        LOCK_DISALBE_NETWORK_SWITCH,
        LOCK_DISALBE_NETWORK_TIME_LENGTH,
        DISALBE_MOBILE_WHEN_OPEN_WIFI_SWITCH
    }
}
