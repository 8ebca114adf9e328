/*
 * Runs MediaScanner.scanAudios on whichever thread executes it. One stateless instance is shared,
 * so posting it repeatedly creates no new objects.
 */
package com.brilanor.appmaster.activity;

import com.brilanor.appmaster.cache.MediaScanner;

final class MaintenanceRefreshTaskA implements Runnable {
    private static final MaintenanceRefreshTaskA INSTANCE = new MaintenanceRefreshTaskA();

    private MaintenanceRefreshTaskA() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        MediaScanner.scanAudios();
    }
}
