/*
 * Describes a traffic plan: a type, a total, time per cycle, cycle type, start day, and a display
 * total with its unit. The constructor calls resetDefaults, which zeroes every field except
 * trafficType, and copyFrom copies all seven fields from another instance. validate reports
 * whether the start day and total are in range. Setters do no checking, so callers must call
 * validate themselves. The Parcelable part writes and reads the seven values in one fixed order.
 */
package com.brilanor.appmaster.bean.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Traffic Package info.
 */
public class TrafficPackageInfo implements Parcelable {
    /**
     * 流量套餐类型
     */
    private int  trafficType;
    /**
     * 总通信量
     */
    private long trafficTotal;
    /**
     * 流量套餐时间
     */
    private int  trafficTimePerCycle;
    /**
     * 流量周期类型
     */
    private int  trafficCycleType;
    /**
     * 流量开始日
     */
    private int  trafficStartDay;
    /**
     * 流量Total显示
     */
    private long totalForDisplay;
    /**
     * 流量Total单位
     */
    private int  unitForDisplay;

    /**
     * 默认构造函数
     */
    public TrafficPackageInfo() {
        // A fresh instance therefore fails validate with code 2, since its start day is 0.
        resetDefaults();
    }

    /**
     * 复位
     */
    public void resetDefaults() {
        // trafficType is left as it was; on a new object it is already 0 from Java's default.
        trafficTimePerCycle = 0;
        trafficCycleType = 0;
        trafficStartDay = 0;
        trafficTotal = 0;
        totalForDisplay = 0;
        unitForDisplay = 0;
    }

    /**
     * Unlike resetDefaults, this also covers trafficType. The source must be non-null.
     */
    public void copyFrom(TrafficPackageInfo trafficPackageInfo) {
        this.trafficType = trafficPackageInfo.getTrafficType();
        this.trafficTotal = trafficPackageInfo.getTrafficTotal();
        this.trafficTimePerCycle = trafficPackageInfo.getTrafficTimePerCycle();
        this.trafficCycleType = trafficPackageInfo.getTrafficCycleType();
        this.trafficStartDay = trafficPackageInfo.getTrafficStartDay();
        this.totalForDisplay = trafficPackageInfo.getTotalForDisplay();
        this.unitForDisplay = trafficPackageInfo.getUnitForDisplay();
    }

    /**
     * 校验数据
     * @return <ul>
     * <li>0: 数据有效</li>
     * <li>1: 流量套餐总量需要在0至1T（含）之间</li>
     * <li>2: 套餐生效日需要在1至31日之间（优先于1）</li>
     * </ul>
     */
    public int validate() {
        // 0x10000000000L is 2^40 = 1,099,511,627,776, so a total is valid only from 1 to 2^40
        // inclusive; 0, negatives and 2^40 + 1 all fail.
        boolean isTotalValid = !(trafficTotal > 0x10000000000L || trafficTotal <= 0);
        boolean isStartValid = trafficStartDay >= 1 && trafficStartDay <= 31;
        // The day is checked before the total, so a bad day takes precedence: start day 0 with
        // total 0 returns 2, not 1.
        if (!isStartValid) {
            return 2;
        }
        // With a valid day such as 15: total 0 returns 1, total 2^40 returns 0, and total 2^40 + 1
        // returns 1.
        return isTotalValid ? 0 : 1;

    }

    // ===========================================getters=
    // and
    // setters===============================
    public int getTrafficType() {
        return trafficType;
    }

    public void setTrafficType(int trafficType) {
        this.trafficType = trafficType;
    }

    public int getTrafficTimePerCycle() {
        return trafficTimePerCycle;
    }

    public void setTrafficTimePerCycle(int trafficTimePerCycle) {
        this.trafficTimePerCycle = trafficTimePerCycle;
    }

    public int getTrafficCycleType() {
        return trafficCycleType;
    }

    public void setTrafficCycleType(int trafficCycleType) {
        this.trafficCycleType = trafficCycleType;
    }

    public int getTrafficStartDay() {
        return trafficStartDay;
    }

    public void setTrafficStartDay(int trafficStartDay) {
        this.trafficStartDay = trafficStartDay;
    }

    public long getTotalForDisplay() {
        return totalForDisplay;
    }

    public void setTotalForDisplay(long totalForDisplay) {
        this.totalForDisplay = totalForDisplay;
    }

    public int getUnitForDisplay() {
        return unitForDisplay;
    }

    public void setUnitForDisplay(int unitForDisplay) {
        this.unitForDisplay = unitForDisplay;
    }

    public long getTrafficTotal() {
        return trafficTotal;
    }

    public void setTrafficTotal(long trafficTotal) {
        // Stored without checks; only validate enforces the range.
        this.trafficTotal = trafficTotal;
    }

    @Override
    public String toString() {
        return "TrafficPackageInfo{" +
                ", trafficType=" + trafficType +
                ", trafficTotalForDisplay=" + totalForDisplay +
                ", trafficUnitForDisplay=" + unitForDisplay +
                ", trafficTotal=" + trafficTotal +
                ", trafficTimePerCycle=" + trafficTimePerCycle +
                ", trafficCycleType=" + trafficCycleType +
                ", trafficStartDay=" + trafficStartDay +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order type, time per cycle, cycle type, start day, total, display total,
        // unit, which is not the declaration order. The Parcel constructor must read in this same
        // order.
        dest.writeInt(this.trafficType);
        dest.writeInt(this.trafficTimePerCycle);
        dest.writeInt(this.trafficCycleType);
        dest.writeInt(this.trafficStartDay);
        dest.writeLong(this.trafficTotal);
        dest.writeLong(this.totalForDisplay);
        dest.writeInt(this.unitForDisplay);
    }

    /**
     * Mirrors writeToParcel field for field. resetDefaults is not called, so every field comes
     * from the parcel.
     */
    protected TrafficPackageInfo(Parcel in) {
        this.trafficType = in.readInt();
        this.trafficTimePerCycle = in.readInt();
        this.trafficCycleType = in.readInt();
        this.trafficStartDay = in.readInt();
        this.trafficTotal = in.readLong();
        this.totalForDisplay = in.readLong();
        this.unitForDisplay = in.readInt();
    }

    public static final Parcelable.Creator<TrafficPackageInfo> CREATOR = new Parcelable.Creator<TrafficPackageInfo>() {
        @Override
        public TrafficPackageInfo createFromParcel(Parcel source) {
            return new TrafficPackageInfo(source);
        }

        @Override
        public TrafficPackageInfo[] newArray(int size) {
            return new TrafficPackageInfo[size];
        }
    };
}
