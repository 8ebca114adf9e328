package com.brilanor.appmaster.view.traffic;


/**
 * Delays handing a null result (no rule changed) to the stored callback until run.
 */
final class TrafficCallbackTask implements Runnable {
  private final TrafficPresenter.Callback listener;

  private TrafficCallbackTask(TrafficPresenter.Callback listener) {
    this.listener = listener;
  }

  public static Runnable create(TrafficPresenter.Callback listener) {
    return new TrafficCallbackTask(listener);
  }

  @Override
  public void run() {
    listener.onResult(null);
  }
}
