package com.brilanor.appmaster.adapter;

/**
 * Captures a timestamp, a flag and a position at creation and passes them unchanged to
 * onUninstallFinished when run.
 */
final class TimedActionRunnable implements Runnable {
   private final SoftwareListAdapter owner;
   private final long timestamp;
   private final boolean success;
   private final int position;

   private TimedActionRunnable(SoftwareListAdapter owner, long timestamp, boolean success, int position) {
      this.owner = owner;
      this.timestamp = timestamp;
      this.success = success;
      this.position = position;
   }

   public static Runnable create(SoftwareListAdapter owner, long timestamp, boolean success, int position) {
      return new TimedActionRunnable(owner, timestamp, success, position);
   }

   @Override
   public void run() {
      this.owner.onUninstallFinished(this.timestamp, this.success, this.position);
   }
}
