/*
 * Click listener that ties one file to its BigFileAdapter and, on a tap, passes the file and the
 * clicked view to the adapter's confirmDelete.
 */
package com.brilanor.appmaster.adapter;

import android.view.View;

import java.io.File;

final class BigFileClickListener implements View.OnClickListener {

    private final File file;

    private final BigFileAdapter adapter;

    private BigFileClickListener(BigFileAdapter adapter, File file) {

        this.adapter = adapter;

        this.file = file;

    }

    /** 对真实构造函数的包装. */

    public static View.OnClickListener create(BigFileAdapter adapter, File file) {

        return new BigFileClickListener(adapter, file);

    }

    @Override
    public void onClick(View v) {

        adapter.confirmDelete(file, v);

    }

}
