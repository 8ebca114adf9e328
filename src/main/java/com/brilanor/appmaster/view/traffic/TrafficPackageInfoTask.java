/*
 * Defers storing a traffic package: the controller and TrafficPackageInfo are captured at
 * creation, and run hands that same object to storeTrafficPackage.
 */
package com.brilanor.appmaster.view.traffic;

import com.brilanor.appmaster.bean.po.TrafficPackageInfo;


final class TrafficPackageInfoTask implements Runnable {
  private final TrafficNetworkController presenter;
  private final TrafficPackageInfo packageInfo;

  private TrafficPackageInfoTask(TrafficNetworkController presenter, TrafficPackageInfo packageInfo) {
    this.presenter = presenter;
    this.packageInfo = packageInfo;
  }

  public static Runnable create(TrafficNetworkController presenter, TrafficPackageInfo packageInfo) {
    return new TrafficPackageInfoTask(presenter, packageInfo);
  }

  /**
   * No copy is made, so the package's state at run time is what gets stored.
   */
  @Override
  public void run() {
    presenter.storeTrafficPackage(packageInfo);
  }
}
