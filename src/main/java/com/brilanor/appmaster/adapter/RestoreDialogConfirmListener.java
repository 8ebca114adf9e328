/*
 * Dialog click listener bound at creation to an adapter, an app and a position. On a click it
 * calls onConfirmUninstall with those two values, followed by the dialog and the pressed button
 * index, so the adapter learns which row was confirmed.
 */
package com.brilanor.appmaster.adapter;

import android.content.DialogInterface;

import com.brilanor.appmaster.bean.AppInfo;

final class RestoreDialogConfirmListener implements DialogInterface.OnClickListener {
   private final SoftwareListAdapter owner;
   private final AppInfo info;
   private final int position;

   private RestoreDialogConfirmListener(SoftwareListAdapter owner, AppInfo info, int position) {
      this.owner = owner;
      this.info = info;
      this.position = position;
   }

   public static DialogInterface.OnClickListener create(SoftwareListAdapter owner, AppInfo info, int position) {
      return new RestoreDialogConfirmListener(owner, info, position);
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.owner.onConfirmUninstall(this.info, this.position, dialog, which);
   }
}
