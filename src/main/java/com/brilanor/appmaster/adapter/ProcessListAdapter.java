/*
 * Shows a mixed list of process objects and picks a row kind by the class of each item.
 * getItemViewType maps the class to a type number. getView then builds or reuses the matching
 * holder, binds the item and returns the holder's view.
 */
package com.brilanor.appmaster.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brilanor.appmaster.bean.processs.ProcessDetail;
import com.brilanor.appmaster.bean.processs.ProcessEntry;
import com.brilanor.appmaster.bean.processs.ProcessRecord;
import com.brilanor.appmaster.view.holder.AcceleratorItemHolder;
import com.brilanor.appmaster.view.holder.AcceleratorMoreHolder;
import com.brilanor.appmaster.view.holder.BaseHolder;
import com.brilanor.appmaster.view.holder.SectionHolder;

import java.util.List;

public class ProcessListAdapter extends BaseAdapter {

    private List<Object> items;

    public ProcessListAdapter(List<Object> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        int val = 0;
        Object object = items.get(position);
        if (object instanceof ProcessRecord) {
            val = 1;
        } else if (object instanceof ProcessEntry) {
            val = 2;
        } else if (object instanceof ProcessDetail) {
            val = 0;
        }

        return val;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        BaseHolder holder = null;

        Object object = items.get(position);
        if (type == 0) {
            // The cast assumes a recycled view's tag holds the holder for this type; ListView
            // passes back only views of the same type.
            if (convertView == null) {
                holder = new AcceleratorItemHolder();
            } else {
                holder = (AcceleratorItemHolder) convertView.getTag();
            }

            holder.setData((ProcessDetail)object);
        } else if (type == 1) {
            if (convertView == null) {
                holder = new SectionHolder();
            } else {
                holder = (SectionHolder) convertView.getTag();
            }

            holder.setData((ProcessRecord)object);
        } else if (type == 2) {
            if (convertView == null) {
                holder = new AcceleratorMoreHolder();
            } else {
                holder = (AcceleratorMoreHolder) convertView.getTag();
            }

            ProcessEntry entry = (ProcessEntry) object;
            // flag set only on the last item of the list
            entry.checked = (position == items.size() - 1);
            holder.setData(entry);
        }

        assert holder != null;
        return holder.getView();
    }
}
