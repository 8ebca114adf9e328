/*
 * Runs an InterruptibleTask's doWork on a worker thread while this thread spins and checks how
 * long the task has been running. runTask records the start in the volatile startTime field, and
 * the loop waits for that before timing anything. After 2500 ms the loop posts the timeout
 * callback through the application's handler and interrupts the worker, unless
 * DialogUtil.shouldAbort() ends it first. The interrupt ends the task only if doWork responds to
 * interruption.
 */
package com.brilanor.appmaster;

import android.content.Context;
import android.os.SystemClock;

import com.brilanor.appmaster.util.DialogUtil;

public class WatchdogThread extends Thread {

    private Context context;
    private InterruptibleTask task;
    private Runnable timeoutCallback;
    private volatile long startTime;

    public WatchdogThread(Context context, InterruptibleTask task,
                          Runnable timeoutCallback) {
        // Rejects a null task up front, because runTask calls doWork on it from another thread.
        if (task == null) {
            throw new RuntimeException("mRunnable对象不能为空");
        }
        this.context = context;
        this.task = task;
        this.timeoutCallback = timeoutCallback;
    }

    @Override
    public void run() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runTask();
            }
        });
        thread.start();
        SystemClock.sleep(0);
        // Busy-wait until the task ends or has run for 2500 ms, then interrupt it
        boolean jobFinished = false;
        while (!jobFinished) {
            if (startTime == 0) {
                continue;
            }
            if (!thread.isAlive()) {
                jobFinished = true;
                continue;
            }
            if (System.currentTimeMillis() - startTime < 2500) {
                continue;
            }
            // When this returns true the loop exits with neither callback nor interrupt, and the
            // worker keeps running.
            if (DialogUtil.shouldAbort()) {
                break;
            }
            if (timeoutCallback != null) {
                CcmtApplication.application.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTimeout();
                    }
                });
            }
            thread.interrupt();
            jobFinished = true;
        }
    }

    void runTask() {
        try {
            DialogUtil.setWatching(true);
            startTime = System.currentTimeMillis();
            task.doWork();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    void onTimeout() {
        timeoutCallback.run();
    }


}
