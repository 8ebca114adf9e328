/*
 * Dialog button listener built only through create. When a button it is attached to is clicked, it
 * ignores the dialog and the button index and runs the stored task on the calling thread.
 */
package com.brilanor.appmaster.e;

import android.app.Activity;
import android.content.DialogInterface;

import com.brilanor.library.b.CacheManager;

/**
 * Like PermissionDialogClickListener, but it also carries the onConfirm runnable, which it runs.
 */
final class PermissionDialogConfirmListener implements DialogInterface.OnClickListener {
    private final CacheManager dialogHandler;
    private final Runnable onConfirm;
    private final Activity activity;

    private PermissionDialogConfirmListener(CacheManager dialogHandler, Runnable onConfirm, Activity activity) {
        this.dialogHandler = dialogHandler;
        this.onConfirm = onConfirm;
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(CacheManager dialogHandler, Runnable onConfirm, Activity activity) {
        return new PermissionDialogConfirmListener(dialogHandler, onConfirm, activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null onConfirm given to create fails only here, with a NullPointerException at click
        // time.
        onConfirm.run();
    }
}
