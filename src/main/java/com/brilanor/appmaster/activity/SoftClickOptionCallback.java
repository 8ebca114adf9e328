package com.brilanor.appmaster.activity;

import com.brilanor.appmaster.view.common.CustomRadioGroup;

/**
 * The item index is fixed at creation. Selection i from the radio group is passed as (index, i) to
 * onPermissionOptionSelected.
 */
final class SoftClickOptionCallback implements CustomRadioGroup.OnSelectorCallBack {
    private final SoftClickDetailActivity activity;
    private final int index;

    private SoftClickOptionCallback(SoftClickDetailActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public static CustomRadioGroup.OnSelectorCallBack create(SoftClickDetailActivity activity, int index) {
        return new SoftClickOptionCallback(activity, index);
    }

    @Override
    public void onCallBack(int i) {
        activity.onPermissionOptionSelected(index, i);
    }
}
