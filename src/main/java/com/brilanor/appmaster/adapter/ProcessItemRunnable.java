package com.brilanor.appmaster.adapter;

import com.brilanor.appmaster.bean.AutoStartInfo;

/**
 * Wraps one adapter.runForceStopTask call as a Runnable. The adapter and item are fixed at creation and
 * never change.
 */
final class ProcessItemRunnable implements Runnable {

    private final AutoStartInfo item;

    private final AutoStartAdapter adapter;

    private ProcessItemRunnable(AutoStartAdapter adapter, AutoStartInfo item) {

        this.adapter = adapter;

        this.item = item;

    }

    /** 对真实构造函数的包装. */

    public static Runnable create(AutoStartAdapter adapter, AutoStartInfo info) {

        return new ProcessItemRunnable(adapter, info);

    }

    @Override
    public void run() {

        adapter.runForceStopTask(item);

    }

}
