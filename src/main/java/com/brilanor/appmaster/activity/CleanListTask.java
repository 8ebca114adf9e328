/*
 * Holds a CacheCleanActivity and a raw List given to create; run passes that same list reference
 * to runRefreshAnim without copying it, so any changes made to the list before run are what it
 * sees.
 */
package com.brilanor.appmaster.activity;

import java.util.List;

// 带列表参数的清理回调
final class CleanListTask implements Runnable {

    // 进程缓存清理的上下文
    private final CacheCleanActivity activity;
    private final List list;

    // 构造函数
    private CleanListTask(CacheCleanActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    // 默认创建方式
    public static Runnable create(CacheCleanActivity activity, List list) {
        return new CleanListTask(activity, list);
    }

    // 以线程调用方式执行方法
    @Override
    public void run() {
        activity.runRefreshAnim(list);
    }
}
