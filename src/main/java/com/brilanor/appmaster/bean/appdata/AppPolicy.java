package com.brilanor.appmaster.bean.appdata;

import com.brilanor.appmaster.enums.CacheType;

/**
 * Plain holder; appInfo starts null and the other fields start at Java defaults.
 */
public class AppPolicy {
  public String    packageName;
  public boolean   isSelected;
  public boolean   isEnabled;
  public CacheType appInfo;
  public long      startTime;
}
