/*
 * Plain holder linking a package name to a process name and system flag.
 */
package com.brilanor.appmaster.bean.processs;

public class ProcessRecord {
  public String packageName;
  public String processName;
  public boolean system;
}
