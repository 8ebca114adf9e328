/*
 * Runnable bound to one CacheCleanActivity whose run calls showRatingDialog on it; create makes a
 * new task on each call, and the task keeps no other state.
 */
package com.brilanor.appmaster.activity;

// initCleanMoreListView 中的回调
final class CleanMoreListTask implements Runnable {

    // 进程缓存清理的上下文
    private final CacheCleanActivity activity;

    // 构造器
    private CleanMoreListTask(CacheCleanActivity activity) {
        this.activity = activity;
    }

    // 默认创建方式
    public static Runnable create(CacheCleanActivity activity) {
        return new CleanMoreListTask(activity);
    }

    // 以线程调用方式执行的方法
    @Override
    public void run() {
        activity.showRatingDialog();
    }
}
