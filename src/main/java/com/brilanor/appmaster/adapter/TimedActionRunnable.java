package com.brilanor.appmaster.adapter;

/**
 * Captures a timestamp, a flag and a count at creation and passes them unchanged to
 * onUninstallFinished when run.
 */
final class TimedActionRunnable implements Runnable {
   private final SoftwareListAdapter owner;
   private final long timestamp;
   private final boolean bool;
   private final int count;

   private TimedActionRunnable(SoftwareListAdapter owner, long timestamp, boolean bool, int count) {
      this.owner = owner;
      this.timestamp = timestamp;
      this.bool = bool;
      this.count = count;
   }

   public static Runnable create(SoftwareListAdapter owner, long timestamp, boolean bool, int count) {
      return new TimedActionRunnable(owner, timestamp, bool, count);
   }

   @Override
   public void run() {
      this.owner.onUninstallFinished(this.timestamp, this.bool, this.count);
   }
}
