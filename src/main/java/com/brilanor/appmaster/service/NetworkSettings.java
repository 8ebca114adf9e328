/*
 * Keeps the app's network and traffic settings in one named store and gives each key a typed
 * getter and setter. Most settings come in mobile and wifi pairs under separate keys, so changing
 * one network never touches the other. Each getter supplies its own fallback when the key is
 * absent, and several fallbacks depend on the running Android API level. All access goes through
 * the single instance from getInstance, and every read and write is handed to the inherited typed
 * get and set methods of PreferenceStore.
 */
package com.brilanor.appmaster.service;

import android.content.Context;
import android.os.Build;

import com.brilanor.appmaster.d.PreferenceStore;
import com.brilanor.appmaster.util.AppLog;

public class NetworkSettings extends PreferenceStore {

    /**
     * The JVM initializes this nested class, and so builds the one instance, only when getInstance
     * first reads the field, not when NetworkSettings itself is loaded.
     */
    private static class SingletonHolder {
        static final NetworkSettings instance = new NetworkSettings();
    }

    public static NetworkSettings getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the object; the store name and
     * Context.MODE_PRIVATE go to PreferenceStore, and every key in this class is read and written
     * through that parent.
     */
    private NetworkSettings() {
        super("netserver_setting_pref", Context.MODE_PRIVATE);
    }

    /**
     * Traffic amounts are stored as plain longs with no unit conversion or range check here, and
     * the matching getters return 0 when nothing was saved, so a fresh install reads a total of 0
     * for both networks.
     */
    public void setTotalMobileTraffic(long total) {
        setLong("traffic_total_mobile", total);
    }

    public long getTotalMobileTraffic() {
        return getLong("traffic_total_mobile", 0);
    }

    public void setTotalWifiTraffic(long total) {
        setLong("traffic_total_wifi", total);
    }

    public long getTotalWifiTraffic() {
        return getLong("traffic_total_wifi", 0);
    }

    /**
     * Cycle length, cycle type and start day are stored exactly as given, with no range check, so
     * a negative value is saved unchanged; unset values read back as 0.
     */
    public void setTimePerCycleWifi(int timePerCycle) {
        setInt("traffic_time_per_cycle_wifi", timePerCycle);
    }

    public int getTimePerCycleWifi() {
        return getInt("traffic_time_per_cycle_wifi", 0);
    }

    public void setTimePerCycleMobile(int timePerCycle) {
        setInt("traffic_time_per_cycle_mobile", timePerCycle);
    }

    public int getTimePerCycleMobile() {
        return getInt("traffic_time_per_cycle_mobile", 0);
    }

    public void setCycleTypeWifi(int cycleType) {
        setInt("traffic_cycletype_wifi", cycleType);
    }

    public int getCycleTypeWifi() {
        return getInt("traffic_cycletype_wifi", 0);
    }

    public void setCycleTypeMobile(int cycleType) {
        setInt("traffic_cycletype_mobile", cycleType);
    }

    public int getCycleTypeMobile() {
        return getInt("traffic_cycletype_mobile", 0);
    }

    public void setStartDayWifi(int day) {
        setInt("traffic_startday_wifi", day);
    }

    public int getStartDayWifi() {
        return getInt("traffic_startday_wifi", 0);
    }

    public void setStartDayMobile(int day) {
        setInt("traffic_startday_mobile", day);
    }

    public int getStartDayMobile() {
        return getInt("traffic_startday_mobile", 0);
    }

    public long getUsedMobileTraffic() {
        return getLong("traffic_used_mobile", 0);
    }

    public void setUsedMobileTraffic(long traffic) {
        // Unlike the other setters, each write of used traffic is logged under the NetworkService
        // tag before it is stored, so the log records every value, even a repeat of the current
        // one.
        AppLog.log("NetworkService", "setMobileUsedTraffic used=" + traffic);
        setLong("traffic_used_mobile", traffic);
    }

    public long getUsedWifiTraffic() {
        return getLong("traffic_used_wifi", 0);
    }

    public void setUsedWifiTraffic(long traffic) {
        AppLog.log("NetworkService", "setWifiUsedTraffic used=" + traffic);
        setLong("traffic_used_wifi", traffic);
    }

    /**
     * The display total and display unit sit under their own keys, apart from
     * traffic_total_mobile, so setting one never updates the other and callers must keep them in
     * step.
     */
    public void setTotalForDisplayMobile(long total) {
        setLong("traffic_total_for_display_mobile", total);
    }

    public long getTotalForDisplayMobile() {
        return getLong("traffic_total_for_display_mobile", 0);
    }

    public void setUnitForDisplayMobile(int unit) {
        setInt("traffic_unit_for_display_mobile", unit);
    }

    public int getUnitForDisplayMobile() {
        return getInt("traffic_unit_for_display_mobile", 0);
    }

    public void setTotalForDisplayWifi(long total) {
        setLong("traffic_total_for_display_wifi", total);
    }

    public long getTotalForDisplayWifi() {
        return getLong("traffic_total_for_display_wifi", 0);
    }

    public void setUnitForDisplayWifi(int unit) {
        setInt("traffic_unit_for_display_wifi", unit);
    }

    public int getUnitForDisplayWifi() {
        return getInt("traffic_unit_for_display_wifi", 0);
    }
    /**流量的计费日**/
    public long getCycleStartTimeWifi() {
        // The four cycle time getters fall back to -1 rather than the 0 used by the traffic
        // getters, so an unset cycle bound can be told apart from a stored value of 0.
        return getLong("traffic_cycle_starttime_wifi", -1);
    }
    public void setCycleStartTimeWifi(long startTime) {
        setLong("traffic_cycle_starttime_wifi",startTime);
    }
    public long getCycleEndTimeWifi() {
        return getLong("traffic_cycle_endtime_wifi", -1);
    }
    public void setCycleEndTimeWifi(long endTime) {
        setLong("traffic_cycle_endtime_wifi",endTime);
    }
    public long getCycleStartTimeMobile() {
        return getLong("traffic_cycle_starttime_mobile", -1);
    }
    public void setCycleStartTimeMobile(long startTime) {
        setLong("traffic_cycle_starttime_mobile", startTime);
    }
    public long getCycleEndTimeMobile() {
        return getLong("traffic_cycle_endtime_mobile", -1);
    }
    public void setCycleEndTimeMobile(long endTime) {
        setLong("traffic_cycle_endtime_mobile", endTime);
    }

    /**超过套餐警告的弹窗**/
    public void setOverSurpassWarnNextShow(boolean overSurpassWarnNextShow) {
        // Falls back to true, so this reads as true until a caller stores false.
        setBoolean("traffic_over_surpasswarn_next_show",overSurpassWarnNextShow);
    }
    public boolean isOverSurpassWarnNextShow() {
        return getBoolean("traffic_over_surpasswarn_next_show", true);
    }

    /**流量省电开关**/
    public void setTrafficSaveSwitch(boolean mobileSaveSwitch) {
        setBoolean("traffic_save_switch", mobileSaveSwitch);
        // This is the only setter in the class that calls commit() after writing its value. Keep
        // that call if the switch must be persisted the same way as before.
        commit();
    }
    public boolean isTrafficSaveSwitch() {
        return getBoolean("traffic_save_switch", false);
    }

    /**流量监控锁屏显示流量速率**/
    public void setLockScreenMobileStatus(boolean isOpen) {
        // Only the mobile flag has a setter in this class; both lock screen getters read false
        // until a value is stored.
        setBoolean("lock_screen_mobile_status", isOpen);
    }
    public boolean isLockScreenMobileStatus() {
        return getBoolean("lock_screen_mobile_status", false);
    }
    public boolean isLockScreenWifiStatus() {
        return getBoolean("lock_screen_wifi_status", false);
    }

    /**
     * 流量消耗提醒
     **/
    public void setAlarmMobileStatus(boolean isOpen) {
        setBoolean("alarm_mobile_status", isOpen);
    }
    public boolean isAlarmMobileStatus() {
        return getBoolean("alarm_mobile_status", false);
    }
    public void setAlarmWifiStatus(boolean isOpen) {
        setBoolean("alarm_wifi_status", isOpen);
    }
    public boolean isAlarmWifiStatus() {
        return getBoolean("alarm_wifi_status", false);
    }

    /****----------------------------------锁屏禁网----------------------------------****/
    /** 锁屏禁网分钟数 **/
    public void setDisableNetworkLockTimeLength(int lockTimeLength) {
        setInt("traffic_disable_network_lock_time_length", lockTimeLength);
    }
    public int getDisableNetworkLockTimeLength() {
        // Returns 5 when no value has been stored; any int, including 0 or a negative one, is
        // saved as given.
        return getInt("traffic_disable_network_lock_time_length", 5);
    }
    /** 锁屏禁网开启wifi时禁用移动数据 **/
    public void setDisableMobileWhenWifiOpen(boolean disableMobileWhenWifiOpen) {
        setBoolean("traffic_disable_mobile_when_wifi_open", disableMobileWhenWifiOpen);
    }
    public boolean isDisableMobileWhenWifiOpen() {
        // Falls back to true, unlike the lock screen switcher below, whose fallback depends on the
        // API level.
        return getBoolean("traffic_disable_mobile_when_wifi_open", true);
    }
    /** 锁屏禁网开关 **/
    public void setDisableNetworkLockSwitcher(boolean disableNetworkLockSwitcher) {
        setBoolean("traffic_disable_network_lock_switcher", disableNetworkLockSwitcher);
    }
    public boolean isDisableNetworkLockSwitcher() {
        // The fallback depends on the device: on API 19 an unset key reads true, on API 23 it
        // reads false; once a value is stored, the API level no longer matters.
        return getBoolean("traffic_disable_network_lock_switcher", Build.VERSION.SDK_INT < 21);
    }

    /**** ----------------------------------时间自动禁网----------------------------------****/
    public void setDisableNetworkTimezoneEnd(String disableNetworkTimezoneEnd) {
        setString("traffic_disable_network_timezone_end", disableNetworkTimezoneEnd);
    }
    public String getDisableNetworkTimezoneEnd() {
        // Start and end are kept as text and never parsed here, so nothing checks that a stored
        // value has the colon-separated shape of the defaults "00:00" and "07:00".
        return getString("traffic_disable_network_timezone_end", "07:00");
    }
    public void setDisableNetworkTimezoneStart(String disableNetworkTimezoneStart) {
        setString("traffic_disable_network_timezone_start", disableNetworkTimezoneStart);
    }
    public String getDisableNetworkTimezoneStart() {
        return getString("traffic_disable_network_timezone_start", "00:00");
    }
    public void setDisableNetworkTimezoneSwitcher(boolean disableNetworkTimezoneSwitcher) {
        setBoolean("traffic_disable_network_timezone_switcher", disableNetworkTimezoneSwitcher);
    }
    public boolean isDisableNetworkTimezoneSwitcher() {
        // Same API-dependent fallback as the lock screen switcher: true below API 21, false from
        // API 21 on, until a value is stored.
        return getBoolean("traffic_disable_network_timezone_switcher", Build.VERSION.SDK_INT < 21);
    }

    /**** ----------------------------------新安装应用默认移动数据----------------------------------****/
    public void setNewAppDefaultMobileSwitcher(boolean newAppDefaultMobileSwitcher) {
        setBoolean("traffic_new_app_default_mobile_switcher", newAppDefaultMobileSwitcher);
    }
    public boolean isNewAppDefaultMobileSwitcher() {
        // The mobile and wifi defaults for newly installed apps are separate keys, and both read
        // true until set.
        return getBoolean("traffic_new_app_default_mobile_switcher", true);
    }
    /**** ----------------------------------新安装应用默认WIFI----------------------------------****/
    public void setNewAppDefaultWifiSwitcher(boolean newAppDefaultWifiSwitcher) {
        setBoolean("traffic_new_app_default_wifi_switcher", newAppDefaultWifiSwitcher);
    }
    public boolean isNewAppDefaultWifiSwitcher() {
        return getBoolean("traffic_new_app_default_wifi_switcher", true);
    }

    /**** ----------------------------------流量超出预警弹窗----------------------------------****/
    public void setOverAlertSwitchHint(int overAlertSwitchHint) {
        setInt("traffic_over_alert_switch_hint", overAlertSwitchHint);
    }
    public int getOverAlertSwitchHint() {
        // The fallback depends on the API level: an unset key reads 1 on API 19 and 3 on API 23.
        return getInt("traffic_over_alert_switch_hint",(Build.VERSION.SDK_INT<21?1:3));
    }
    public void setOverAlertSwitchLimit(int overAlertSwitchLimit) {
        setInt("traffic_over_alert_switch_limit", overAlertSwitchLimit);
    }
    public int getOverAlertSwitchLimit() {
        // Returns 90 when unset; the int is stored without a bounds check, so 150 or -1 is saved
        // as given.
        return getInt("traffic_over_alert_switch_limit",90);
    }
    public void setOverAlertSwitch(boolean overAlertSwitch) {
        setBoolean("traffic_over_alert_switch", overAlertSwitch);
    }
    public boolean isOverAlertSwitch() {
        // The master alert switch reads true until a caller stores false, independently of the
        // hint and limit values above.
        return getBoolean("traffic_over_alert_switch", true);
    }
}
