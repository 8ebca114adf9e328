/*
 * Pairs a CacheCleanActivity with a long size fixed at creation; run passes that size to
 * subtractCacheSize, so running a task made with 1024 twice subtracts 1024 twice.
 */
package com.brilanor.appmaster.activity;

// 带大小参数的清理回调
final class CleanNullTask implements Runnable {

    // 进程缓存清理的上下文
    private final CacheCleanActivity activity;
    private final long size;

    // 构造函数
    private CleanNullTask(CacheCleanActivity activity, long size) {
        this.activity = activity;
        this.size = size;
    }

    // 默认创建方式
    public static Runnable create(CacheCleanActivity activity, long size) {
        return new CleanNullTask(activity, size);
    }

    // 以线程调用方式执行的方法
    @Override
    public void run() {
        activity.subtractCacheSize(size);
    }
}
