package com.brilanor.appmaster.e;

import android.app.Activity;
import android.content.DialogInterface;

import com.brilanor.library.b.CacheManager;

/**
 * Dialog click callback that holds no logic itself. It passes the captured handler and activity,
 * plus the dialog and the clicked button, to InstanceHolder.access$2100.
 */
final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    private final CacheManager dialogHandler;
    private final Activity activity;

    private PermissionDialogClickListener(CacheManager dialogHandler, Activity activity) {
        this.dialogHandler = dialogHandler;
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(CacheManager dialogHandler, Activity activity) {
        return new PermissionDialogClickListener(dialogHandler, activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InstanceHolder.access$2100(dialogHandler, activity, dialog, which);
    }
}
