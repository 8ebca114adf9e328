/*
 * Shows the options of one dropdown menu as a scrollable column. bind fills an inner LinearLayout
 * with item rows and dividers, reusing views already in it, then chooses the current item and
 * wires row and button clicks to a DropdownCallback. flush repaints each row from the item stored
 * in its tag, compared by identity with current, and copies the selected title onto the button.
 * Showing and hiding are left to the callback. A button click only checks this view's visibility
 * to choose between onShow and onHide. button is null until bind runs, so flush must not be called
 * before bind.
 */
package com.brilanor.appmaster.view.dropdownmenu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.brilanor.appmaster.R;

import java.util.LinkedList;
import java.util.List;

public class DropdownListView extends ScrollView {

    public LinearLayout linearLayout;
    public DropdownButton button;
    /**
     * Compared by reference with each row's tag item, so an equal but distinct item object does
     * not count as selected.
     */
    public DropdownItem current;
    List<? extends DropdownItem> list;

    public DropdownListView(Context context) {
        this(context, null);
    }

    public DropdownListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropdownListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        final View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dropdown_tab_list, this, true);
        linearLayout = (LinearLayout) inflate.findViewById(R.id.linearLayout);
    }

    public void flush() {
        for (int i = 0, childCount = linearLayout.getChildCount(); i < childCount; i++) {
            final View childAt = linearLayout.getChildAt(i);
            // Dividers share the same parent and are skipped here.
            if (!(childAt instanceof DropdownListItemView)) {
                continue;
            }
            DropdownListItemView listItemView = (DropdownListItemView) childAt;
            DropdownItem item = (DropdownItem) listItemView.getTag();
            // A row without a tag ends the whole pass, so rows after it are not repainted.
            if (item == null) {
                return;
            }
            boolean isSelected = item == current;
            String subtitle = item.getSubtitle();
            // The subtitle is appended with no separator, so title "Apps" and subtitle "(3)" show
            // as "Apps(3)".
            listItemView.bind(TextUtils.isEmpty(subtitle) ? item.title : item.title + subtitle, isSelected);
            if (isSelected) {
                // Only the title goes to the button, never the subtitle.
                button.setText(item.title);
            }
        }
    }

    /**
     * check is the key of the item to preselect. The first item whose key matches wins, otherwise
     * the first item is used. An empty list leaves current null.
     */
    public void bind(List<? extends DropdownItem> list, DropdownButton button, final DropdownCallback callback, int check) {
        current = null;
        this.list = list;
        this.button = button;
        final LinkedList<View> dividerCache = new LinkedList<>();
        final LinkedList<DropdownListItemView> viewCache = new LinkedList<>();

        // Existing children are sorted into row and divider caches before the layout is cleared,
        // so binding again reuses views that were already inflated. Cached views left over when
        // the new list is shorter are dropped.
        for (int i = 0, childCount = linearLayout.getChildCount(); i < childCount; i++) {
            final View childAt = linearLayout.getChildAt(i);
            if (childAt instanceof DropdownListItemView) {
                viewCache.add((DropdownListItemView) childAt);
            } else {
                dividerCache.add(childAt);
            }
        }
        linearLayout.removeAllViews();

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        boolean isFirst = true;
        // Dividers go only before items after the first, so n items get n - 1 dividers.
        for (DropdownItem item : list) {
            if (isFirst) {
                isFirst = false;
            } else {
                View divider = dividerCache.poll();
                if (divider == null) {
                    divider = inflater.inflate(R.layout.dropdown_tab_list_divider, linearLayout, false);
                }
                linearLayout.addView(divider);
            }
            DropdownListItemView listItemView = viewCache.poll();
            if (listItemView == null) {
                listItemView = (DropdownListItemView) inflater.inflate(R.layout.dropdown_tab_list_item, linearLayout, false);
            }
            // The tag links the row to its item, and both flush and the click handler read it
            // back.
            listItemView.setTag(item);
            // Each bind sets a new listener, replacing the one a reused row had from the last
            // bind.
            listItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DropdownItem newItem = (DropdownItem) v.getTag();
                    if (newItem != null) {
                        // current is updated and the rows repainted before hiding.
                        // onSelectionChanged fires only when a different item object was chosen,
                        // so tapping the row that is already selected just hides the list.
                        final DropdownItem lastItem = current;
                        current = newItem;
                        flush();
                        callback.onHide();
                        if (lastItem != current) {
                            callback.onSelectionChanged(DropdownListView.this);
                        }
                    }
                }
            });
            linearLayout.addView(listItemView);
            // The current == null check keeps the first match when several items share the key.
            if (item.key == check && current == null) {
                current = item;
            }
        }
        // This replaces any click listener the button had before. Visible means the list is open,
        // so a tap closes it, otherwise it asks the callback to show this list.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getVisibility() == VISIBLE) {
                    callback.onHide();
                } else {
                    callback.onShow(DropdownListView.this);
                }
            }
        });
        // Fallback example: check 5 with keys 1, 2 and 3 matches nothing, so the item with key 1
        // becomes current.
        if (current == null && list.size() > 0) {
            current = list.get(0);
        }
        // This repaint also sets the button text to the chosen item's title.
        flush();
    }


    public interface DropdownCallback {
        void onSelectionChanged(DropdownListView listView);

        void onShow(DropdownListView listView);

        void onHide();
    }
}
