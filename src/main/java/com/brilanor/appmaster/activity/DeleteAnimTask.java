/*
 * Holds a CacheCleanActivity and a raw List from create; run hands the stored list reference to
 * startCleanList, so the list's contents at run time, not at creation, are what get passed.
 */
package com.brilanor.appmaster.activity;

import java.util.List;

//删除缓存动画
final class DeleteAnimTask implements Runnable {

    // 进程缓存清理上下文
    private final CacheCleanActivity activity;
    private final List list;

    // 构建参数
    private DeleteAnimTask(CacheCleanActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    // 用于创建此任务
    public static Runnable create(CacheCleanActivity activity, List list) {
        return new DeleteAnimTask(activity, list);
    }

    // 以线程调用方式调用此方法
    @Override
    public void run() {
        activity.startCleanList(list);
    }
}
