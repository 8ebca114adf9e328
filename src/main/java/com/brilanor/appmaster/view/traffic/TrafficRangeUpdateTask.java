/*
 * Defers a used-traffic query: the controller, traffic type, id array and callback are captured at
 * creation, and run forwards all four to fetchUsedTraffic in one call.
 */
package com.brilanor.appmaster.view.traffic;


final class TrafficRangeUpdateTask implements Runnable {
  private final TrafficNetworkController presenter;
  private final int trafficType;
  /**
   * The array reference is kept without copying, so writes to it by the creator before run change
   * which ids are queried.
   */
  private final long[] ids;
  private final TrafficPresenter.Callback listener;

  private TrafficRangeUpdateTask(TrafficNetworkController presenter, int trafficType,
      long[] ids, TrafficPresenter.Callback listener) {
    this.presenter = presenter;
    this.trafficType = trafficType;
    this.ids = ids;
    this.listener = listener;
  }

  public static Runnable create(TrafficNetworkController presenter, int trafficType,
      long[] ids, TrafficPresenter.Callback listener) {
    return new TrafficRangeUpdateTask(presenter, trafficType, ids, listener);
  }

  @Override
  public void run() {
    presenter.fetchUsedTraffic(trafficType, ids, listener);
  }
}
