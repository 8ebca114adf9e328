/*
 * Check callback for a sticky group header: it keeps the group, the header's row position and the
 * group's section index, and forwards a check change to GroupedFileAdapter.setGroupChecked.
 */
package com.brilanor.appmaster.adapter;

import com.brilanor.appmaster.bean.appdata.AppPolicy;
import com.brilanor.appmaster.view.holder.CacheGroupHolder;

final class GroupCheckedListener implements CacheGroupHolder.GroupCheckCallback {

    /**
     * The row position the header was requested for.
     */
    private final int position;

    /**
     * Section index of the group; setGroupChecked uses this value, not position, to find the
     * group's rows.
     */
    private final int sectionIndex;

    private final GroupedFileAdapter adapter;

    private final AppPolicy group;

    private GroupCheckedListener(
            GroupedFileAdapter adapter,
            AppPolicy group,
            int position,
            int sectionIndex) {

        this.adapter = adapter;

        this.group = group;

        this.position = position;

        this.sectionIndex = sectionIndex;

    }

    /** 对真实构造函数的包装. */

    public static CacheGroupHolder.GroupCheckCallback create(
            GroupedFileAdapter adapter,
            AppPolicy group,
            int position,
            int sectionIndex) {

        return new GroupCheckedListener(adapter, group, position, sectionIndex);

    }

    @Override
    public void onCheckChanged(boolean checked) {

        adapter.setGroupChecked(group, position, sectionIndex, checked);

    }

}
