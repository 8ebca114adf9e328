/*
 * Mirrors a check box's state into one AppInfo's checked flag, so the selection lives in the entry
 * and not in the recycled row; getView builds one through forInfo on each user-app bind.
 */
package com.brilanor.appmaster.adapter;

import android.widget.CompoundButton;

import com.brilanor.appmaster.bean.AppInfo;

final class AppCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final AppInfo info;

    private AppCheckListener(AppInfo info) {
        this.info = info;
    }

    public static CompoundButton.OnCheckedChangeListener forInfo(AppInfo info) {
        return new AppCheckListener(info);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked)
        {
            info.setChecked(true);
        }
        else
        {

            info.setChecked(false);
        }
    }
}
