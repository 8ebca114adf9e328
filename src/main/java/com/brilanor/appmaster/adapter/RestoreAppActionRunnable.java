/*
 * Runnable bound at creation to one adapter, app and position; running it calls disablePackage on
 * that adapter with the app and position.
 */
package com.brilanor.appmaster.adapter;

import com.brilanor.appmaster.bean.AppInfo;

final class RestoreAppActionRunnable implements Runnable {
   private final SoftwareListAdapter owner;
   private final AppInfo info;
   private final int position;

   private RestoreAppActionRunnable(SoftwareListAdapter owner, AppInfo info, int position) {
      this.owner = owner;
      this.info = info;
      this.position = position;
   }

   public static Runnable create(SoftwareListAdapter owner, AppInfo info, int position) {
      return new RestoreAppActionRunnable(owner, info, position);
   }

   @Override
   public void run() {
      this.owner.disablePackage(this.info, this.position);
   }
}
