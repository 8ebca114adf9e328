/*
 * Feeds a list of AppIcon items to a list view, one row per item. It reads the list passed to its
 * constructor directly, so changes made to that list show up on the next refresh. Each row's view
 * and data binding are handled by a ScanningHolder.
 */
package com.brilanor.appmaster.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brilanor.appmaster.bean.appdata.AppIcon;
import com.brilanor.appmaster.view.holder.ScanningHolder;

import java.util.List;

/**
 * Rows of the cache categories while they are being scanned, one ScanningHolder each.
 */
public class ScanningAdapter extends BaseAdapter {

    private final List<AppIcon> items;

    public ScanningAdapter(List<AppIcon> items) {
        this.items = items;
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
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScanningHolder holder;
        // A fresh row gets a new holder, and a recycled row gets the holder stored as its tag.
        // Either way, the holder is then bound to the item at this position.
        if (convertView == null) {
            holder = new ScanningHolder();
        } else {
            holder = (ScanningHolder) convertView.getTag();
        }
        holder.setData(items.get(position));
        return holder.getView();
    }
}
