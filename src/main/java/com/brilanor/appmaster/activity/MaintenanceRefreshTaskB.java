/*
 * Runs MediaScanner.scanVideos on whichever thread executes it. One stateless instance is shared,
 * so posting it repeatedly creates no new objects.
 */
package com.brilanor.appmaster.activity;

import com.brilanor.appmaster.cache.MediaScanner;

final class MaintenanceRefreshTaskB implements Runnable {
    private static final MaintenanceRefreshTaskB INSTANCE = new MaintenanceRefreshTaskB();

    private MaintenanceRefreshTaskB() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        MediaScanner.scanVideos();
    }
}
