/*
 * Dialog button listener that passes a captured WheelView and TextView, together with the clicked
 * dialog and button index, to the static TrafficPackageSettingView.applyDaySelection.
 */
package com.brilanor.appmaster.view.traffic;

import android.content.DialogInterface;
import android.widget.TextView;

import com.brilanor.appmaster.view.common.WheelView;

final class DaySelectClickListener implements DialogInterface.OnClickListener {
    private final WheelView arg$1;
    private final TextView arg$2;

    private DaySelectClickListener(WheelView wheelView, TextView textView) {
        this.arg$1 = wheelView;
        this.arg$2 = textView;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(WheelView wheelView, TextView textView) {
        return new DaySelectClickListener(wheelView, textView);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // The target is static, so no view instance is held. Only the wheel and text view captured
        // at creation are used, along with the dialog arguments exactly as received.
        TrafficPackageSettingView.applyDaySelection(this.arg$1, this.arg$2, dialogInterface, i);
    }
}
