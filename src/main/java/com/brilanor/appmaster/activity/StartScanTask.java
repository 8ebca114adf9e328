/*
 * Stateless shared Runnable whose run calls BigFileScanner.scanBigFiles; get returns the single
 * static instance, so all callers post one object.
 */
package com.brilanor.appmaster.activity;

import com.brilanor.appmaster.cache.BigFileScanner;

//开始扫描
final class StartScanTask implements Runnable {

    // 单例
    private static final StartScanTask INSTANCE = new StartScanTask();

    // 构造函数
    private StartScanTask() {
    }
    // 获取单例
    public static Runnable get() {
        return INSTANCE;
    }

    // 以线程调用方式调用的方法
    @Override
    public void run() {
        BigFileScanner.scanBigFiles();
    }
}
