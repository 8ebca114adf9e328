/*
 * Single shared Runnable with no fields whose run calls SystemCacheScanner.freeStorage; get
 * returns the one static instance to every caller.
 */
package com.brilanor.appmaster.activity;

import com.brilanor.appmaster.cache.SystemCacheScanner;

// 释放系统缓存
final class ReleaseTask implements Runnable {

    // 单例
    private static final ReleaseTask INSTANCE = new ReleaseTask();

    // 私有构造函数
    private ReleaseTask() {
    }
    // 获取单例
    public static Runnable get() {
        return INSTANCE;
    }

    // 线程调用方法
    @Override
    public void run() {
        SystemCacheScanner.freeStorage();
    }
}
