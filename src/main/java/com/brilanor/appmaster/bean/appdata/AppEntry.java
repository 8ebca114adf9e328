/*
 * Plain holder for an entry's app, size, path, name and enabled flag.
 */
package com.brilanor.appmaster.bean.appdata;

public class AppEntry {
  public AppInfo2 app;
  public Long     size;
  public String   path;
  public String   name;
  public Boolean    isEnabled;
}
