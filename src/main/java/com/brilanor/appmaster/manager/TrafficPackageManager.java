/*
 * Keeps per-type data plan state in NetworkSettings, with type 1 for mobile and 2 for Wi-Fi. The
 * state covers the plan fields, the current billing cycle's start and end times, and the traffic
 * used in that cycle. getResetTime derives cycle boundaries from the configured start day.
 * updateUsedTraffic rolls a cycle over when its stored window no longer covers now, then adds new
 * usage. setTrafficPackageInfo stores plan fields and rebuilds the cycle and used total from
 * TrafficDatabase. Several entry points reject other type values with IllegalArgumentException,
 * including setTrafficPackageInfo through getResetTime, while clearTrafficPackageInfoByType
 * ignores them.
 */
package com.brilanor.appmaster.manager;

import com.brilanor.appmaster.bean.po.TrafficPackageInfo;
import com.brilanor.appmaster.service.NetworkSettings;
import com.brilanor.appmaster.util.DateTimeUtils;
import com.brilanor.appmaster.util.AppLog;

import java.util.Calendar;

/**
 * <p>Description: 流量套餐相关业务逻辑类</p>
 * <p>流量类型：1 移动流量，2 WIFI流量</p>
 */
public class TrafficPackageManager {

    private NetworkSettings settingsService = null;
    /**
     * Volatile for the double-checked locking in getInstance, as in the other singletons here.
     */
    private static volatile TrafficPackageManager instance = null;

    public static TrafficPackageManager getInstance(){
        if(instance != null){
            return instance;
        }

        synchronized(TrafficPackageManager.class){
            if(instance == null){
                instance = new TrafficPackageManager();
            }
        }

        return instance;
    }

    private TrafficPackageManager(){
        // 流量设置服务类
        settingsService = NetworkSettings.getInstance();
    }

    /**
     * <p>Description: 将某刻日历向前或者向后移动之后重新设置在某月的某天的开始时刻</p>
     *
     * @param delt 需要向前或者向后移动的月数
     * @param type 流量类型（移动或WIFI）
     */
    public long getResetTime(int delt, int type){
        // Holds the configured start day; every path either overwrites it or throws.
        int startTime = 1;

        if(type == 1){
            startTime = settingsService.getStartDayMobile();
        } else if(type == 2){
            startTime = settingsService.getStartDayWifi();
        } else {
            throw new IllegalArgumentException("The type must be TRAFFIC_PKG_TYPE_MOBILE or TRAFFIC_PKG_TYPE_WIFI");
        }

        Calendar rightNowDate = Calendar.getInstance(); //获得现在时间
        // Today's day is read before the month shift, so a clamp such as 31 January plus one month
        // landing on 28 February does not change the comparison.
        int dayOfMonth = rightNowDate.get(Calendar.DAY_OF_MONTH);
        rightNowDate.add(Calendar.MONTH, delt);
        // Before the start day, the cycle began in the previous month. Stepping back from day 1
        // reaches that month's last day. With today 10 March, start day 15 and delt 0, this gives
        // 15 February. With delt 1 it gives 15 March.
        if(dayOfMonth < startTime){
            rightNowDate.set(Calendar.DAY_OF_MONTH, 1);
            rightNowDate.add(Calendar.DAY_OF_MONTH, -1);
            // The previous month is too short for the start day, so the 1st of the shifted month
            // is used. With start day 31 and today 20 March at delt 0, February's last day is 28,
            // giving 1 March.
            if(rightNowDate.get(Calendar.DAY_OF_MONTH) < startTime){
                rightNowDate.add(Calendar.MONTH, 1);
                rightNowDate.set(Calendar.DAY_OF_MONTH, 1);
            } else {
                rightNowDate.set(Calendar.DAY_OF_MONTH, startTime);
            }
        } else if(rightNowDate.getActualMaximum(Calendar.DAY_OF_MONTH) < startTime){
            rightNowDate.add(Calendar.MONTH, 1);
            rightNowDate.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            // A start day of 0, as clearTrafficPackageInfoByType leaves it, reaches this branch,
            // and the lenient Calendar turns day 0 into the previous month's last day.
            rightNowDate.set(Calendar.DAY_OF_MONTH, startTime);
        }

        // Truncated to midnight, so start and end boundaries computed at different moments of the
        // same day are equal.
        rightNowDate.set(Calendar.HOUR_OF_DAY, 0);
        rightNowDate.set(Calendar.MINUTE, 0);
        rightNowDate.set(Calendar.SECOND, 0);
        rightNowDate.set(Calendar.MILLISECOND, 0);
        return rightNowDate.getTimeInMillis();
    }

    /**
     * <p>Description: 获取流量套餐数据</p>
     *
     * @param trafficPackageType 流量套餐类型
     */
    public TrafficPackageInfo getTrafficPackageInfo(int trafficPackageType){
        // Validated before building, so the object returned always has type 1 or 2.
        if(trafficPackageType != 1 && trafficPackageType != 2){
            throw new IllegalArgumentException("The type must be TRAFFIC_PKG_TYPE_MOBILE or TRAFFIC_PKG_TYPE_WIFI");
        }

        TrafficPackageInfo settingInfo = new TrafficPackageInfo();
        settingInfo.setTrafficType(trafficPackageType);
        if(trafficPackageType == 1){
            settingInfo.setTrafficTotal(settingsService.getTotalMobileTraffic());
            settingInfo.setTrafficTimePerCycle(settingsService.getTimePerCycleMobile());
            settingInfo.setTrafficCycleType(settingsService.getCycleTypeMobile());
            settingInfo.setTrafficStartDay(settingsService.getStartDayMobile());
            settingInfo.setTotalForDisplay(settingsService.getTotalForDisplayMobile());
            settingInfo.setUnitForDisplay(settingsService.getUnitForDisplayMobile());
        } else {
            settingInfo.setTrafficTotal(settingsService.getTotalWifiTraffic());
            settingInfo.setTrafficTimePerCycle(settingsService.getTimePerCycleWifi());
            settingInfo.setTrafficCycleType(settingsService.getCycleTypeWifi());
            settingInfo.setTrafficStartDay(settingsService.getStartDayWifi());
            settingInfo.setTotalForDisplay(settingsService.getTotalForDisplayWifi());
            settingInfo.setUnitForDisplay(settingsService.getUnitForDisplayWifi());
        }

        return settingInfo;
    }


    /**
     * Description : 判断流量在当前时间是否有效
     *
     * @param trafficType 流量类型
     */
    private boolean isTrafficPeriodValid(int trafficType) {
        // True only when both stored boundaries are positive and now lies between them, inclusive
        // at both ends. Unset boundaries of 0 therefore count as an expired cycle.
        long currentTime = System.currentTimeMillis();
        long startTime = -1;
        long endTime = -1;

        if (trafficType == 1) {
            startTime = settingsService.getCycleStartTimeMobile();
            endTime = settingsService.getCycleEndTimeMobile();
        } else if (trafficType == 2) {
            startTime = settingsService.getCycleStartTimeWifi();
            endTime = settingsService.getCycleEndTimeWifi();
        }

        if (startTime <= 0 || endTime <= 0){
            return false;
        }

        if (currentTime > endTime || currentTime < startTime) {
            return false;
        }
        return true;
    }

    /**
     * <p>Description: 更新已使用流量</p>
     *
     * @param mobileTraffic 移动流量
     * @param wifiTraffic   WIFI流量
     */
    public void updateUsedTraffic(long mobileTraffic, long wifiTraffic){
        AppLog.info("NetworkService","updateUsedTraffic mobileExpend="+mobileTraffic+"  wifiExpend="+wifiTraffic+"  currentTime="+DateTimeUtils.formatDateTime(System.currentTimeMillis()));
        long time = 0L;
        // The reset runs before the addition below, so usage reported after a cycle boundary
        // counts in the new cycle. For example, a stored 500 with an expired window plus 20
        // becomes 20, not 520.
        if(!isTrafficPeriodValid(1)){
            settingsService.setUsedMobileTraffic(0L);
            // The current cycle start comes from delt 0 and the end from delt 1, the same start
            // day one month on.
            time = getResetTime(0, 1);
            settingsService.setCycleStartTimeMobile(time);
            time = getResetTime(1, 1);
            settingsService.setCycleEndTimeMobile(time);
        }

        if(!isTrafficPeriodValid(2)){
            settingsService.setUsedWifiTraffic(0L);
            time = getResetTime(0, 2);
            settingsService.setCycleStartTimeWifi(time);
            time = getResetTime(1, 2);
            settingsService.setCycleEndTimeWifi(time);
        }

        // The deltas are added to the running counters without querying TrafficDatabase.
        long mobileUsedTraffic = settingsService.getUsedMobileTraffic();
        mobileUsedTraffic += mobileTraffic;
        settingsService.setUsedMobileTraffic(mobileUsedTraffic);

        long wifiTrafficUsed = settingsService.getUsedWifiTraffic();
        wifiTrafficUsed += wifiTraffic;
        settingsService.setUsedWifiTraffic(wifiTrafficUsed);
    }

    /**
     * <p>Description: 设置流量套餐数据</p>
     *
     * @param trafficInfo 流量套餐数据
     */
    public void setTrafficPackageInfo(TrafficPackageInfo trafficInfo){
        AppLog.info("NetworkService","setTrafficPackageInfo info="+trafficInfo.toString());
        // Types other than 1 or 2 store nothing here, and calcUsedTraffic then throws from
        // getResetTime.
        if(trafficInfo.getTrafficType() == 1){
            settingsService.setTotalMobileTraffic(trafficInfo.getTrafficTotal());
            settingsService.setTimePerCycleMobile(trafficInfo.getTrafficTimePerCycle());
            settingsService.setCycleTypeMobile(trafficInfo.getTrafficCycleType());
            settingsService.setStartDayMobile(trafficInfo.getTrafficStartDay());
            settingsService.setTotalForDisplayMobile(trafficInfo.getTotalForDisplay());
            settingsService.setUnitForDisplayMobile(trafficInfo.getUnitForDisplay());
            settingsService.setStartDayMobile(trafficInfo.getTrafficStartDay());
        } else if(trafficInfo.getTrafficType() == 2){
            settingsService.setTotalWifiTraffic(trafficInfo.getTrafficTotal());
            settingsService.setTimePerCycleWifi(trafficInfo.getTrafficTimePerCycle());
            settingsService.setCycleTypeWifi(trafficInfo.getTrafficCycleType());
            settingsService.setStartDayWifi(trafficInfo.getTrafficStartDay());
            settingsService.setTotalForDisplayWifi(trafficInfo.getTotalForDisplay());
            settingsService.setUnitForDisplayWifi(trafficInfo.getUnitForDisplay());
        }
        //计算已使用流量
        calcUsedTraffic(trafficInfo.getTrafficType());

        //开启超过流量警戒值告警
        NetworkSettings.getInstance().setOverSurpassWarnNextShow(true);
    }

    /**
     * <p>Description: 计算已使用流量</p>
     */
    private void calcUsedTraffic(int trafficType){
        //流量统计开始时间
        long startTime = getResetTime(0, trafficType);
        //流量统计结束时间
        long endTime = getResetTime(1, trafficType);
        // Type 2 reaches the database as a non-1 value, which that method treats as Wi-Fi.
        long usedTraffic = TrafficDatabase.getInstance().getUsedTrafficByType(startTime, endTime,trafficType);
        AppLog.info("NetworkService","calcUsedTraffic stratTime="+ DateTimeUtils.formatDateTime(startTime)+"  endTime="+DateTimeUtils.formatDateTime(endTime)+" usedTraffic="+usedTraffic);
        if(trafficType == 1){
            settingsService.setCycleStartTimeMobile(startTime);
            settingsService.setCycleEndTimeMobile(endTime);
            settingsService.setUsedMobileTraffic(usedTraffic);
        } else if(trafficType == 2){
            settingsService.setCycleStartTimeWifi(startTime);
            settingsService.setCycleEndTimeWifi(endTime);
            settingsService.setUsedWifiTraffic(usedTraffic);
        }
    }

    /**
     * <p>Description: 获取已经使用流量</p>
     *
     * @param type 流量类型
     */
    public long getUsedTrafficByType(int type){
        // Returns the stored running counter, which updateUsedTraffic and calcUsedTraffic
        // maintain, rather than querying the database.
        long usedTraffic = 0L;
        if(type == 1){
            usedTraffic = settingsService.getUsedMobileTraffic();
        } else if(type == 2){
            usedTraffic = settingsService.getUsedWifiTraffic();
        } else {
            throw new IllegalArgumentException("The type must be TRAFFIC_PKG_TYPE_MOBILE or TRAFFIC_PKG_TYPE_WIFI");
        }
        AppLog.info("NetworkService","getUsedTrafficByType traffic="+ usedTraffic);
        return usedTraffic;
    }

    /**
     * Description : 清除流量套餐
     *
     * @param type 流量类型
     */
    public void clearTrafficPackageInfoByType(int type) {
        AppLog.info("NetworkService","clearTrafficPackageInfoByType trafficType="+type);
        // Zeros the plan fields, start day and used counter for the type; the stored cycle start
        // and end times are left unchanged.
        if (type == 1) {
            settingsService.setTotalMobileTraffic(0L);
            settingsService.setTimePerCycleMobile(0);
            settingsService.setCycleTypeMobile(0);
            settingsService.setStartDayMobile(0);
            settingsService.setTotalForDisplayMobile(0L);
            settingsService.setUnitForDisplayMobile(0);
            settingsService.setUsedMobileTraffic(0L);
        } else if (type == 2){
            settingsService.setTotalWifiTraffic(0L);
            settingsService.setTimePerCycleWifi(0);
            settingsService.setCycleTypeWifi(0);
            settingsService.setStartDayWifi(0);
            settingsService.setTotalForDisplayWifi(0L);
            settingsService.setUnitForDisplayWifi(0);
            settingsService.setUsedWifiTraffic(0L);
        }
    }


    /**
     * <p>Description: 根据流量种类获取流量配额(总流量)</p>
     *
     * @param type 流量信息类型
     */
    public long getTotalTrafficByType(int type){
        // Reads the stored total from NetworkSettings; a cleared plan returns 0.
        long totalTraffic = 0L;
        if(type == 1){
            totalTraffic = settingsService.getTotalMobileTraffic();
        } else if(type == 2){
            totalTraffic = settingsService.getTotalWifiTraffic();
        } else {
            throw new IllegalArgumentException("The type must be TRAFFIC_PKG_TYPE_MOBILE or TRAFFIC_PKG_TYPE_WIFI");
        }
        AppLog.info("NetworkService","getTotalTrafficByType traffic="+ totalTraffic);
        return totalTraffic;
    }
}
