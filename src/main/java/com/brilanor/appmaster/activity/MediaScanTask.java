/*
 * Stateless shared Runnable whose run calls ProcessCacheCleaner.listProcesses; get returns the
 * single static instance, so every caller posts the same object.
 */
package com.brilanor.appmaster.activity;

import com.brilanor.appmaster.cache.ProcessCacheCleaner;

// 列出进程
final class MediaScanTask implements Runnable {

    // 单例
    private static final MediaScanTask INSTANCE = new MediaScanTask();

    // 构造函数
    private MediaScanTask() {
    }
    // 获取单例
    public static Runnable get() {
        return INSTANCE;
    }

    // 线程调用方法
    @Override
    public void run() {
        ProcessCacheCleaner.listProcesses();
    }

}
