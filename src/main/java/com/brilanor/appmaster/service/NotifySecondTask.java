/*
 * Wraps a service reference in a Runnable so handleScreenUnlockEvent runs later on whatever thread
 * or handler executes it; it holds no other state.
 */
package com.brilanor.appmaster.service;

/**
 * Runnable that calls the service's handleScreenUnlockEvent when it runs.
 */
final class NotifySecondTask implements Runnable {
    private final NetworkService service;

    private NotifySecondTask(NetworkService service) {
        this.service = service;
    }

    public static Runnable create(NetworkService service) {
        return new NotifySecondTask(service);
    }

    @Override
    public void run() {
        this.service.handleScreenUnlockEvent();
    }
}
