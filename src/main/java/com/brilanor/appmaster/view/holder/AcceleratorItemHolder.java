/*
 * Shows one running app row in the accelerator list, with its icon, package name, formatted cache
 * size, a lock toggle and a check box. The item's selected flag holds the lock state and its
 * system flag holds the check state. bindData fills the row and wires both controls. Both bindData
 * and onLockClick finish through updateLockState, which greys the icon and disables the check box
 * while the item is locked. Each change is posted on the default EventBus as an ObjectHolder
 * tagged ACCELE_ITEM_CHECK_STATUS or ACCELE_ITEM_LOCK_CHANGE.
 */
package com.brilanor.appmaster.view.holder;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.appdata.ObjectHolder;
import com.brilanor.appmaster.bean.processs.ProcessDetail;
import com.brilanor.appmaster.enums.EventType;
import com.brilanor.appmaster.util.BitmapUtil;
import com.brilanor.appmaster.util.ObjectStorageUtils;
import com.brilanor.appmaster.util.UiHelper;
import com.brilanor.appmaster.view.RoundImageView;
import com.brilanor.appmaster.view.ToastHelper;

import org.greenrobot.eventbus.EventBus;

public class AcceleratorItemHolder extends BaseHolder<ProcessDetail> {
    private ImageView lockIcon;
    private RoundImageView iconView;
    private TextView nameView, memoryView;
    private CheckBox childCheck;
    private RelativeLayout rootLayout;

    @SuppressLint("InflateParams")
    @Override
    protected void initViews() {
        view = inflater.inflate(R.layout.item_accelerator, null);
        lockIcon = view.findViewById(R.id.iv_lock);
        iconView = view.findViewById(R.id.iv_children_icon);
        nameView = view.findViewById(R.id.tv_children_name);
        memoryView = view.findViewById(R.id.tv_app_memory_size);
        childCheck = view.findViewById(R.id.cb_children);
        rootLayout = view.findViewById(R.id.rl_item_acce_root);
    }

    @Override
    public void bindData(ProcessDetail info) {
        lockIcon.setSelected(info.isSelected());//设置锁定图标的状态
        iconView.setImageDrawable(info.getIcon());//设置app的图标
        nameView.setText(info.getPackageName());//设置app名字text
        memoryView.setText(UiHelper.formatSize(info.getCacheSize()));//设置app应用所占内存文件
        // 点击了Lock按钮之后的相关操作
        lockIcon.setOnClickListener((v) -> onLockClick(info, v));
        // 当前app子类可以手动选状况下面
        childCheck.setOnCheckedChangeListener((v,f) -> {
            // The check box writes straight into the item's system flag, so the bound
            // ProcessDetail and the box stay in step without another store.
            info.setSystem(f);
            // 发送消息出去
            EventBus.getDefault().post(new ObjectHolder(info, EventType.ACCELE_ITEM_CHECK_STATUS));
        });
        // The listener is installed above, so when this call changes the box it fires and posts
        // ACCELE_ITEM_CHECK_STATUS during binding. A locked item is shown unchecked: selected true
        // and system true gives false.
        childCheck.setChecked(info.isSystem() && !info.isSelected());// 设置选中的状态
        updateLockState(info);
    }

    // 点击了Lock按钮之后的相关操作
    void onLockClick(ProcessDetail info, View v) {
        info.setSelected(!info.isSelected()); // 切换锁定状态
        lockIcon.setSelected(info.isSelected());// 选中状态
        updateLockState(info);// 更新锁定相关的界面UI
        // The new lock flag is stored in the process_lock group of ObjectStorageUtils, keyed by
        // the item's package name.
        ObjectStorageUtils.putValue(CcmtApplication.getCcmtApplication(), "process_lock", info.getPackageName(), info.isSelected());// 设置当前这个包名记录的锁定状态
        if (info.isSelected())// 当前是选中的状态
            ToastHelper.showShort(context, info.getPackageName() + context.getString(R.string.app_status_locked));
        else
            ToastHelper.showShort(context, info.getPackageName() + context.getString(R.string.app_stattus_unlock));
        // Posted after the store write and the toast, so subscribers receive the item with its
        // lock flag already toggled.
        EventBus.getDefault().post(new ObjectHolder(info, EventType.ACCELE_ITEM_LOCK_CHANGE));
    }

    /**
     * When locked, this sets the lock background, clears the system flag, unchecks and disables
     * the box and shows a grayscale icon. When unlocked, it sets a white background, restores the
     * original drawable and re-enables the box, leaving its checked state as it is.
     */
    private void updateLockState(ProcessDetail info) {
        if (info.isSelected()) {
            rootLayout.setBackgroundColor(context.getResources().getColor(R.color.process_lock));
            info.setSystem(false);
            // Unchecking here can fire the check listener set in bindData, which posts another
            // ACCELE_ITEM_CHECK_STATUS with system already false.
            childCheck.setChecked(false);
            childCheck.setEnabled(false);
            // On unlock, the drawable from info.getIcon() is set again in place of this grayscale
            // bitmap.
            Bitmap bitMap = BitmapUtil.drawableToBitmap(info.getIcon());
            Bitmap bitmap = BitmapUtil.toGrayscale(bitMap);
            iconView.setImageBitmap(bitmap);
        } else {
            rootLayout.setBackgroundColor(context.getResources().getColor(R.color.text_white));
            iconView.setImageDrawable(info.getIcon());
            info.setSystem(info.isSystem());
            childCheck.setEnabled(true);
        }
    }
}
