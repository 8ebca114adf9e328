/*
 * Wraps a service reference in a Runnable so handleNetworkConnectChanged runs later on whatever
 * thread or handler executes it; it holds no other state.
 */
package com.brilanor.appmaster.service;

/**
 * Runnable that calls the service's handleNetworkConnectChanged when run.
 */
final class NotifyThirdTask implements Runnable {
    private final NetworkService service;

    private NotifyThirdTask(NetworkService service) {
        this.service = service;
    }

    public static Runnable create(NetworkService service) {
        return new NotifyThirdTask(service);
    }

    @Override
    public void run() {
        this.service.handleNetworkConnectChanged();
    }
}
