package com.brilanor.appmaster.service;

/**
 * Runnable that hands the captured argument to the service's handleBootEvent when it runs.
 */
final class NotifyArgTask implements Runnable {
    private final Object argument;
    private final NetworkService service;

    private NotifyArgTask(NetworkService service, Object argument) {
        this.service = service;
        this.argument = argument;
    }

    public static Runnable create(NetworkService service, Object argument) {
        return new NotifyArgTask(service, argument);
    }

    @Override
    public void run() {
        this.service.handleBootEvent((Boolean) this.argument);
    }
}
