/*
 * Plain holder for one app's label, package, version, traffic counters, flags, category, icon,
 * cache type, data size and child entries.
 */
package com.brilanor.appmaster.bean.appdata;

import android.graphics.drawable.Drawable;

import com.brilanor.appmaster.enums.CacheType;
import com.brilanor.appmaster.enums.SafeLevel;

import java.util.List;

public class AppInfo2 {
  public String    label;
  public String    packageName;
  public String    versionName;
  public long      wifiTraffic;
  public long      mobileTraffic;
  public long      totalTraffic;
  public boolean   isSelected;
  public boolean   isSystem;
  public boolean   isEnabled;
  public SafeLevel category;
  public Drawable  icon;
  public CacheType cacheType;
  public long      dataSize;
  /**
   * AppEntry holds an AppInfo2 field in turn, so these two types can reference each other.
   */
  public List<AppEntry> children;
  public           boolean checked = false;
}
