/*
 * Single shared Runnable with no fields; run calls UninstallCacheReporter.showUninstallCache, and
 * get gives every caller that same static instance.
 */
package com.brilanor.appmaster.activity;

import com.brilanor.appmaster.cache.UninstallCacheReporter;

// 显示卸载残留
final class ScanResetTask implements Runnable {

    // 单例
    private static final ScanResetTask INSTANCE = new ScanResetTask();

    // 构造函数
    private ScanResetTask() {
    }
    // 获取实例
    public static Runnable get() {
        return INSTANCE;
    }

    // 以线程调用方式调用的方法
    @Override
    public void run() {
        UninstallCacheReporter.showUninstallCache();
    }
}
