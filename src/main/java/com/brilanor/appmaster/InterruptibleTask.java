package com.brilanor.appmaster;

// Base task; WatchdogThread calls doWork() and interrupts it when it runs too long.
public class InterruptibleTask implements Runnable {

    public void doWork() throws InterruptedException {

    }

    @Override
    public void run() {

    }
}
