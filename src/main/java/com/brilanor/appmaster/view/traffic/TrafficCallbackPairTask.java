package com.brilanor.appmaster.view.traffic;

import com.brilanor.appmaster.service.NetworkRefreshRequest;


/**
 * Delays handing the root command executor's result to the callback until run. Both are
 * captured at creation.
 */
final class TrafficCallbackPairTask implements Runnable {
  private final TrafficPresenter.Callback listener;
  private final NetworkRefreshRequest.RootCommandExecutor callback;

  private TrafficCallbackPairTask(TrafficPresenter.Callback listener, NetworkRefreshRequest.RootCommandExecutor callback) {
    this.listener = listener;
    this.callback = callback;
  }

  public static Runnable create(TrafficPresenter.Callback listener, NetworkRefreshRequest.RootCommandExecutor callback) {
    return new TrafficCallbackPairTask(listener, callback);
  }

  @Override
  public void run() {
    listener.onResult(callback);
  }
}
