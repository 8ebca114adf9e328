/*
 * Change callback for one child row of GroupedFileAdapter: it forwards the reported flag to
 * setChildCheckedWithGroup, where true re-derives the child's and the group's checked state and
 * false clears both.
 */
package com.brilanor.appmaster.adapter;

import com.brilanor.appmaster.bean.appdata.AppInfo2;
import com.brilanor.appmaster.bean.appdata.AppPolicy;
import com.brilanor.appmaster.view.holder.CacheChildHolder;

final class ChildUpdateListener implements CacheChildHolder.ChildCacheChangeCallback {

    private final AppInfo2 child;

    /**
     * The group's section index, not the row position, as passed by getView.
     */
    private final int position;

    private final GroupedFileAdapter adapter;

    private final AppPolicy group;

    private ChildUpdateListener(
            GroupedFileAdapter adapter,
            AppInfo2 info2,
            int position,
            AppPolicy group) {

        this.adapter = adapter;

        this.child = info2;

        this.position = position;

        this.group = group;

    }

    /** 对真实构造函数的包装. */

    public static CacheChildHolder.ChildCacheChangeCallback create(
            GroupedFileAdapter adapter,
            AppInfo2 info2,
            int position,
            AppPolicy group) {

        return new ChildUpdateListener(adapter, info2, position, group);

    }

    @Override
    public void onChildCacheChanged(boolean changed) {

        // The flag reaches the adapter as its byUser argument.
        adapter.setChildCheckedWithGroup(child, position, group, changed);

    }

}
