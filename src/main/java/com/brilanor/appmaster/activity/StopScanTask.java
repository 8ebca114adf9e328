/*
 * Stateless shared Runnable whose run calls SystemCacheScanner.scanSystemCache; get returns the
 * single static instance for every caller to post or run.
 */
package com.brilanor.appmaster.activity;

import com.brilanor.appmaster.cache.SystemCacheScanner;

/**
 * 功能：系统缓存扫描任务定义
 */
final class StopScanTask implements Runnable {

    // 单例
    private static final StopScanTask INSTANCE = new StopScanTask();

    // 构造方法
    private StopScanTask() {
    }
    // 获取单例
    public static Runnable get() {
        return INSTANCE;
    }

    // 线程调用的方法
    @Override
    public void run() {
        SystemCacheScanner.scanSystemCache();
    }
}
