package com.brilanor.appmaster.activity;

import android.content.DialogInterface;

/**
 * Passes the dialog and the clicked button index unchanged to
 * GeneralSettingActivity.onConfirmUninstall. It holds the activity strongly.
 */
final class UninstallDialogClickListener implements DialogInterface.OnClickListener {
    private final GeneralSettingActivity activity;

    private UninstallDialogClickListener(GeneralSettingActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(GeneralSettingActivity activity) {
        return new UninstallDialogClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.onConfirmUninstall(dialogInterface, i);
    }
}
