/*
 * Single shared Runnable with no fields; each run calls UninstallCacheReporter.reset, and get
 * hands every caller the same static instance.
 */
package com.brilanor.appmaster.activity;

import com.brilanor.appmaster.cache.UninstallCacheReporter;

// 重置卸载残留
final class PauseTask implements Runnable {

    // 单例
    private static final PauseTask INSTANCE = new PauseTask();

    // 构造函数
    private PauseTask() {
    }
    // 获取实例
    public static Runnable get() {
        return INSTANCE;
    }

    // 以线程调用方式调用的方法
    @Override
    public void run() {
        UninstallCacheReporter.reset();
    }
}
