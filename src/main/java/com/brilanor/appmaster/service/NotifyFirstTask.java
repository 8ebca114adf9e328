package com.brilanor.appmaster.service;

/**
 * Runnable that calls the service's _lambda$notify$0 when run.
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
        this.service._lambda$notify$0();
    }
}
