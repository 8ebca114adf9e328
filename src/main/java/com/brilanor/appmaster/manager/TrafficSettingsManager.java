/*
 * Singleton that copies eleven traffic settings between a TrafficAutoSaveSettingInfo value object
 * and NetworkSettings. getSettingInfo reads them into a new object, which callers can edit without
 * touching stored values. saveSettingInfo writes the same eleven back and then calls commit. The
 * two methods pair getters and setters field for field, so the two lists must change together.
 */
package com.brilanor.appmaster.manager;

import com.brilanor.appmaster.bean.po.TrafficAutoSaveSettingInfo;
import com.brilanor.appmaster.service.NetworkSettings;

/**
 * <p>Description:流量设置业务逻辑类</p>
 */
public class TrafficSettingsManager {

    /**
     * Obtained once in the constructor, so every call goes through the same NetworkSettings
     * instance.
     */
    private NetworkSettings settingsService = null;
    private static volatile TrafficSettingsManager instance = null;

    /**
     * Double-checked locking as in the other managers: the unlocked check is the fast path, and
     * the locked check prevents a second instance.
     */
    public static TrafficSettingsManager getInstance(){
        if(instance != null){
            return instance;
        }

        synchronized(TrafficSettingsManager.class){
            if(instance == null){
                instance = new TrafficSettingsManager();
            }
        }

        return instance;
    }

    private TrafficSettingsManager(){
        // 流量设置服务类
        settingsService = NetworkSettings.getInstance();
    }

    /**
     * A new object is filled on each call, so changes to it do not reach storage until
     * saveSettingInfo is called with it.
     */
    public TrafficAutoSaveSettingInfo getSettingInfo(){
        TrafficAutoSaveSettingInfo settingInfo = new TrafficAutoSaveSettingInfo();
        settingInfo.setTrafficOverAlertEnable(settingsService.isOverAlertSwitch());
        settingInfo.setTrafficOverAlertLimit(settingsService.getOverAlertSwitchLimit());
        settingInfo.setTrafficOverAlertTrafficHintType(settingsService.getOverAlertSwitchHint());
        settingInfo.setNewInstalledAppWifiEnable(settingsService.isNewAppDefaultWifiSwitcher());
        settingInfo.setNewInstalledAppMobileEnable(settingsService.isNewAppDefaultMobileSwitcher());
        settingInfo.setTimezoneDisableNetworkEnable(settingsService.isDisableNetworkTimezoneSwitcher());
        settingInfo.setTimezoneDisableNetWorkStart(settingsService.getDisableNetworkTimezoneStart());
        settingInfo.setTimezoneDisableNetWorkEnd(settingsService.getDisableNetworkTimezoneEnd());
        settingInfo.setLockDisableNetworkEnable(settingsService.isDisableNetworkLockSwitcher());
        settingInfo.setLockDisableNetWorkTimeLength(settingsService.getDisableNetworkLockTimeLength());
        settingInfo.setDisableMobileWhenWifiOpened(settingsService.isDisableMobileWhenWifiOpen());
        return settingInfo;
    }

    /**
     * Writes every field, so a value left unset in the object overwrites the stored value with
     * whatever the object holds.
     */
    public void saveSettingInfo(TrafficAutoSaveSettingInfo settingInfo){
        settingsService.setOverAlertSwitch(settingInfo.isTrafficOverAlertEnable());
        settingsService.setOverAlertSwitchLimit(settingInfo.getTrafficOverAlertLimit());
        settingsService.setOverAlertSwitchHint(settingInfo.getTrafficOverAlertTrafficHintType());
        settingsService.setNewAppDefaultWifiSwitcher(settingInfo.isNewInstalledAppWifiEnable());
        settingsService.setNewAppDefaultMobileSwitcher(settingInfo.isNewInstalledAppMobileEnable());
        settingsService.setDisableNetworkTimezoneSwitcher(settingInfo.isTimezoneDisableNetworkEnable());
        settingsService.setDisableNetworkTimezoneStart(settingInfo.getTimezoneDisableNetWorkStart());
        settingsService.setDisableNetworkTimezoneEnd(settingInfo.getTimezoneDisableNetWorkEnd());
        settingsService.setDisableNetworkLockSwitcher(settingInfo.isLockDisableNetworkEnable());
        settingsService.setDisableNetworkLockTimeLength(settingInfo.getLockDisableNetWorkTimeLength());
        settingsService.setDisableMobileWhenWifiOpen(settingInfo.isDisableMobileWhenWifiOpened());
        // Called once after all eleven setters, so the settings are committed together rather than
        // one field at a time.
        settingsService.commit();
    }
}
