package com.brilanor.appmaster.view.traffic;

import com.brilanor.appmaster.service.NetworkRefreshRequest;


/**
 * Delays a call to AsyncTaskCompatible$1 with both the callback and the root command executor
 * until run. Both are captured at creation.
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
    AsyncTaskCompatible$1.access$2100(listener, callback);
  }
}
