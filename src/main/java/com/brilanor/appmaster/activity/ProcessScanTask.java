/*
 * Single shared, stateless Runnable whose run calls MediaScanner.scanAudios; get returns the same
 * static instance on every call.
 */
package com.brilanor.appmaster.activity;

import com.brilanor.appmaster.cache.MediaScanner;

// 音频扫描
final class ProcessScanTask implements Runnable {

    // 单例
    private static final ProcessScanTask INSTANCE = new ProcessScanTask();

    // 构造方法
    private ProcessScanTask() {
    }
    // 获取单例
    public static Runnable get() {
        return INSTANCE;
    }

    // 线程调用
    @Override
    public void run() {
        MediaScanner.scanAudios();
    }
}
