/*
 * Runnable bound at creation to one CacheCleanActivity; each run calls its cleanUselessApk, so
 * running the task twice triggers that step twice.
 */
package com.brilanor.appmaster.activity;

//清理进展
final class AsyncCleanStepTask implements Runnable {

    // 进程缓存清理的上下文
    private final CacheCleanActivity activity;

    // 构造函数
    private AsyncCleanStepTask(CacheCleanActivity activity) {
        this.activity = activity;
    }

    // 默认创建方式
    public static Runnable create(CacheCleanActivity activity) {
        return new AsyncCleanStepTask(activity);
    }

    // 以线程调用方式执行方法
    @Override
    public void run() {
        activity.cleanUselessApk();
    }
}
