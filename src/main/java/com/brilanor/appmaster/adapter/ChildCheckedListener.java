/*
 * Check callback for one child row of GroupedFileAdapter: it keeps the child, its group and that
 * group's index from bind time. It forwards a check change to setChildChecked, which updates the
 * child, its sub-entries and the group's state.
 */
package com.brilanor.appmaster.adapter;

import com.brilanor.appmaster.bean.appdata.AppInfo2;
import com.brilanor.appmaster.bean.appdata.AppPolicy;
import com.brilanor.appmaster.view.holder.CacheChildHolder;

/*package*/ final class ChildCheckedListener implements CacheChildHolder.ChildCheckCallback {

    private final AppInfo2 child;

    /**
     * Holds the group's section index, because getView passes the section index here;
     * setChildChecked uses it to find the group's row range.
     */
    private final int position;

    private final GroupedFileAdapter adapter;

    private final AppPolicy group;

    private ChildCheckedListener(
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

    public static CacheChildHolder.ChildCheckCallback create(
            GroupedFileAdapter adapter,
            AppInfo2 child,
            int position,
            AppPolicy group) {

        return new ChildCheckedListener(adapter, child, position, group);

    }

    @Override
    public void onChildChecked(boolean checked) {

        adapter.setChildChecked(child, position, group, checked);

    }

}
