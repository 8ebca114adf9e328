/*
 * Defers removing a traffic package: run calls removeTrafficPackage on the captured controller
 * with the position fixed at creation, not the position current at run time.
 */
package com.brilanor.appmaster.view.traffic;


final class TrafficPositionTask implements Runnable {
  private final TrafficNetworkController presenter;
  private final int position;

  private TrafficPositionTask(TrafficNetworkController presenter, int position) {
    this.presenter = presenter;
    this.position = position;
  }

  public static Runnable create(TrafficNetworkController presenter, int position) {
    return new TrafficPositionTask(presenter, position);
  }

  @Override
  public void run() {
    presenter.removeTrafficPackage(position);
  }
}
