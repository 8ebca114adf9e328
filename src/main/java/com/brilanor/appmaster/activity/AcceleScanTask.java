/*
 * Adapts a ScanStarter to Runnable: create wraps the given starter in a new task, and each run
 * calls that starter's onRun again.
 */
package com.brilanor.appmaster.activity;

// 一键加速扫描
final class AcceleScanTask implements Runnable {

    // 加速的上下文
    private final ScanStarter starter;

    // 构造函数
    private AcceleScanTask(ScanStarter starter) {
        this.starter = starter;
    }

    // 用于创建实例
    public static Runnable create(ScanStarter starter) {
        return new AcceleScanTask(starter);
    }

    // 以线程调用方式调用的方法
    @Override
    public void run() {
        starter.onRun();
    }
}
