/*
 * Dialog click listener that forwards the dialog and the pressed button index unchanged to the
 * adapter's clearDialog; instances come only from create.
 */
package com.brilanor.appmaster.adapter;

import android.content.DialogInterface;

final class RestoreDialogCancelListener implements DialogInterface.OnClickListener {
   private final SoftwareListAdapter owner;

   private RestoreDialogCancelListener(SoftwareListAdapter owner) {
      this.owner = owner;
   }

   public static DialogInterface.OnClickListener create(SoftwareListAdapter owner) {
      return new RestoreDialogCancelListener(owner);
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.owner.clearDialog(dialog, which);
   }
}
