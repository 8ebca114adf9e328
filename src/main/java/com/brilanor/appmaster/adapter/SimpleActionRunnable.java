package com.brilanor.appmaster.adapter;

/**
 * Runnable that only calls showLoading on its owner.
 */
final class SimpleActionRunnable implements Runnable {
   private final AppContextHelper owner;

   private SimpleActionRunnable(AppContextHelper owner) {
      this.owner = owner;
   }

   public static Runnable create(AppContextHelper owner) {
      return new SimpleActionRunnable(owner);
   }

   @Override
   public void run() {
      this.owner.showLoading();
   }
}
