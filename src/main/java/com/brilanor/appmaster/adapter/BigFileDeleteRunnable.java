/*
 * Runnable that carries one file and its BigFileAdapter so the disk deletion can be handed to
 * UiHelper.runAsync; run calls the adapter's deleteFile with that file.
 */
package com.brilanor.appmaster.adapter;

import java.io.File;

final class BigFileDeleteRunnable implements Runnable {

    private final File file;

    private final BigFileAdapter adapter;

    private BigFileDeleteRunnable(BigFileAdapter adapter, File file) {

        this.adapter = adapter;

        this.file = file;

    }

    /** 对真实构造函数的包装. */

    public static Runnable create(BigFileAdapter adapter, File f) {

        return new BigFileDeleteRunnable(adapter, f);

    }

    @Override
    public void run() {

        adapter.deleteFile(file);

    }

}
