/*
 * Binds ProcessEntry rows to item_cache_more views: the package name as title, a subtitle with
 * part of its text colored in text_red, the description, the formatted cache size and a clear
 * button. The first row builds its subtitle differently from the other rows, as the comments
 * inside getView describe. A tap on the clear button goes through CacheClearClickListener to
 * onClearClicked, which opens the manager screen for that entry's uid.
 */
package com.brilanor.appmaster.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.activity.CacheCleanActivity;
import com.brilanor.appmaster.bean.processs.ProcessEntry;
import com.brilanor.appmaster.util.UiHelper;

import java.util.List;

public class CacheProcessAdapter extends BaseAdapter {

    private final Context context;

    /**
     * The caller's list, held as passed in rather than copied.
     */
    private final List<ProcessEntry> items;

    private int textColor;

    public CacheProcessAdapter(Context context, List<ProcessEntry> items) {
        this.context = context;
        this.items = items;

        // Read once here; getView reuses this color for every subtitle span.
        textColor = this.context.getResources().getColor(R.color.text_red);
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CacheViewHolder holder;
        if (convertView == null) {
            holder = new CacheViewHolder();
            convertView = View.inflate(this.context, R.layout.item_cache_more, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_accelerator_title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.tv_accelerator_subtitle);
            holder.percentView = (TextView) convertView.findViewById(R.id.tv_accelerator_percent);
            holder.clearButton = (Button) convertView.findViewById(R.id.bt_clear);
            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_size);
            convertView.setTag(holder);
        } else {
            holder = (CacheViewHolder) convertView.getTag();
        }

        ProcessEntry ti = items.get(position);
        holder.titleView.setText(ti.packageName);

        SpannableString subtitle;
        // The first row's text is uid followed by appName, and only the size is colored.
        // The span starts at the first "%s" found before formatting, so the text ahead of it must
        // stay unchanged. For example, "3 apps use %s" with size "12 MB" colors indices 11 to 16.
        if (position == 0) {
            String format = ti.uid + ti.appName;
            int index = format.indexOf("%s");
            String sSize = UiHelper.formatSize(ti.cacheSize);
            subtitle = new SpannableString(UiHelper.formatStringArgs(format, sSize));
            // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the span's start takes the color,
            // while text inserted at its end does not.
            subtitle.setSpan(
                    new ForegroundColorSpan(
                            textColor),
                    index,
                    index + sSize.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );
        } else {
            // The other rows color from the first "%s" position to the end of the formatted text.
            // The format must contain "%s".
            String text = ti.appName;
            int i = text.indexOf("%s");
            subtitle = new SpannableString(UiHelper.formatLongText(text, ti.uid));
            subtitle.setSpan(
                    new ForegroundColorSpan(
                            textColor),
                    i,
                    subtitle.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );
        }

        holder.subtitleView.setText(subtitle);
        holder.percentView.setText(ti.description);
        holder.sizeView.setText(UiHelper.formatSize(ti.cacheSize));
        // Made visible on every bind, whatever state the recycled view was in.
        holder.sizeView.setVisibility(View.VISIBLE);

        // A focusable button inside a ListView row keeps the row from getting item clicks, so
        // focus is turned off here; the button's own click listener still works.
        holder.clearButton.setFocusable(false);
        // A new listener per bind captures this position and entry, so a recycled row acts on what
        // it shows now.
        holder.clearButton.setOnClickListener(CacheClearClickListener.create(this, position, ti));
        return convertView;

    }

    @SuppressWarnings("UnusedParameters")
    void onClearClicked(int position, ProcessEntry ti, View v) {

        // The context given to the constructor must be a CacheCleanActivity, or this cast throws
        // ClassCastException on the first tap; the position and the entry's uid go on to
        // UiHelper.startManagerActivity.
        UiHelper.startManagerActivity(position, (CacheCleanActivity) context, ti.uid);

    }

    /**
     * Caches the row's five child views across recycling.
     */
    private static class CacheViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView percentView;
        TextView sizeView;
        Button clearButton;
    }
}
