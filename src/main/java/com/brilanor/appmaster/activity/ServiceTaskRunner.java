/*
 * Calls listProcesses on the RunningProcessManager given at creation, on whichever thread runs the
 * task. The manager is kept by reference, so its state at run time applies.
 */
package com.brilanor.appmaster.activity;

import com.brilanor.appmaster.cache.RunningProcessManager;

final class ServiceTaskRunner implements Runnable {
    private final RunningProcessManager processManager;

    private ServiceTaskRunner(RunningProcessManager processManager) {
        this.processManager = processManager;
    }

    public static Runnable create(RunningProcessManager processManager) {
        return new ServiceTaskRunner(processManager);
    }

    @Override
    public void run() {
        processManager.listProcesses();
    }
}
