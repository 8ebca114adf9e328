/*
 * Stateless Runnable whose run calls UselessFileScanner.scanUselessFiles; get always returns the
 * one shared instance, which has no fields, so reuse carries nothing between runs.
 */
package com.brilanor.appmaster.activity;

import com.brilanor.appmaster.cache.UselessFileScanner;

// 无用文件扫描
final class BigFileTask implements Runnable {

    // 单例
    private static final BigFileTask INSTANCE = new BigFileTask();

    // 构造函数
    private BigFileTask() {
    }
    // 获取实例
    public static Runnable get() {
        return INSTANCE;
    }

    // 以线程调用方式调用的方法
    @Override
    public void run() {
        UselessFileScanner.scanUselessFiles();
    }
}
