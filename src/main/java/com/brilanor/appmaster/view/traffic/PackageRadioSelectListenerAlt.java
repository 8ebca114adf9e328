package com.brilanor.appmaster.view.traffic;

import android.view.View;

import com.brilanor.appmaster.view.common.CustomRadioGroup;

/**
 * Same as PackageRadioSelectListener except that the index is applied as the traffic unit. The
 * index and the captured view are forwarded unchanged.
 */
final class PackageRadioSelectListenerAlt implements CustomRadioGroup.OnSelectorCallBack {
    private final TrafficPackageSettingView.PackagePagerAdapter arg$1;
    private final View arg$2;

    private PackageRadioSelectListenerAlt(TrafficPackageSettingView.PackagePagerAdapter owner, View view) {
        this.arg$1 = owner;
        this.arg$2 = view;
    }

    public static CustomRadioGroup.OnSelectorCallBack lambdaFactory$(TrafficPackageSettingView.PackagePagerAdapter owner, View view) {
        return new PackageRadioSelectListenerAlt(owner, view);
    }

    @Override // com.brilanor.appmaster.view.common.CustomRadioGroup.OnSelectorCallBack
    public void onCallBack(int i) {
        this.arg$1.applyUnit(this.arg$2, i);
    }
}
