/*
 * Shares one stateless instance from create; every run just switches watching off.
 */
package com.brilanor.appmaster.util;

final class DefaultActionRunnable implements Runnable {
  private static final DefaultActionRunnable INSTANCE = new DefaultActionRunnable();

  private DefaultActionRunnable() {
  }

  public static Runnable create() {
    return INSTANCE;
  }

  @Override
  public void run() {
    DialogUtil.setWatching(false);
  }
}
