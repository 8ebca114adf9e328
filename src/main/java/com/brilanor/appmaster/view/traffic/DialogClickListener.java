package com.brilanor.appmaster.view.traffic;

import android.content.DialogInterface;

/**
 * Dialog button listener that passes the dialog and the pressed button's which value to the
 * header's onTrafficDefendDialogChoice.
 */
final class DialogClickListener implements DialogInterface.OnClickListener {
    private final TrafficMonitorHeaderView view;

    private DialogClickListener(TrafficMonitorHeaderView view) {
        this.view = view;
    }

    public static DialogInterface.OnClickListener create(TrafficMonitorHeaderView view) {
        return new DialogClickListener(view);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        view.onTrafficDefendDialogChoice(dialog, which);
    }
}
