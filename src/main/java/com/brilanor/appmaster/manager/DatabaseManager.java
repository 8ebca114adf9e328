/*
 * Wraps a SQLite open helper for one database file that holds a single table of per-app traffic
 * figures, which is created the first time the database is opened.
 */
package com.brilanor.appmaster.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager {

	private TrafficDbHelper dbHelper;
	Context context;

	public DatabaseManager(Context context) {
		this.context = context;
		dbHelper = new TrafficDbHelper(context);
	}

	/**
	 * 获得数据库帮助类
	 */
	public SQLiteOpenHelper getDbHelper() {
		// The constructor already sets the helper, so this only rebuilds it if the field has
		// become null.
		if (dbHelper == null) {
			dbHelper = new TrafficDbHelper(context);
		}
		return dbHelper;
	}

	/**
	 * 流量统计db帮助类,数据库名称固定,表名称固定,且版本为1
	 */
	private class TrafficDbHelper extends SQLiteOpenHelper {

		public TrafficDbHelper(Context context) {
			super(context, "ccmt.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase database) {
			// Table creation runs in a transaction that is committed only if execSQL returns.
			// Otherwise endTransaction rolls it back.
			database.beginTransaction();
			try {
				database.execSQL("create table if not exists TrafficInfo ( _id integer primary key,trafficPackageName text, trafficAppType integer, trafficMobile integer, trafficWifi integer, trafficTime integer)");
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		}

	}

}
