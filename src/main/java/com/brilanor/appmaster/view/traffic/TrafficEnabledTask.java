/*
 * Defers writing the traffic-save switch: the controller and the boolean are captured at creation,
 * and run passes that boolean to storeTrafficSaveSwitch.
 */
package com.brilanor.appmaster.view.traffic;


final class TrafficEnabledTask implements Runnable {
  private final TrafficNetworkController presenter;
  private final boolean enabled;

  private TrafficEnabledTask(TrafficNetworkController presenter, boolean enabled) {
    this.presenter = presenter;
    this.enabled = enabled;
  }

  public static Runnable create(TrafficNetworkController presenter, boolean enabled) {
    return new TrafficEnabledTask(presenter, enabled);
  }

  @Override
  public void run() {
    presenter.storeTrafficSaveSwitch(enabled);
  }
}
