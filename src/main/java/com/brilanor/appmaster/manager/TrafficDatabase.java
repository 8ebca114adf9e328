/*
 * Singleton over a SQLiteOpenHelper from DatabaseManager, storing per-app mobile and Wi-Fi byte
 * counts in the TrafficInfo table keyed by package name and timestamp. Each public method opens
 * the database, runs one query or write, and closes the cursor and database. Any exception is
 * printed and swallowed, and whatever had been collected is returned. saveTrafficInfo adds to an
 * existing row for the same package and time instead of duplicating it. The read methods cover
 * half-open ranges where start is included and end is excluded. close() drops the singleton so the
 * next getInstance builds a new helper.
 */
package com.brilanor.appmaster.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.bean.po.TrafficInfo;
import com.brilanor.appmaster.util.DateTimeUtils;
import com.brilanor.appmaster.util.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description:流量数据库服务类</p>
 */
public class TrafficDatabase{

    private SQLiteOpenHelper dbHelper = null;
    /**
     * Shared handle that each method reassigns when it opens the database and closes before
     * returning on the normal path.
     */
    private SQLiteDatabase database = null;
    /**
     * Volatile so the unlocked first check in getInstance sees a fully constructed instance
     * published by another thread.
     */
    private static volatile TrafficDatabase instance = null;

    /**
     * Double-checked locking: the fast path skips the lock once an instance exists, and the second
     * check inside the lock keeps two racing threads from each building one.
     */
    public static TrafficDatabase getInstance(){
        if(instance != null){
            return instance;
        }

        synchronized(TrafficDatabase.class){
            if(instance == null){
                // Built from the application object's context, so the instance does not hold on to
                // any Activity.
                instance = new TrafficDatabase(CcmtApplication.getCcmtApplication());
            }
        }

        return instance;
    }

    private TrafficDatabase(Context context){
        dbHelper = new DatabaseManager(context).getDbHelper();
    }

    /**
     * Closes the helper and clears the singleton, so any later getInstance call creates a new
     * instance and helper.
     */
    public void close(){
        dbHelper.close();
        instance = null;
    }

    /**
     * Description : 获取指定时间段内的所有应用流量数据列表
     */
    public List<TrafficInfo> getTrafficInfoList(long startTime, long endTime) {
        // The result is never null; on an exception it holds the rows read so far, or none.
        List<TrafficInfo> resultList = new ArrayList<>();

        try {
            database = dbHelper.getReadableDatabase();
            // One row per package with mobile and Wi-Fi sums, ordered by Wi-Fi sum descending.
            // trafficAppType is a bare column, so SQLite takes it from one row of each group. With
            // start 1000 and end 2000, times 1000 through 1999 count and 2000 does not.
            Cursor cursor = database.rawQuery("select trafficPackageName,sum(trafficMobile) mb,sum(trafficWifi) wb, trafficAppType from TrafficInfo where trafficTime >= ? and trafficTime < ?  group by trafficPackageName order by wb desc",
                    new String[]{String.valueOf(startTime),String.valueOf(endTime)});
            while (cursor.moveToNext()) {
                TrafficInfo model = new TrafficInfo();
                model.setPackageName(cursor.getString(0));
                model.setMobileTraffic(cursor.getLong(1));
                model.setWifiTraffic(cursor.getLong(2));
                model.setAppType(cursor.getInt(3));
                resultList.add(model);
            }

            if(cursor != null){
                cursor.close();
            }
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.info("NetworkService","getTrafficInfoList stratTime="+ DateTimeUtils.formatDateTime(startTime)+"  endTime="+DateTimeUtils.formatDateTime(endTime)+" list="+resultList.size());
        return resultList;
    }

    /**
     * Type codes 1, 2 and 4 select today's range and 17, 18 and 20 the current month's. Any other
     * code returns null, which the caller treats as no result. The array order of package, start
     * and end matches the three placeholders in the package query.
     */
    private String[] buildQueryArgs(String packageName,int trafficStaticType){
        String[] selectionArgs = null;
        switch (trafficStaticType){
            case 1:
            case 2:
            case 4:
                long[] daterange = DateTimeUtils.getDayRange();
                selectionArgs = new String[]{packageName,String.valueOf(daterange[0]),String.valueOf(daterange[1])};
                break;
            case 17:
            case 18:
            case 20:
                long[] monthRange = DateTimeUtils.getMonthRange();
                selectionArgs = new String[]{packageName,String.valueOf(monthRange[0]),String.valueOf(monthRange[1])};
                break;
        }
        return selectionArgs;
    }

    /**
     * Description : 根据包名获取统计时间段内的应用流量列表
     *
     * @param packageName 应用包名
     */
    public List<TrafficInfo> getTrafficInfoListByPackage(String packageName,int trafficStaticType) {
        // Returns null, not an empty list, for an empty package name or an unrecognised type code.
        // Once the query runs, the result is a list, possibly empty.
        List<TrafficInfo> trafficList = null;
        if(TextUtils.isEmpty(packageName)){
            return trafficList;
        }
        String[] selectionArgs = buildQueryArgs(packageName,trafficStaticType);
        if(selectionArgs == null){
            return trafficList;
        }
        trafficList = new ArrayList<>();
        try {
            database = dbHelper.getReadableDatabase();
            // Rows are returned one per stored timestamp in time order, without summing, so
            // callers get the series rather than a total.
            String querySql = "select  trafficMobile, trafficWifi, trafficTime from TrafficInfo where trafficPackageName = ? and trafficTime >= ? and trafficTime < ?  order by trafficTime";
            Cursor cursor = database.rawQuery(querySql, selectionArgs);
            AppLog.debug("TrafficInfoHelper","getTrafficInfoList sql="+querySql+ "  selectionArgs="+selectionArgs[0]+" "+selectionArgs[1]+" "+selectionArgs[2]);
            while (cursor != null && cursor.moveToNext()) {
                TrafficInfo model = new TrafficInfo();
                model.setPackageName(packageName);
                model.setMobileTraffic(cursor.getLong(0));
                model.setWifiTraffic(cursor.getLong(1));
                model.setTrafficTime(cursor.getLong(2));
                AppLog.debug("TrafficInfoHelper","getTrafficInfoList model="+model);
                trafficList.add(model);
            }

            if(cursor != null){
                cursor.close();
            }
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return trafficList;
    }

    /**
     * Description : 根据包名和时间，将某个数据加入到数据库
     *
     * @param trafficInfo 某条流量对象
     */
    public void saveTrafficInfo(TrafficInfo trafficInfo) {
        // Upserts by package and time: if a row exists, the incoming counts are added to it. For
        // example, stored 100 mobile and 50 Wi-Fi plus incoming 20 and 5 gives 120 and 55.
        // trafficAppType is written only when a new row is inserted.
        try {
            database = dbHelper.getWritableDatabase();

            //查询该应用该时间的数据是否已存在
            String selection = "trafficPackageName = ? and trafficTime = ?";
            String[] selectionArgs = {trafficInfo.getPackageName(), String.valueOf(trafficInfo.getTrafficTime())};
            // Index 1 is trafficMobile and index 2 is trafficWifi, matching the getLong calls
            // below.
            String[] columns = {"trafficPackageName", "trafficMobile", "trafficWifi"};
            Cursor cursor = database.query("TrafficInfo", columns, selection, selectionArgs, null, null, null);

            // Only the first matching row's counts feed the sum.
            if(cursor != null && cursor.moveToNext()){
                long mobileTraffic = trafficInfo.getMobileTraffic() + cursor.getLong(1);
                long wifiTraffic = trafficInfo.getWifiTraffic() + cursor.getLong(2);
                ContentValues row = new ContentValues();
                row.put("trafficMobile", mobileTraffic);
                row.put("trafficWifi", wifiTraffic);
                // The update reuses the lookup selection, so it writes the summed values to every
                // row with this package and time.
                database.update("TrafficInfo", row, selection, selectionArgs);
            } else {
                ContentValues values = new ContentValues();
                values.put("trafficPackageName", trafficInfo.getPackageName());
                values.put("trafficMobile", trafficInfo.getMobileTraffic());
                values.put("trafficWifi", trafficInfo.getWifiTraffic());
                values.put("trafficTime", trafficInfo.getTrafficTime());
                values.put("trafficAppType", trafficInfo.getAppType());
                database.insert("TrafficInfo", null, values);
            }

            if(cursor != null){
                cursor.close();
            }
            database.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Description : 将之前流量信息删除
     *
     * @param deleteTime 删除时间
     */
    public void deleteTrafficBefore(long deleteTime) {

        try {
            database = dbHelper.getWritableDatabase();
            // Strictly less than, so a row stamped exactly at deleteTime is kept.
            String whereClause = "trafficTime < ?";
            String[] whereArgs = {String.valueOf(deleteTime)};
            database.delete("TrafficInfo", whereClause, whereArgs);
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Description :  获取应用某个时间点到另外一个时间点内某种流量类型总共使用的流量
     *
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param trafficType 流量类型（1 移动流量，其他 WIFI流量）
     * @return long 流量值
     */
    public long getUsedTrafficByType(long startTime, long endTime, int trafficType) {
        // Type 1 selects the mobile column and every other value selects Wi-Fi. Only these two
        // fixed names are ever concatenated into the SQL.
        String trafficCol = "trafficWifi";
        if(trafficType == 1){
            trafficCol = "trafficMobile";
        }
        long usedTraffic = 0;

        try {
            database = dbHelper.getReadableDatabase();
            // Per-package sums are added up in the loop below, so the result equals the total over
            // all packages. For example, package sums of 30 and 20 return 50, and the ordering has
            // no effect on the total.
            Cursor cursor = database.rawQuery("select trafficPackageName,sum("+trafficCol+") b from TrafficInfo where trafficTime >= ? and trafficTime < ?  group by trafficPackageName order by b desc",
                    new String[]{String.valueOf(startTime),String.valueOf(endTime)});

            // With no matching rows, or on an exception, the total stays at 0 or at whatever had
            // been added so far.
            while (cursor.moveToNext()) {
                usedTraffic += cursor.getLong(1);
            }

            if(cursor != null){
                cursor.close();
            }
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.info("NetworkService","getUsedTrafficByType stratTime="+ DateTimeUtils.formatDateTime(startTime)+"  endTime="+DateTimeUtils.formatDateTime(endTime)+" trafficType="+trafficType+ "  usedTraffic="+usedTraffic);
        return usedTraffic;
    }
}
