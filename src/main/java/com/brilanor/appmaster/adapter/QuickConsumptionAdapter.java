/*
 * Backs a list of apps from AppPowerUsage rows, each shown with an icon, a label and a check box,
 * and keeps a selection that callers read through getItems. Each bound check box edits the
 * selection directly. After every change, the action button is enabled and styled only when the
 * selection is non-empty. A recycled row gets its new listener before its box is set, so the
 * selection, not the row views, holds the checked state.
 */
package com.brilanor.appmaster.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.power.model.AppPowerUsage;

import java.util.ArrayList;
import java.util.List;

/**
 * 省电大师快捷设置界面的适配器
 **/
public class QuickConsumptionAdapter extends BaseAdapter
{
    /**
     * rows is the row source; items is the selection, which starts with every row and which the
     * check listener adds to and removes from.
     */
    private Context context;
    private List<AppPowerUsage> rows;
    private List<AppPowerUsage> items;
    /**
     * Enabled only while items is non-empty; every check change sets its enabled flag and its
     * background.
     */
    private Button actionButton;

    public QuickConsumptionAdapter(List<AppPowerUsage> items, Context context, Button actionButton) {
        this.rows = items;
        // A separate list, so edits to the selection leave rows and the caller's list unchanged;
        // both start with the same entries, so every row begins checked.
        this.items = new ArrayList<AppPowerUsage>(items);
        this.context = context;
        this.actionButton = actionButton;
    }

    public List<AppPowerUsage> getItems()
    {
        // Returns the selection list itself, so it reflects later toggles, and a caller's edits
        // reach the adapter.
        return this.items;
    }

    @Override
    public int getCount()
    {
        return rows.size();
    }

    @Override
    public AppPowerUsage getItem(int postion)
    {
        return rows.get(postion);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final AppPowerUsage usage = rows.get(position);
        QuickViewHolder viewHolder = null;
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.power_quick_consumption_item, null);
            viewHolder = new QuickViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_quick_app_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_quick_app_name);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_quick);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (QuickViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(usage.label);
        viewHolder.icon.setImageDrawable(usage.icon);
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The contains checks keep each entry in the selection at most once, so a repeated
                // callback with the same state changes nothing.
                if (!isChecked)
                {
                    if (items.contains(usage))
                    {
                        items.remove(usage);
                    }
                }
                else
                {
                    if (!items.contains(usage))
                    {
                        items.add(usage);
                    }
                }

                // Example: with two rows both checked, unchecking one leaves size 1 and the button
                // enabled; unchecking the second leaves 0 and disables it.
                if (items.size() == 0)
                {
                    actionButton.setEnabled(false);
                    actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.common_button_background_disable));
                }
                else
                {
                    actionButton.setEnabled(true);
                    actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.common_button_background));
                }
            }
        });
        // Set after the new listener, so a recycled box shows this entry's state and the callback
        // it triggers leaves the selection as it is.
        viewHolder.checkBox.setChecked(items.contains(usage));
        return convertView;
    }

    static class QuickViewHolder
    {
        ImageView icon;
        TextView nameView;
        CheckBox checkBox;
    }
}
