package com.brilanor.appmaster.e;

import android.app.Activity;
import android.content.DialogInterface;

import com.brilanor.appmaster.util.SystemUtil;
import com.brilanor.library.b.CacheManager;

/**
 * Dialog click callback that holds no logic itself. It opens the system settings page of the
 * app, where the user can grant a permission refused for good.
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
        SystemUtil.openAppSettings(activity);
    }
}
