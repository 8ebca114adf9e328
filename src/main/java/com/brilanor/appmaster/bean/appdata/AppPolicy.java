package com.brilanor.appmaster.bean.appdata;

import com.brilanor.appmaster.enums.CacheType;

/**
 * Plain holder; cacheType starts null and the other fields start at Java defaults.
 */
public class AppPolicy {
  public String    packageName;
  public boolean   isSelected;
  public boolean   isEnabled;
  public CacheType cacheType;
  public long      startTime;
}
