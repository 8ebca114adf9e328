/*
 * Shows one group header of the cache list: the policy's packageName as title, the arrow selected
 * when isEnabled is true, the startTime value formatted as a size, and a check box from
 * isSelected. A tap on the box only reports the new state through GroupCheckCallback; this holder
 * does not write it back into the AppPolicy.
 */
package com.brilanor.appmaster.view.holder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.appdata.AppPolicy;
import com.brilanor.appmaster.util.UiHelper;

// 缓存垃圾的holder
public class CacheGroupHolder extends BaseHolder<AppPolicy> {
    private TextView nameView, sizeView;
    private ImageView arrowView;
    private CheckBox checkBox;
    private GroupCheckCallback callback;

    @SuppressLint("InflateParams")
    @Override
    protected void initViews() {
        view = inflater.inflate(R.layout.item_cache_group, null);
        nameView = view.findViewById(R.id.tv_cache_group_name);
        arrowView = view.findViewById(R.id.iv_cache_group_arrow);
        sizeView = view.findViewById(R.id.tv_cache_group_size);
        checkBox = view.findViewById(R.id.cb_cache_group);
    }

    @Override
    public void bindData(AppPolicy policy) {
        nameView.setText(policy.packageName);
        arrowView.setSelected(policy.isEnabled);
        sizeView.setText(UiHelper.formatSize(policy.startTime));
        checkBox.setChecked(policy.isSelected);
        checkBox.setOnClickListener((v) -> onCheckClick(v));
    }

     // 回调当前的选中状态
    void onCheckClick(View v) {
        // Without a callback set, a tap changes only the box on screen.
        if (callback != null) {
            callback.onCheckChanged(checkBox.isChecked());
        }
    }

    public interface GroupCheckCallback {
        void onCheckChanged(boolean checked);
    }

    /**
     * Null is ignored, so a callback that is set stays until it is replaced.
     */
    public void setCallback(GroupCheckCallback callback) {
        if (callback != null)
            this.callback = callback;
    }
}
