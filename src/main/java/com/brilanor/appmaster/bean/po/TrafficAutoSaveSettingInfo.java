/*
 * Holds the automatic traffic-saving settings as eleven private fields with getters and setters.
 * The no-argument constructor fills them through setDefaultData, and the hint type and the
 * time-window and screen-lock switches it picks depend on the running SDK level, so defaults
 * differ between devices. copyData overwrites this instance with another's values and equals
 * compares all eleven fields. writeToParcel writes them and the protected Parcel constructor reads
 * them back, both in one fixed order. Setters store values without any checking, so ranges such as
 * the alert percentage are left to callers.
 */
package com.brilanor.appmaster.bean.po;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 自动节省流量Info
 * 
 */
public class TrafficAutoSaveSettingInfo implements Parcelable {
    /**
     * 流量超出提醒是否有效
     */
    private boolean trafficOverAlertEnable;
    /**
     * 流量超限比例（例如：90即超出90%就提示用户流量超限）
     */
    private int     trafficOverAlertLimit;
    /**
     * 流量提醒方式
     */
    private int     trafficOverAlertTrafficHintType;
    /**
     * 新安装应用WIFI是否默认禁止上网
     */
    private boolean newInstalledAppWifiEnable;
    /**
     * 新安装应用流量是否默认禁止上网
     */
    private boolean newInstalledAppMobileEnable;
    /**
     * 指定时段禁止使用流量是否生效
     */
    private boolean timezoneDisableNetworkEnable;
    /**
     * 指定时段禁止使用流量开始时刻,格式为"xx:xx"
     */
    private String  timezoneDisableNetWorkStart;
    /**
     * 指定时段禁止使用流量结束时刻,格式为"xx:xx"
     */
    private String  timezoneDisableNetWorkEnd;
    /**
     * 锁屏后禁止使用流量是否生效
     */
    private boolean lockDisableNetworkEnable;
    /**
     * 锁屏后禁止使用流量时间段
     */
    private int     lockDisableNetWorkTimeLength;
    /**
     * WIFI启动禁止使用移动网络是否生效
     */
    private boolean disableMobileWhenWifiOpened;

    /**
     * 默认构造器
     */
    public TrafficAutoSaveSettingInfo() {
        // The defaults here mean a fresh instance starts with both time strings set rather than
        // null; the Parcel constructor skips this and takes every value from the parcel instead.
        setDefaultData();
    }

    /**
     * 恢复默认数据
     */
    public void setDefaultData() {
        // The over-limit alert starts on with a limit of 90, which the field documentation reads
        // as 90 percent.
        trafficOverAlertEnable = true;
        trafficOverAlertLimit = 90;
        newInstalledAppWifiEnable = true;

        // 5.0及以上与5.0以下使用不同的默认值
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 (LOLLIPOP) and later the hint type defaults to 3 and both the time-window
            // and screen-lock switches start off; the branch below gives hint type 1 with both
            // switches on.
            trafficOverAlertTrafficHintType = 3;
            timezoneDisableNetworkEnable = false;
            lockDisableNetworkEnable = false;
        } else {
            trafficOverAlertTrafficHintType = 1;
            timezoneDisableNetworkEnable = true;
            lockDisableNetworkEnable = true;
        }

        // The values from here down are the same on every SDK level.
        newInstalledAppMobileEnable = true;
        // The default window runs from "00:00" to "07:00"; the strings follow the "xx:xx" form
        // given in the field documentation.
        timezoneDisableNetWorkStart = "00:00";
        timezoneDisableNetWorkEnd = "07:00";
        // No unit for this length is fixed in this class; only the number 5 is set.
        lockDisableNetWorkTimeLength = 5;
        disableMobileWhenWifiOpened = true;
    }

    /**
     * 拷贝数据
     * 
     * @param trafficSetting
     *            原数据
     */
    public void copyData(TrafficAutoSaveSettingInfo trafficSetting) {
        // Overwrites this instance in place instead of returning a new one, so every holder of
        // this reference sees the new values. The source must be non-null. The two time strings
        // end up shared between both objects, which is harmless because String is immutable.
        this.trafficOverAlertEnable = trafficSetting.isTrafficOverAlertEnable();
        this.trafficOverAlertLimit = trafficSetting.getTrafficOverAlertLimit();
        this.trafficOverAlertTrafficHintType = trafficSetting.getTrafficOverAlertTrafficHintType();
        this.newInstalledAppWifiEnable = trafficSetting.isNewInstalledAppWifiEnable();
        this.newInstalledAppMobileEnable = trafficSetting.isNewInstalledAppMobileEnable();
        this.timezoneDisableNetworkEnable = trafficSetting.isTimezoneDisableNetworkEnable();
        this.timezoneDisableNetWorkStart = trafficSetting.getTimezoneDisableNetWorkStart();
        this.timezoneDisableNetWorkEnd = trafficSetting.getTimezoneDisableNetWorkEnd();
        this.lockDisableNetworkEnable = trafficSetting.isLockDisableNetworkEnable();
        this.lockDisableNetWorkTimeLength = trafficSetting.getLockDisableNetWorkTimeLength();
        this.disableMobileWhenWifiOpened = trafficSetting.isDisableMobileWhenWifiOpened();
    }

    @Override
    public String toString() {
        // Labels the boolean fields with an "is" prefix; the defaults on API 21 and later print,
        // for example, isTrafficOverAlertEnable=true, trafficOverAlertLimit=90 and
        // trafficOverAlertTrafficHintType=3.
        return " { isTrafficOverAlertEnable=" + trafficOverAlertEnable +
                ",  trafficOverAlertLimit=" + trafficOverAlertLimit +
                ",  trafficOverAlertTrafficHintType=" + trafficOverAlertTrafficHintType +
                ",  isNewInstalledAppWifiEnable=" + newInstalledAppWifiEnable +
                ",  isNewInstalledAppMobileEnable=" + newInstalledAppMobileEnable +
                ",  isTimezoneDisableNetworkEnable=" + timezoneDisableNetworkEnable +
                ",  timezoneDisableNetWorkStart=" + timezoneDisableNetWorkStart +
                ",  timezoneDisableNetWorkEnd=" + timezoneDisableNetWorkEnd +
                ",  isLockDisableNetworkEnable=" + lockDisableNetworkEnable +
                ",  lockDisableNetWorkTimeLength=" + lockDisableNetWorkTimeLength +
                ",  isDisableMobileWhenWifiOpened=" + disableMobileWhenWifiOpened + '}';
    }

    @Override
    public boolean equals(Object o) {
        // Starts false, so any argument that is not a TrafficAutoSaveSettingInfo, including null
        // (instanceof is false for null), yields false.
        boolean result = false;
        if (o instanceof TrafficAutoSaveSettingInfo) {
            TrafficAutoSaveSettingInfo temp = (TrafficAutoSaveSettingInfo) o;
            // Every field must match, and the time strings are compared by content rather than
            // identity. Two instances made with the no-argument constructor on the same device
            // compare equal, because setDefaultData gives both the same values.
            if (trafficOverAlertEnable == temp.trafficOverAlertEnable
                    && trafficOverAlertLimit == temp.trafficOverAlertLimit
                    && trafficOverAlertTrafficHintType == temp.trafficOverAlertTrafficHintType
                    && newInstalledAppWifiEnable == temp.newInstalledAppWifiEnable
                    && newInstalledAppMobileEnable == temp.newInstalledAppMobileEnable
                    && timezoneDisableNetworkEnable == temp.timezoneDisableNetworkEnable
                    && timezoneDisableNetWorkStart.equals(temp.timezoneDisableNetWorkStart)
                    && timezoneDisableNetWorkEnd.equals(temp.timezoneDisableNetWorkEnd)
                    && lockDisableNetworkEnable == temp.lockDisableNetworkEnable
                    && lockDisableNetWorkTimeLength == temp.lockDisableNetWorkTimeLength
                    && disableMobileWhenWifiOpened == temp.disableMobileWhenWifiOpened) {
                result = true;
            }
        }
        return result;
    }

    // ===========================================getters=
    // and
    // setters===============================
    /**
     * 获得流量超出提醒是否有效
     * 
     * @return
     */
    public boolean isTrafficOverAlertEnable() {
        return trafficOverAlertEnable;
    }

    /**
     * 设置流量超出提醒是否有效
     * 
     * @param trafficOverAlertEnable
     */
    public void setTrafficOverAlertEnable(boolean trafficOverAlertEnable) {
        this.trafficOverAlertEnable = trafficOverAlertEnable;
    }

    /**
     * 获得流量超出限制值
     * 
     * @return
     */
    public int getTrafficOverAlertLimit() {
        return trafficOverAlertLimit;
    }

    /**
     * 设置流量超出限制值
     * 
     * @param trafficOverAlertLimit
     */
    public void setTrafficOverAlertLimit(int trafficOverAlertLimit) {
        // Stored as given with no range check; values such as 150 or -5 are kept unchanged.
        this.trafficOverAlertLimit = trafficOverAlertLimit;
    }

    /**
     * 获得流量提醒方式
     * 
     * @return
     */
    public int getTrafficOverAlertTrafficHintType() {
        return trafficOverAlertTrafficHintType;
    }

    /**
     * 设置流量提醒方式
     * 
     * @param trafficOverAlertTrafficHintType
     */
    public void setTrafficOverAlertTrafficHintType(int trafficOverAlertTrafficHintType) {
        // Any int is accepted; setDefaultData uses only 1 and 3, and this class defines no meaning
        // for the numbers.
        this.trafficOverAlertTrafficHintType = trafficOverAlertTrafficHintType;
    }

    /**
     * 新安装应用WIFI是否默认禁止上网
     * 
     * @return
     */
    public boolean isNewInstalledAppWifiEnable() {
        return newInstalledAppWifiEnable;
    }

    /**
     * 新安装应用WIFI是否默认禁止上网
     * 
     * @param newInstalledAppWifiEnable
     */
    public void setNewInstalledAppWifiEnable(boolean newInstalledAppWifiEnable) {
        this.newInstalledAppWifiEnable = newInstalledAppWifiEnable;
    }

    /**
     * 新安装应用流量是否默认禁止上网
     * 
     * @return
     */
    public boolean isNewInstalledAppMobileEnable() {
        return newInstalledAppMobileEnable;
    }

    /**
     * 新安装应用流量是否默认禁止上网
     * 
     * @param newInstalledAppMobileEnable
     */
    public void setNewInstalledAppMobileEnable(boolean newInstalledAppMobileEnable) {
        this.newInstalledAppMobileEnable = newInstalledAppMobileEnable;
    }

    /**
     * 指定时段禁止使用流量是否生效
     * 
     * @return
     */
    public boolean isTimezoneDisableNetworkEnable() {
        return timezoneDisableNetworkEnable;
    }

    /**
     * 指定时段禁止使用流量是否生效
     * 
     * @param timezoneDisableNetworkEnable
     */
    public void setTimezoneDisableNetworkEnable(boolean timezoneDisableNetworkEnable) {
        this.timezoneDisableNetworkEnable = timezoneDisableNetworkEnable;
    }

    /**
     * 指定时段禁止使用流量开始时刻,格式为"xx:xx"
     * 
     * @return
     */
    public String getTimezoneDisableNetWorkStart() {
        return timezoneDisableNetWorkStart;
    }

    /**
     * 指定时段禁止使用流量开始时刻,格式为"xx:xx"
     * 
     * @param timezoneDisableNetWorkStart
     */
    public void setTimezoneDisableNetWorkStart(String timezoneDisableNetWorkStart) {
        // The "xx:xx" form is not checked; whatever string is passed, including null, is stored
        // and later written to the parcel unchanged.
        this.timezoneDisableNetWorkStart = timezoneDisableNetWorkStart;
    }

    /**
     * 指定时段禁止使用流量结束时刻,格式为"xx:xx"
     * @return
     */
    public String getTimezoneDisableNetWorkEnd() {
        return timezoneDisableNetWorkEnd;
    }

    /**
     * 指定时段禁止使用流量结束时刻,格式为"xx:xx"
     * 
     * @param timezoneDisableNetWorkEnd
     */
    public void setTimezoneDisableNetWorkEnd(String timezoneDisableNetWorkEnd) {
        this.timezoneDisableNetWorkEnd = timezoneDisableNetWorkEnd;
    }

    /**
     * 锁屏后禁止使用流量是否生效
     * 
     * @return
     */
    public boolean isLockDisableNetworkEnable() {
        return lockDisableNetworkEnable;
    }

    /**
     * 锁屏后禁止使用流量是否生效
     * 
     * @param lockDisableNetworkEnable
     */
    public void setLockDisableNetworkEnable(boolean lockDisableNetworkEnable) {
        this.lockDisableNetworkEnable = lockDisableNetworkEnable;
    }

    /**
     * 获得锁屏后禁止使用流量时间段
     * 
     * @return
     */
    public int getLockDisableNetWorkTimeLength() {
        return lockDisableNetWorkTimeLength;
    }

    /**
     * 锁屏后禁止使用流量时间段
     * 
     * @param lockDisableNetWorkTimeLength
     */
    public void setLockDisableNetWorkTimeLength(int lockDisableNetWorkTimeLength) {
        // Any int is accepted here; the only value this class supplies itself is the default 5.
        this.lockDisableNetWorkTimeLength = lockDisableNetWorkTimeLength;
    }

    /**
     * 是否WIFI启动禁止使用移动网络生效
     * 
     * @return the disableMobileWhenWifiOpened
     */
    public boolean isDisableMobileWhenWifiOpened() {
        return disableMobileWhenWifiOpened;
    }

    /**
     * 是否WIFI启动禁止使用移动网络生效
     * 
     * @param disableMobileWhenWifiOpened the disableMobileWhenWifiOpened to set
     */
    public void setDisableMobileWhenWifiOpened(boolean disableMobileWhenWifiOpened) {
        this.disableMobileWhenWifiOpened = disableMobileWhenWifiOpened;
    }

    /**
     * Android uses this to rebuild instances from a Parcel: createFromParcel delegates to the
     * protected Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<TrafficAutoSaveSettingInfo> CREATOR = new Parcelable.Creator<TrafficAutoSaveSettingInfo>() {
        @Override
        public TrafficAutoSaveSettingInfo createFromParcel(Parcel in) {
            return new TrafficAutoSaveSettingInfo(in);
        }

        @Override
        public TrafficAutoSaveSettingInfo[] newArray(int size) {
            return new TrafficAutoSaveSettingInfo[size];
        }
    };

    /**
     * Reads the eleven values in exactly the order writeToParcel writes them; reordering either
     * side alone would shift every later read. setDefaultData is not called, so every field comes
     * from the parcel.
     */
    protected TrafficAutoSaveSettingInfo(Parcel in) {
        // Booleans travel as one byte each: writeToParcel stores 1 or 0, and any nonzero byte
        // reads back as true.
        this.trafficOverAlertEnable = in.readByte() != 0;
        this.trafficOverAlertLimit = in.readInt();
        this.trafficOverAlertTrafficHintType = in.readInt();
        this.newInstalledAppWifiEnable = in.readByte() != 0;
        this.newInstalledAppMobileEnable = in.readByte() != 0;
        this.timezoneDisableNetworkEnable = in.readByte() != 0;
        // Strings come back as written, so a null written by writeString reads back as null.
        this.timezoneDisableNetWorkStart = in.readString();
        this.timezoneDisableNetWorkEnd = in.readString();
        this.lockDisableNetworkEnable = in.readByte() != 0;
        this.lockDisableNetWorkTimeLength = in.readInt();
        this.disableMobileWhenWifiOpened = in.readByte() != 0;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes byte 1 for true and 0 for false. With the defaults on API 21 and
        // later, for example, trafficOverAlertEnable is written as 1 and
        // timezoneDisableNetworkEnable as 0.
        dest.writeByte((byte) (trafficOverAlertEnable ? 1 : 0));
        dest.writeInt(trafficOverAlertLimit);
        dest.writeInt(trafficOverAlertTrafficHintType);
        dest.writeByte((byte) (newInstalledAppWifiEnable ? 1 : 0));
        dest.writeByte((byte) (newInstalledAppMobileEnable ? 1 : 0));
        dest.writeByte((byte) (timezoneDisableNetworkEnable ? 1 : 0));
        dest.writeString(timezoneDisableNetWorkStart);
        dest.writeString(timezoneDisableNetWorkEnd);
        dest.writeByte((byte) (lockDisableNetworkEnable ? 1 : 0));
        dest.writeInt(lockDisableNetWorkTimeLength);
        dest.writeByte((byte) (disableMobileWhenWifiOpened ? 1 : 0));
    }
}
