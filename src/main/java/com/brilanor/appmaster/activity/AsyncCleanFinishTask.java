/*
 * Defers CacheCleanActivity.cleanProcesses into a Runnable: create binds one activity into a new
 * task, and every run calls cleanProcesses on that same activity.
 */
package com.brilanor.appmaster.activity;

// 异步清理结束
final class AsyncCleanFinishTask implements Runnable {

    // 进程缓存清理的上下文
    private final CacheCleanActivity activity;

    // 构造函数
    private AsyncCleanFinishTask(CacheCleanActivity activity) {
        this.activity = activity;
    }

    // 默认创建方式
    public static Runnable create(CacheCleanActivity activity) {
        return new AsyncCleanFinishTask(activity);
    }

    // 以线程调用方式执行方法
    @Override
    public void run() {
        activity.cleanProcesses();
    }
}
