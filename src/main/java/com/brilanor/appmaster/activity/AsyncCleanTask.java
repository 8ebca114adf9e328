/*
 * Binds one CacheCleanActivity so that its cleanAppCache can be run later as a Runnable; create
 * returns a new task on each call, and run does nothing else.
 */
package com.brilanor.appmaster.activity;

// executeAsyncCleanTask 中的回调
final class AsyncCleanTask implements Runnable {

    // 进程缓存清理的上下文
    private final CacheCleanActivity activity;

    // 构造函数
    private AsyncCleanTask(CacheCleanActivity activity) {
        this.activity = activity;
    }

    // 默认创建方式
    public static Runnable create(CacheCleanActivity activity) {
        return new AsyncCleanTask(activity);
    }

    // 以线程调用方式执行方法
    @Override
    public void run() {
        activity.cleanAppCache();
    }
}
