/*
 * Wraps a service reference in a Runnable so handleScreenLockEvent runs later on whatever thread
 * or handler executes it; it holds no other state.
 */
package com.brilanor.appmaster.service;

/**
 * Runnable that calls the service's handleScreenLockEvent when run.
 */
final class NotifyFirstTask implements Runnable {
    private final NetworkService service;

    private NotifyFirstTask(NetworkService service) {
        this.service = service;
    }

    public static Runnable create(NetworkService service) {
        return new NotifyFirstTask(service);
    }

    @Override
    public void run() {
        this.service.handleScreenLockEvent();
    }
}
