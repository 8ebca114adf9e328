/*
 * Click listener for a cache row's clear button: it keeps the adapter, the row position and the
 * ProcessEntry from bind time and forwards them, with the clicked view, to
 * CacheProcessAdapter.onClearClicked.
 */
package com.brilanor.appmaster.adapter;

import android.view.View;

import com.brilanor.appmaster.bean.processs.ProcessEntry;

final class CacheClearClickListener implements View.OnClickListener {

    private final ProcessEntry info;

    private final CacheProcessAdapter adapter;

    /**
     * Position as of the bind that made this listener; getView makes a new listener on each bind.
     */
    private final int position;

    private CacheClearClickListener(
            CacheProcessAdapter adapter,
            int position,
            ProcessEntry info) {

        this.adapter = adapter;

        this.position = position;

        this.info = info;

    }

    /** 对真实构造函数的包装. */

    public static View.OnClickListener create(CacheProcessAdapter adapter, int position, ProcessEntry info) {

        return new CacheClearClickListener(adapter, position, info);

    }

    @Override
    public void onClick(View v) {

        adapter.onClearClicked(position, info, v);

    }

}
