/*
 * Models one battery consumer, either an installed app keyed by package name or a system category
 * of UsageType, with its power draw, share of the total, and display label and icon. App entries
 * load their label and icon from PackageManager. Other entries take a label and icon id from the
 * caller and fall back to a uid-based lookup when either is missing. Ordering sorts by power,
 * highest first, then by label, while equality and hashing use packageName alone. Icon, context
 * and uid are transient, so a deserialized instance has none of them.
 */
package com.brilanor.appmaster.power.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.BatteryStats;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AppPowerUsage implements Serializable,Comparable {

	/**
	 * Throws ClassCastException for an argument that is not an AppPowerUsage, and otherwise defers
	 * to compareByPower, so a sort puts the largest power first.
	 */
	@Override
	public int compareTo(Object another) {
		return compareByPower((AppPowerUsage)another);
	}
	 private static final long serialVersionUID = 5045309555180832806L;

	  public enum UsageType {IDLE, CELL, PHONE, WIFI, BLUETOOTH, SCREEN, APP,
	          KERNEL, MEDIASERVER, OTHER}

	  public Long cpuTime;
	  public Long cpuForegroundTime;
	  public Long wakeLockTime;
	  public Long gpsTime;
	  public Long wifiRunningTime;
	  public Long mobileActiveTime;
	  public Long screenOnTime;
	  public long wakeTime;
	  public long wifiTime;
	  public long audioTime;
	  public long bluetoothTime;
	  public long mobileTime;
	  public long screenTime;

	  public String description = "";

	  transient public Drawable icon;
	  public UsageType type;
	  public String packageName;

	  // May be null
	  public String label;

	  public Double power;

	  public Double usagePercent;

	  /**
	   * Set by the package-name constructor and setTotalPower; the other constructor leaves it
	   * null.
	   */
	  private Double totalPower;

	  transient private Context appContext;

	  public Double getUsagePercent() {
	    return usagePercent;
	  }
	  
	  public void setUsagePercent(Double usagePercent) {
	    this.usagePercent = usagePercent;
	  }

	  public Double getPower() {
	    return power;
	  }

	  public void setPower(Double power) {
	    this.power = power;
	  }

	  public Double getTotalPower() {
	    return totalPower;
	  }

	  public void setTotalPower(Double totalPower) {
	    this.totalPower = totalPower;
	  }

	  public AppPowerUsage() {
	  }

	  /** Called for App Entries. */
	  public AppPowerUsage(String packageName, double totalPower) {
		 // The context must be assigned before loadAppInfo, which reads its PackageManager; power
		 // is not set here, so callers supply it through setPower.
		 appContext = CcmtApplication.getCcmtApplication();
		 this.totalPower = totalPower;
	    this.packageName = packageName;
	    this.type = UsageType.APP;
	    //provide default for label and icon.
	    loadAppInfo(packageName);
	  }

	  /**
	   * An iconId of zero or less leaves icon unset. loadUidInfo runs only when a uid is given and
	   * either the label is null or iconId is exactly zero, so a negative id with a non-null label
	   * skips the lookup.
	   */
	  public AppPowerUsage(String label, UsageType type, int iconId, BatteryStats.Uid uid, double power) {
		  appContext = CcmtApplication.getCcmtApplication();
		  this.label = label; //might be changed by loadUidInfo().
		  this.type = type;
		  if(iconId > 0)
			  this.icon = appContext.getResources().getDrawable(iconId);

		  this.power = power;
		  // We may want to load for non-App objects to get label, description and icon
		  if((label == null || iconId == 0) && uid != null) {
			  loadUidInfo(uid);
		  }
		  // The uid is stored after loadUidInfo, which takes it as a parameter rather than reading
		  // this field.
		  this.uid = uid;
	  }

	  @Override
	  public boolean equals(Object o) {
	    // Two entries whose packageName is null, such as two non-app entries, are equal whatever
	    // their label or power.
	    if (this == o) return true;
	    if (o == null || getClass() != o.getClass()) return false;
	    
	    AppPowerUsage that = (AppPowerUsage) o;
	    return packageName != null ? packageName.equals(that.packageName) : that.packageName == null;
	  }

	  @Override
	  public int hashCode() {
	    return packageName != null ? packageName.hashCode() : 0;
	  }

	  private void loadAppInfo(String packageName) {
		  PackageManager pm = appContext.getPackageManager();

		  try {
			  // Flag 0 asks for no extra metadata; on NameNotFoundException the stack trace is
			  // printed and label and icon stay null.
			  ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			  this.icon = info.loadIcon(pm);
			  this.label = info.loadLabel(pm).toString();
		  } catch (PackageManager.NameNotFoundException e) {
			  e.printStackTrace();
		  }
	  }

	  /**
	   * @param opponent An AppPowerUsage instance
	   * @return 1, 0 or -1 indicating how the ordering should be.
	   *  1 means this object ranks behind opponent, etc.
	   */
	  public int compareByPower(AppPowerUsage opponent) {
	    // Numbers sort in reverse: with opponent 5.0 and this 8.0, order is -1, so this sorts
	    // first. Equal power falls back to label order, where a null label sorts after a non-null
	    // one and two null labels give 0.
	    double opponentPower = opponent.getPower();
	    int order = 0;

	    if (opponentPower > this.power)
	      order = 1;
	    else if(opponentPower < this.power)
	      order = -1;
	    else if(label != null && opponent.label != null){
	      order = label.compareTo(opponent.label);
	    }
	    else if(label != null || opponent.label != null){
	      order = label == null ? 1 : -1;
	    }
	    return order;
	  }
	  /** BatteryStat uid object, no need to save. */
	  public transient BatteryStats.Uid uid;

	  /**
	   * Holds item label, description and icon by uid.
	   */
	  final private Map<String, UidCacheEntry> uidCache = new HashMap<String, UidCacheEntry>(1);
	  /**
	   * Equality and hashing use description alone, so two entries with the same description but
	   * different labels are equal.
	   */
	  static class UidCacheEntry implements Serializable{
	    private static final long serialVersionUID = 7693432456700820317L;

	    @Override
	    public boolean equals(Object o) {
	      if (this == o) return true;
	      if (o == null || getClass() != o.getClass()) return false;

	      UidCacheEntry that = (UidCacheEntry) o;

	      return description != null ? description.equals(that.description) : that.description == null;
	    }

	    @Override
	    public int hashCode() {
	      return description != null ? description.hashCode() : 0;
	    }

	    String description, label;
	    transient Drawable icon;
	  }

	  private void loadUidInfo(BatteryStats.Uid uid) {
	    final int uidInt = uid.getUid();
	    final String id = String.valueOf(uidInt);
	    // The cache key is the decimal text of the uid, for example 10057 becomes "10057".
	    UidCacheEntry cacheEntry = uidCache.get(id);

	    //Return cached information
	    if(cacheEntry != null) {
	      this.description = cacheEntry.description;
	      this.label = cacheEntry.label;
	      this.icon = cacheEntry.icon;
	    }
	    else {
	      // On a cache miss the icon becomes the default activity icon, and the label is replaced
	      // only when the uid maps to no packages and the current label is exactly "mediaserver".
	      PackageManager pm = appContext.getPackageManager();
	      this.icon = pm.getDefaultActivityIcon();
	      String[] packages = pm.getPackagesForUid(uidInt);
	      if(packages == null &&
	              "mediaserver".equals(this.label)){
	        this.label = appContext.getString(R.string.power_consumption_media);
	      }
	    }
	  }
}
