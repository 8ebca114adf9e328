/*
 * Plain holder for a titled summary row with a total size and count.
 */
package com.brilanor.appmaster.bean.appdata;

public class AppRecord {
  public String title;
  public String subtitle;
  public long   totalSize;
  public int    count;
}
