/*
 * Holds a single adapter reference so that create can hand out the showRatingDialog call as a
 * plain Runnable.
 */
package com.brilanor.appmaster.adapter;

/**
 * Runnable that only calls showRatingDialog on its owner.
 */
final class SimpleActionRunnable implements Runnable {
   private final SoftwareListAdapter owner;

   private SimpleActionRunnable(SoftwareListAdapter owner) {
      this.owner = owner;
   }

   public static Runnable create(SoftwareListAdapter owner) {
      return new SimpleActionRunnable(owner);
   }

   @Override
   public void run() {
      this.owner.showRatingDialog();
   }
}
