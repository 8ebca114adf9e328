/*
 * Shows one app row in the cache list with icon, label, safety level text, data size and an
 * optional check box, plus an expandable nested ListView of AppEntry items. The AppInfo2 flags
 * drive the row: isEnabled shows the box, isSystem is its checked state, isSelected means the row
 * has a child list, and checked means that list is expanded. A row click animates the nested
 * list's height between zero and its measured content height and flips checked when the animation
 * ends. Check changes go out through checkCallback for the row's own box and through
 * changeCallback for any child box.
 */
package com.brilanor.appmaster.view.holder;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.appdata.AppEntry;
import com.brilanor.appmaster.bean.appdata.AppInfo2;
import com.brilanor.appmaster.util.UiHelper;

import java.util.List;

public class CacheChildHolder extends BaseHolder<AppInfo2> {
    private ImageView iconView;
    private TextView nameView, sizeView, warningView;
    private CheckBox checkBox;
    private ListView childList;
    private RelativeLayout rootLayout;
    private ChildCheckCallback checkCallback;
    private ChildCacheChangeCallback changeCallback;
    private View dividerView;

    @SuppressLint("InflateParams")
    @Override
    protected void initViews() {
        view = inflater.inflate(R.layout.item_cache_children, null);
        rootLayout = view.findViewById(R.id.item_children_root);
        iconView = view.findViewById(R.id.iv_children_icon);
        nameView = view.findViewById(R.id.tv_children_name);
        warningView = view.findViewById(R.id.tv_children_wraning);
        sizeView = view.findViewById(R.id.tv_children_cache_size);
        checkBox = view.findViewById(R.id.cb_children);
        childList = view.findViewById(R.id.lv_children_desc);
        dividerView = view.findViewById(R.id.item_children_divider);
    }

    @Override
    public void bindData(AppInfo2 info) {
        // Both views are reset to GONE first because the holder is reused across rows; the
        // branches below bring back only what this item needs.
        childList.setVisibility(View.GONE);
        checkBox.setVisibility(View.GONE);
        iconView.setImageDrawable(info.icon);
        nameView.setText(info.label);
        warningView.setText(UiHelper.getSafeLevelText(info.category));
        sizeView.setText(UiHelper.formatSize(info.dataSize));
        // 判断当前文件夹是否是一个可操作的状态
        if (info.isEnabled) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(info.isSystem);
            checkBox.setOnClickListener((v) -> onCheckClick(v));
        } else {
            // INVISIBLE rather than GONE keeps the space the box would take for rows whose box
            // cannot be used.
            checkBox.setVisibility(View.INVISIBLE);
        }
        if (info.checked)// 当前是展开的状态
            dividerView.setVisibility(View.VISIBLE);
        else
            dividerView.setVisibility(View.GONE);

        if (info.isSelected) {
            // The adapter reads this captured list, so binding another item installs a fresh
            // adapter rather than changing this one.
            List<AppEntry> children = info.children;//app的说明
            childList.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return children.size();
                }

                @Override
                public Object getItem(int position) {
                    return children.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Rows reuse CacheDetailHolder instances through the view tag set in
                    // BaseHolder. The callback is set again on every bind so that a reused holder
                    // reports to this adapter.
                    CacheDetailHolder holder;
                    if (convertView == null) {
                        holder = new CacheDetailHolder();
                    } else {
                        holder = (CacheDetailHolder) convertView.getTag();
                    }
                    holder.setCallback((cached) -> {
                        notifyChildChecked(cached);
                    });
                    holder.setData(children.get(position));
                    return holder.getView();
                }

                void notifyChildChecked(boolean checked) {
                    if (changeCallback != null) {
                        changeCallback.onChildCacheChanged(checked);
                    }
                    // Rebinds all visible child rows after a child check changes.
                    notifyDataSetChanged();
                }
            });
            // When the row is already expanded at bind time, the list is sized at once without
            // animation; a collapsed row leaves it GONE from the reset above.
            if (info.checked) {
                childList.setVisibility(View.VISIBLE);
                fitListHeight(childList);// 设置操作中的listView的高
            }
        } else {
            childList.setVisibility(View.GONE);
        }
        //点击条目展开或收起子列表
        rootLayout.setOnClickListener((v) -> onRowClick(info,v));
    }

    void onCheckClick(View v) {
        checkCallback.onChildChecked(checkBox.isChecked());
    }

     /**
      * A row without children only hides its list. Otherwise the list is made visible and animates
      * from 0 to the measured height when collapsed, or from the measured height to 0 when
      * expanded. After a collapse the list stays VISIBLE with height 0. The checked flag is
      * flipped only when the animation ends, so a second click during the 500 ms run reads the old
      * flag.
      */
     void onRowClick(AppInfo2 info, View v) {
        int fromHeight = 0;
        int toHeight = 0;
        if (!info.isSelected) {//没有子列表时直接隐藏
            childList.setVisibility(View.GONE);
        } else {
            childList.setVisibility(View.VISIBLE);
            if (!info.checked) {// 当前没有展开
                //从0开始动态改变list的高度
                toHeight = measureContentHeight();
            } else {
                //从list高度到0
                fromHeight = measureContentHeight();
            }
            ValueAnimator vAnimator = createAnimator(fromHeight, toHeight);//设置动画
            vAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    info.checked = !info.checked;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            vAnimator.start();// 动画开始
        }
    }

    @NonNull
    private ValueAnimator createAnimator(int start, int end) {
        ValueAnimator vAnimator = ValueAnimator.ofInt(start, end);
        vAnimator.setDuration(500);//动画时间
        vAnimator.addUpdateListener((vs) -> applyHeight(vs));//设置对应的listener
        return vAnimator;
    }

    // 动画效果，设置childList的高
    void applyHeight(ValueAnimator vs) {
        // The cast requires childList's layout params to be RelativeLayout params. Each frame
        // writes the animated int as a fixed pixel height and reapplies the params so that the
        // next layout pass uses it.
        int height = (int) vs.getAnimatedValue();//设置childList的高
        RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) childList.getLayoutParams();
        layParams.height = height;
        childList.setLayoutParams(layParams);
    }

    // 实时计算childList的高度，为了动画的动态改变子页面的高度
    private int measureContentHeight() {
        // Width is fixed to the current width, or to the parent's inner width before the first
        // layout, and height has a very large AT_MOST bound, so the full content height comes back.
        int width = childList.getMeasuredWidth();
        // Before the first layout the measured width is 0, so the parent's content width minus the
        // list's side margins is used instead: a parent of 1080 with 24 padding and 16 margin on
        // each side gives 1000.
        if (width == 0) {
            View parent = (View) childList.getParent();
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) childList.getLayoutParams();
            width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()
                    - lp.leftMargin - lp.rightMargin;
        }
        childList.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST));
        return childList.getMeasuredHeight();
    }

    //设置childlist的高度
    private void fitListHeight(ListView listView) {
        // 获得ListView对应的适配器
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {//为空的话返回
            return;
        }
        int totalHeight = 0;
        // Each item view is built fresh, measured with unspecified size (0, 0) and its height
        // added. Dividers are then added between items: three items of 60 px with a 2 px divider
        // give 180 + 4 = 184.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);  // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
        }
        //设置list的高度
        totalHeight += (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * Receives the row's own check box state after a tap; it must be set through setCheckCallback
     * before onCheckClick runs.
     */
    public interface ChildCheckCallback {
        void onChildChecked(boolean checked);
    }

    /**
     * A null argument is ignored, so once set, a callback cannot be cleared through this setter.
     */
    public void setCheckCallback(ChildCheckCallback callback) {
        if (callback != null) {
            this.checkCallback = callback;
        }
    }

    /**
     * Receives a child entry's new checked state, forwarded from the nested list.
     */
    public interface ChildCacheChangeCallback {
        void onChildCacheChanged(boolean checked);
    }

    public void setChangeCallback(ChildCacheChangeCallback callback) {
        if (callback != null) {
            this.changeCallback = callback;
        }
    }
}
