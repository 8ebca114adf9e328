/*
 * Runnable bound to one CacheCleanActivity; each run calls scanInstalledApps on it, and create
 * returns a fresh task for each activity passed in.
 */
package com.brilanor.appmaster.activity;

//扫描结束
final class ScanFinishViewTask implements Runnable {

    // 进程缓存清理的上下文
    private final CacheCleanActivity activity;

    // 构造函数
    private ScanFinishViewTask(CacheCleanActivity activity) {
        this.activity = activity;
    }

    // 默认创建方式
    public static Runnable create(CacheCleanActivity activity) {
        return new ScanFinishViewTask(activity);
    }

    // 以线程调用方式执行
    @Override
    public void run() {
        activity.scanInstalledApps();
    }
}
