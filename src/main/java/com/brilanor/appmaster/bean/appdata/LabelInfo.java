/*
 * Plain holder of three strings: a name, a description and a path.
 */
package com.brilanor.appmaster.bean.appdata;

public class LabelInfo {
  public String name;
  public String description;
  public String path;
}
