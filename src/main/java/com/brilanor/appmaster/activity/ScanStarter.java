package com.brilanor.appmaster.activity;

import com.brilanor.appmaster.cache.AutoStartScanner;

/**
 * The second scan of the boost screen, run beside the process scan: it counts the apps that start
 * by themselves, and AutoStartScanner posts the count as AUTO_START_NUM.
 */
final class ScanStarter {

    static Runnable start() {
        return AcceleScanTask.create(new ScanStarter());
    }

    void onRun() {
        AutoStartScanner.countAutoStartApps();
    }
}
