/*
 * Packs a callback and a traffic package record into a Runnable that can be posted to a thread
 * queue. Running it passes the record to onResult, which gets null when the record could not be
 * read.
 */
package com.brilanor.appmaster.view.traffic;

import com.brilanor.appmaster.bean.po.TrafficPackageInfo;

final class PackageInfoCallbackTask implements Runnable {

    private final TrafficPresenter.Callback callback;
    private final TrafficPackageInfo packageInfo;

    private PackageInfoCallbackTask(TrafficPresenter.Callback callback, TrafficPackageInfo packageInfo) {
        this.callback = callback;
        this.packageInfo = packageInfo;
    }

    public static Runnable create(final TrafficPresenter.Callback callback, final TrafficPackageInfo packInfo) {
        return new PackageInfoCallbackTask(callback, packInfo);
    }

    @Override
    public void run() {
        callback.onResult(packageInfo);
    }
}
