package com.brilanor.appmaster.activity;

import com.brilanor.appmaster.cache.RunningProcessManager;

/**
 * When run, calls listProcesses on the manager given at creation. It keeps a strong reference to
 * that manager until then.
 */
final class ServiceTaskRunner implements Runnable {
    private final RunningProcessManager task;

    private ServiceTaskRunner(RunningProcessManager task) {
        this.task = task;
    }

    public static Runnable create(RunningProcessManager task) {
        return new ServiceTaskRunner(task);
    }

    @Override
    public void run() {
        task.listProcesses();
    }
}
