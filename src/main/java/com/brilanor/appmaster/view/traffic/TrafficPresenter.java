/*
 * Declares what a traffic screen uses from its backing controller: per-app item lookup and network
 * switch toggling, asynchronous loads whose results arrive through Callback, and setters for
 * monitoring, period, package and auto-save settings.
 */
package com.brilanor.appmaster.view.traffic;

import android.content.Context;

import com.brilanor.appmaster.bean.po.TrafficAutoSaveSettingInfo;
import com.brilanor.appmaster.bean.po.TrafficPackageInfo;

import java.util.List;

public interface TrafficPresenter {
    /**
     * Single-method result hook whose result is untyped, so implementations cast it themselves, as
     * SettingsSaveCallback does.
     */
    interface Callback<T> {
        void onResult(T result);
    }

    AppTrafficItem getItemByPackage(String pkg);

    List<AppTrafficItem> getItems();

    void toggleItemSwitch(Context context, AppTrafficItem item, int flags, boolean checked, Runnable refresh);

    void toggleItemSwitches(Context context, List<AppTrafficItem> items, int flags, boolean checked, Runnable onCancel);

    void refresh();

    void saveSettings(Callback callback);

    void loadTrafficData(int dataType, Callback callback);

    void loadPackageTraffic(String pkg, int dataType, Callback callback);

    void loadDayTraffic(int dataType, Callback callback);

    void loadSettings(Callback callback);

    void queryPackages(Callback callback);

    void clearData();

    void setEnabled(boolean enabled);

    void setPeriod(int period);

    void setPackageInfo(TrafficPackageInfo packageInfo);

    void setAutoSaveSetting(TrafficAutoSaveSettingInfo info);

    void setStateListener(TrafficNetworkController.ConnectionCallback listener);
}
