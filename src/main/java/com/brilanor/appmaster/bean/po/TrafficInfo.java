/*
 * Carries one traffic sample for a package: its app type, mobile and Wi-Fi traffic counts and a
 * time value. The fields are public and also have plain getters and setters, so both routes reach
 * the same state. writeToParcel and the protected Parcel constructor move the five values in one
 * fixed order.
 */
package com.brilanor.appmaster.bean.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TrafficInfo model class.
 */
public class TrafficInfo implements Parcelable {
    /**
     * 包名
     */
    public   String packageName;
    /**
     * 程序类型 
     */
    public   int appType;
    /**
     * 移动网络流量
     */
    public   long mobileTraffic;
    /**
     * WIFI流量
     */
    public   long wifiTraffic; 
    /**
     * 流量时间
     */
    public   long trafficTime; 
    
    /**
     * Leaves packageName null and all numeric fields 0 until they are set.
     */
    public TrafficInfo() {}
    
    public TrafficInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public int getAppType() {
        return appType;
    }
    public void setAppType(int appType) {
        this.appType = appType;
    }
    public long getMobileTraffic() {
        return mobileTraffic;
    }
    public void setMobileTraffic(long mobileTraffic) {
        this.mobileTraffic = mobileTraffic;
    }
    public long getWifiTraffic() {
        return wifiTraffic;
    }
    public void setWifiTraffic(long wifiTraffic) {
        this.wifiTraffic = wifiTraffic;
    }
    public long getTrafficTime() {
        return trafficTime;
    }
    public void setTrafficTime(long trafficTime) {
        this.trafficTime = trafficTime;
    }

    @Override
    public String toString() {
        // The printed labels differ from the field names: packageName prints as
        // trafficPackageName='...', mobileTraffic as trafficMobile and wifiTraffic as trafficWifi.
        return "TrafficInfo{" +
                "trafficPackageName='" + packageName + '\'' +
                ", trafficAppType=" + appType +
                ", trafficMobile=" + mobileTraffic +
                ", trafficWifi=" + wifiTraffic +
                ", trafficTime=" + trafficTime +
                '}';
    }

    public static final Parcelable.Creator<TrafficInfo> CREATOR = new Parcelable.Creator<TrafficInfo>() {
        @Override
        public TrafficInfo createFromParcel(Parcel in) {
            return new TrafficInfo(in);
        }

        @Override
        public TrafficInfo[] newArray(int size) {
            return new TrafficInfo[size];
        }
    };
    
    /**
     * Reads in the same order writeToParcel writes, which is name, type, mobile, Wi-Fi, time.
     * Changing either side alone would misread every value after the change.
     */
    protected TrafficInfo(Parcel in) {
        this.packageName = in.readString();
        this.appType = in.readInt();
        this.mobileTraffic = in.readLong();
        this.wifiTraffic = in.readLong();
        this.trafficTime = in.readLong();
    }
    
    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(appType);
        dest.writeLong(mobileTraffic);
        dest.writeLong(wifiTraffic);
        dest.writeLong(trafficTime);
    }
}
