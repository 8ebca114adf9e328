/*
 * Single shared, stateless Runnable whose run calls MediaScanner.scanVideos; get returns that one
 * static instance to every caller.
 */
package com.brilanor.appmaster.activity;

import com.brilanor.appmaster.cache.MediaScanner;

//视频扫描
final class ProcessCleanTask implements Runnable {

    // 单例
    private static final ProcessCleanTask INSTANCE = new ProcessCleanTask();

    // 构造方法
    private ProcessCleanTask() {
    }
    // 获取单例
    public static Runnable get() {
        return INSTANCE;
    }

    // 以线程调用方法
    @Override
    public void run() {
        MediaScanner.scanVideos();
    }
}
