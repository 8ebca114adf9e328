/*
 * Runnable that keeps one AppRecord and its MediaFileAdapter so the deletion can run through
 * UiHelper.runAsync; run calls deleteMediaFile, which deletes the file at the record's title path.
 */
package com.brilanor.appmaster.adapter;

import com.brilanor.appmaster.bean.appdata.AppRecord;

final class MediaFileDeleteRunnable implements Runnable {

    private final AppRecord file;

    private final MediaFileAdapter adapter;

    private MediaFileDeleteRunnable(MediaFileAdapter adapter, AppRecord f) {

        this.adapter = adapter;

        this.file = f;

    }

    /** 对真实构造函数的包装. */

    public static Runnable create(MediaFileAdapter adapter, AppRecord f) {

        return new MediaFileDeleteRunnable(adapter, f);

    }

    @Override
    public void run() {

        adapter.deleteMediaFile(file);

    }

}
