/*
 * Carries a CacheCleanActivity and two long values fixed at creation; run forwards them, in the
 * same order, to animateCacheSize. Both are stored exactly as given, with no check on their order,
 * so create must receive them in start, end order.
 */
package com.brilanor.appmaster.activity;

// 刷新动画视图（带两个时间参数）
final class RefreshAnimTimedTask implements Runnable {

    // 进程缓存清理的上下文
    private final CacheCleanActivity activity;
    private final long startTime;
    private final long endTime;

    // 构造函数
    private RefreshAnimTimedTask(CacheCleanActivity activity, long startTime, long endTime) {
        this.activity = activity;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    // 构建方法
    public static Runnable create(CacheCleanActivity activity, long startTime, long endTime) {
        return new RefreshAnimTimedTask(activity, startTime, endTime);
    }

    // 以线程调用方式执行方法
    @Override
    public void run() {
        activity.animateCacheSize(startTime, endTime);
    }
}
