/*
 * Defers storing an auto-save setting: the controller and setting are captured at creation, and
 * storeAutoSaveSetting is called only when run executes.
 */
package com.brilanor.appmaster.view.traffic;

import com.brilanor.appmaster.bean.po.TrafficAutoSaveSettingInfo;


final class TrafficAutoSaveSettingTask implements Runnable {
  private final TrafficNetworkController presenter;
  private final TrafficAutoSaveSettingInfo settingInfo;

  private TrafficAutoSaveSettingTask(TrafficNetworkController presenter,
      TrafficAutoSaveSettingInfo settingInfo) {
    this.presenter = presenter;
    this.settingInfo = settingInfo;
  }

  public static Runnable create(TrafficNetworkController presenter,
      TrafficAutoSaveSettingInfo settingInfo) {
    return new TrafficAutoSaveSettingTask(presenter, settingInfo);
  }

  /**
   * The captured setting reference is passed without copying, so edits made to that object before
   * run are what gets stored.
   */
  @Override
  public void run() {
    presenter.storeAutoSaveSetting(settingInfo);
  }
}
