/*
 * Shows one cache entry of an app's nested list, with name, formatted size and a check box bound
 * to the entry's isEnabled flag. A tap writes the box state back to the entry and tells the
 * optional DetailCheckCallback. It then posts the entry on the EventBus as DETAIL_CHECK_STATUS, so
 * both the parent row and bus subscribers learn of the change.
 */
package com.brilanor.appmaster.view.holder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.appdata.AppEntry;
import com.brilanor.appmaster.bean.appdata.ObjectHolder;
import com.brilanor.appmaster.enums.EventType;
import com.brilanor.appmaster.util.UiHelper;

import org.greenrobot.eventbus.EventBus;

public class CacheDetailHolder extends BaseHolder<AppEntry> {
    private TextView nameView, sizeView;
    private CheckBox checkBox;
    private DetailCheckCallback callback;

    @SuppressLint("InflateParams")
    @Override
    protected void initViews() {
        view = inflater.inflate(R.layout.item_cache_detail, null);
        nameView = view.findViewById(R.id.tv_detail_name);
        sizeView = view.findViewById(R.id.tv_detail_cache_size);
        checkBox = view.findViewById(R.id.cb_detail);
    }

    @Override
    public void bindData(AppEntry entry) {
        nameView.setText(entry.name);
        sizeView.setText(UiHelper.formatSize(entry.size));
        checkBox.setChecked(entry.isEnabled);
        checkBox.setOnClickListener((v) -> onCheckClick(entry,v));
    }

     void onCheckClick(AppEntry entry, View v) {
        boolean checked = checkBox.isChecked();//文件的状态
        // Written before the callback and the event, so anything reading the entry then sees the
        // new state.
        entry.isEnabled = checked;
        if (callback != null) {
            callback.onCheckChanged(checked);// 回调当前的选中状态
        }
        EventBus.getDefault().post(new ObjectHolder(entry, EventType.DETAIL_CHECK_STATUS));// 发送消息出去
    }

    public interface DetailCheckCallback {
        void onCheckChanged(boolean checked);
    }

    /**
     * Null is ignored, so a reused holder keeps its earlier callback until a new one is set.
     */
    public void setCallback(DetailCheckCallback callback) {
        if (callback != null)
            this.callback = callback;
    }
}
