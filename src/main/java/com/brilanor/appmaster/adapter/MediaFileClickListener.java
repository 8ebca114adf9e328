/*
 * Click listener that ties one AppRecord to its MediaFileAdapter and, on a tap, hands the record
 * and the clicked view to the adapter's confirmDelete, which drops the row and queues the
 * deletion.
 */
package com.brilanor.appmaster.adapter;

import android.view.View;

import com.brilanor.appmaster.bean.appdata.AppRecord;

final class MediaFileClickListener implements View.OnClickListener {

    private final AppRecord file;

    private final MediaFileAdapter adapter;

    private MediaFileClickListener(MediaFileAdapter adapter, AppRecord file) {

        this.adapter = adapter;

        this.file = file;

    }

    /** 对真实构造函数的包装. */

    public static View.OnClickListener create(MediaFileAdapter adapter, AppRecord file) {

        return new MediaFileClickListener(adapter, file);

    }

    @Override
    public void onClick(View v) {

        adapter.confirmDelete(file, v);

    }

}
