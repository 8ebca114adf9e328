/*
 * Shows the children of several groups as one flat list under sticky group headers. The
 * constructor flattens the per-group child lists and records where each group starts. Those
 * offsets drive section lookup, header ids and the range walks that keep checked state in step.
 * Check callbacks from header and child holders come back into setGroupChecked, setChildChecked
 * and setChildCheckedWithGroup. These change the isSelected, isSystem and isEnabled flags and
 * refresh the list, and the first two also post an EventBus event.
 */
package com.brilanor.appmaster.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.brilanor.appmaster.bean.appdata.AppEntry;
import com.brilanor.appmaster.bean.appdata.AppInfo2;
import com.brilanor.appmaster.bean.appdata.AppPolicy;
import com.brilanor.appmaster.bean.appdata.ObjectHolder;
import com.brilanor.appmaster.enums.EventType;
import com.brilanor.appmaster.view.holder.CacheChildHolder;
import com.brilanor.appmaster.view.holder.CacheGroupHolder;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 按组显示子项的粘性标题列表适配器.
 */
public class GroupedFileAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

    /**
     * Indexed like childLists: group i heads the children in childLists.get(i), so the two lists
     * must line up.
     */
    private final List<AppPolicy> groups;

    private final List<List<AppInfo2>> childLists;

    /**
     * All children in group order; list positions index into this list.
     */
    private final List<AppInfo2> flatChildren;

    /**
     * Start position of each group, plus one final entry holding the total count; group i covers
     * positions from sectionOffsets.get(i) up to, but not including, sectionOffsets.get(i + 1).
     */
    private final List<Integer> sectionOffsets;

    public GroupedFileAdapter(List<AppPolicy> groups, List<List<AppInfo2>> children) {
        this.groups = groups;
        this.childLists = children;

        this.sectionOffsets = new ArrayList<Integer>();

        sectionOffsets.add(0);

        int offset = 0;

        flatChildren = new ArrayList<AppInfo2>();

        for (int i = 0; i < childLists.size(); i++) {
            List<AppInfo2> list = childLists.get(i);
            flatChildren.addAll(list);
            offset += list.size();
            // For child lists of sizes 2 and 3, the offsets become [0, 2, 5] and flatChildren
            // holds 5 entries.
            sectionOffsets.add(offset);
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        // Headers are requested by row position, so the row's group is looked up from the offsets.
        int groupIndex = getSectionForPosition(position);

        final AppPolicy group = groups.get(groupIndex);

        CacheGroupHolder holder;
        if (convertView == null) {
            holder = new CacheGroupHolder();
        } else {
            holder = (CacheGroupHolder) convertView.getTag();
        }

        holder.setCallback(GroupCheckedListener.create(this, group, position, groupIndex));
        holder.bindData(group);
        return holder.getView();
    }

    /**
     * A child's checked state is kept in isSystem. The walk runs from the group's first row up to
     * its end offset and stops at the first child whose isEnabled is false.
     */
    void setGroupChecked(AppPolicy group, int position, int groupIndex, boolean checked) {
        group.isSelected = checked;
        for (int i = sectionOffsets.get(groupIndex); i < sectionOffsets.get(groupIndex + 1); i++) {
            AppInfo2 childInfo = flatChildren.get(i);
            if (!childInfo.isEnabled) {
                break;
            }
            childInfo.isSystem = checked;
            // Sub-entries change only under children whose isSelected is true; see
            // setAllSubItemsChecked.
            setAllSubItemsChecked(childInfo, checked);
        }
        notifyDataSetChanged();
        EventBus.getDefault().post(new ObjectHolder(group, EventType.GROUP_CHECK_STATUS));
    }

    @Override
    public long getHeaderId(int position) {
        // Rows in the same group return the same id, so they share one sticky header.
        return getSectionForPosition(position);
    }

    @Override
    public int getCount() {
        return flatChildren.size();
    }

    @Override
    public Object getItem(int position) {
        return flatChildren.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CacheChildHolder holder;
        if (convertView == null) {
            holder = new CacheChildHolder();
        } else {
            holder = (CacheChildHolder) convertView.getTag();
        }

        final AppInfo2 info2 = flatChildren.get(position);
        // Both listeners receive this section index where their parameters name a position.
        final int index = getSectionForPosition(position);
        final AppPolicy group = groups.get(index);

        holder.setCheckCallback(ChildCheckedListener.create(this, info2, index, group));
        holder.setChangeCallback(ChildUpdateListener.create(this, info2, index, group));
        holder.bindData(info2);

        return holder.getView();
    }

    /**
     * 选中或取消选中子选项
     *
     * @param info2      所操作的子项
     * @param groupIndex 子项所在的组，即一级选项索引
     * @param group      子项所在的组，即一级选项
     * @param checked    选项状态
     */
    void setChildChecked(AppInfo2 info2, int groupIndex, AppPolicy group, boolean checked) {
        info2.isSystem = checked;
        if (checked) {
            // Checking a child selects the group only if no child in the group's range is left
            // with isSystem false; unchecking any child clears the group at once.
            refreshGroupCheckedState(groupIndex, group);
        } else {
            group.isSelected = false;
        }
        setAllSubItemsChecked(info2, checked);
        notifyDataSetChanged();
        EventBus.getDefault()
                .post(new ObjectHolder(info2, EventType.CHILDREN_CHECK_STATUS));
    }

    void setChildCheckedWithGroup(AppInfo2 info2, int groupIndex, AppPolicy group, boolean byUser) {
        if (byUser) {
            // For a child whose entries have isEnabled values true and false, the child ends
            // unchecked, so the group's refresh leaves it unselected too.
            refreshChildCheckedState(info2);
            refreshGroupCheckedState(groupIndex, group);
        } else {
            info2.isSystem = false;
            group.isSelected = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public Object[] getSections() {
        // Copies the groups into an array; a section's index in it matches its index in
        // sectionOffsets.
        int size = groups.size();
        AppPolicy[] array = new AppPolicy[size];
        for (int i = 0; i < size; i++) {
            array[i] = groups.get(i);
        }
        return array;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionOffsets.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first i whose end offset is past position; with offsets [0, 2, 5], position
        // 1 gives 0 and position 3 gives 1.
        for (int i = 0; i < sectionOffsets.size(); i++) {
            if (position < sectionOffsets.get(i + 1)) {
                return i;
            }
        }
        return 0;
    }

    // 刷新分组的选中状态.
    private void refreshGroupCheckedState(int groupIndex, AppPolicy group) {
        // Counts the children in the group's range whose isSystem is false; an empty range counts
        // zero and so selects the group.
        int unchecked = 0;
        for (int k = sectionOffsets.get(groupIndex); k < sectionOffsets.get(groupIndex + 1); k++) {
            if (!flatChildren.get(k).isSystem) {
                unchecked++;
            }
        }
        group.isSelected = unchecked == 0;
    }

    private void refreshChildCheckedState(AppInfo2 info2) {
        int unCheckedChildren = 0;
        // A child counts as checked only when none of its entries has isEnabled false, so a child
        // with no entries is checked.
        for (AppEntry ai : info2.children) {
            if (!ai.isEnabled) {
                unCheckedChildren++;
            }
        }
        info2.isSystem = unCheckedChildren == 0;
    }

    private void setAllSubItemsChecked(AppInfo2 info2, boolean checked) {
        // Children whose isSelected is false keep their entries' isEnabled values unchanged.
        if (info2.isSelected) {
            for (AppEntry appInfo : info2.children) {
                appInfo.isEnabled = checked;
            }
        }
    }
}
