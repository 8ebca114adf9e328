/*
 * Plain holder for a process row: uid, cache size, package, app name, description and checked
 * flag.
 */
package com.brilanor.appmaster.bean.processs;

public class ProcessEntry {
  public int     uid;
  public Long    cacheSize;
  public String  packageName;
  public String  appName;
  public String  description;
  public boolean checked;

  public ProcessEntry() {
  }

  /**
   * Leaves checked false; cacheSize is boxed and may be null.
   */
  public ProcessEntry(String packageName, String appName, String description, Long cacheSize, int uid) {
    this.packageName = packageName;
    this.appName = appName;
    this.description = description;
    this.cacheSize = cacheSize;
    this.uid = uid;
  }
}
