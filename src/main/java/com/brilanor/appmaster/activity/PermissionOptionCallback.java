package com.brilanor.appmaster.activity;

import com.brilanor.appmaster.view.common.CustomRadioGroup;

/**
 * The item index is fixed at creation. When the radio group reports selection i, the callback
 * passes (index, i) to applyPermissionOption.
 */
final class PermissionOptionCallback implements CustomRadioGroup.OnSelectorCallBack {
    private final PermissionsClickDetailActivity activity;
    private final int index;

    private PermissionOptionCallback(PermissionsClickDetailActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public static CustomRadioGroup.OnSelectorCallBack create(PermissionsClickDetailActivity activity, int index) {
        return new PermissionOptionCallback(activity, index);
    }

    @Override
    public void onCallBack(int i) {
        activity.applyPermissionOption(index, i);
    }
}
