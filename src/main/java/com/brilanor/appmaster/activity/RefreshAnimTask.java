/*
 * Runnable bound to one CacheCleanActivity whose run calls its onRefreshAnimDone; create builds a
 * new task on each call, and the task carries no other state.
 */
package com.brilanor.appmaster.activity;

// 刷新动画视图
final class RefreshAnimTask implements Runnable {

    // 进程清理的上下文
    private final CacheCleanActivity activity;

    // 构造函数
    private RefreshAnimTask(CacheCleanActivity activity) {
        this.activity = activity;
    }

    // 默认创建方式
    public static Runnable create(CacheCleanActivity activity) {
        return new RefreshAnimTask(activity);
    }

    // 以线程调用方式执行
    @Override
    public void run() {
        activity.onRefreshAnimDone();
    }
}
