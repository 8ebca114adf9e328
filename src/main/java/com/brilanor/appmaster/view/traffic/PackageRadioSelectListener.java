/*
 * CustomRadioGroup selector callback that applies the chosen index as the cycle type, through the
 * captured PackagePagerAdapter, to the View captured at creation.
 */
package com.brilanor.appmaster.view.traffic;

import android.view.View;

import com.brilanor.appmaster.view.common.CustomRadioGroup;

final class PackageRadioSelectListener implements CustomRadioGroup.OnSelectorCallBack {
    private final TrafficPackageSettingView.PackagePagerAdapter arg$1;
    private final View arg$2;

    private PackageRadioSelectListener(TrafficPackageSettingView.PackagePagerAdapter owner, View view) {
        this.arg$1 = owner;
        this.arg$2 = view;
    }

    public static CustomRadioGroup.OnSelectorCallBack lambdaFactory$(TrafficPackageSettingView.PackagePagerAdapter owner, View view) {
        return new PackageRadioSelectListener(owner, view);
    }

    @Override // com.brilanor.appmaster.view.common.CustomRadioGroup.OnSelectorCallBack
    public void onCallBack(int i) {
        // The index goes through unchanged. Turning it into a cycle type is left to
        // applyCycleType, which receives the same View on every selection.
        this.arg$1.applyCycleType(this.arg$2, i);
    }
}
