/*
 * Defers reading the traffic-save switch: run calls fetchTrafficSaveSwitch on the captured
 * controller and passes along the callback captured at creation.
 */
package com.brilanor.appmaster.view.traffic;


final class TrafficListenerTask implements Runnable {
  private final TrafficNetworkController presenter;
  private final TrafficPresenter.Callback listener;

  private TrafficListenerTask(TrafficNetworkController presenter, TrafficPresenter.Callback listener) {
    this.presenter = presenter;
    this.listener = listener;
  }

  public static Runnable create(TrafficNetworkController presenter, TrafficPresenter.Callback listener) {
    return new TrafficListenerTask(presenter, listener);
  }

  @Override
  public void run() {
    presenter.fetchTrafficSaveSwitch(listener);
  }
}
