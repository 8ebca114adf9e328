/*
 * Wraps the hidden BatteryStatsImpl class through reflection, building it from a parcel of
 * serialized statistics. Each accessor looks up its method by name on every call, invokes it on
 * the wrapped object and returns the value. On any failure, whether a missing class, a missing
 * method or an invocation error, it logs and returns 0 or null instead of throwing. If the
 * constructor failed, statsClass stays null, and every later getMethod call throws
 * NullPointerException, which is caught the same way.
 */
package com.brilanor.appmaster.power;

import android.os.BatteryStats;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class BatteryStatsWrapper {

	private Class<?> statsClass;
	
	private Object statsImpl;
	
	/**
	 * The parcel must already be positioned at its start; loadBatteryStats does this with
	 * setDataPosition(0) before calling.
	 */
	public BatteryStatsWrapper(Parcel p) {
		try {
			statsClass = Class.forName("com.android.internal.os.BatteryStatsImpl");
			Constructor<?> constructor = statsClass.getConstructor(Parcel.class);
			statsImpl = constructor.newInstance(p);
		} catch(Exception e) {
			Log.e("BatteryStatsImpl", e.getMessage(), e);
		}
	}
	
	/**
	 * The which argument is passed through unchanged as the statistics category, and
	 * elapsedRealtime as the reference time.
	 */
	public long getBatteryRealtime(long elapsedRealtime, int which) {
		long time = 0;
		try {
			Method method = statsClass.getMethod("computeBatteryRealtime", long.class, int.class);
			time = (Long) method.invoke(statsImpl, elapsedRealtime, which);
		} catch (Exception e) {
			Log.e("BatteryStatsImpl", e.getMessage(), e);
		}
		return time;
	}
	
	public long getBatteryUptime(long elapsedRealtime, int which) {
		long time = 0;
		try {
			Method method = statsClass.getMethod("computeBatteryUptime", long.class, int.class);
			time = (Long) method.invoke(statsImpl, elapsedRealtime, which);
		} catch (Exception e) {
			Log.e("BatteryStatsImpl", e.getMessage(), e);
		}
		return time;
	}
	
	/**
	 * Must be called before the getters are read, as loadBatteryStats does right after
	 * construction. A failure is only logged.
	 */
	public void distributeWork(int which) {
		try {
			Method method = statsClass.getMethod("distributeWorkLocked", int.class);
			method.invoke(statsImpl, which);
		} catch (Exception e) {
			Log.e("BatteryStatsImpl", e.getMessage(), e);
		}
	}
	
	/**
	 * Returns 0 on failure, so averageWirelessPower then counts no mobile bytes.
	 */
	public long getMobileBytesReceived(int which) {
		long bytes = 0;
		try {
			Method method = statsClass.getMethod("getMobileTcpBytesReceived", int.class);
			bytes = (Long) method.invoke(statsImpl, which);
		} catch (Exception e) {
			Log.e("BatteryStatsImpl", e.getMessage(), e);
		}
		return bytes;
	}
	
	public long getMobileBytesSent(int which) {
		long bytes = 0;
		try {
			Method method = statsClass.getMethod("getMobileTcpBytesSent", int.class);
			bytes = (Long) method.invoke(statsImpl, which);
		} catch (Exception e) {
			Log.e("BatteryStatsImpl", e.getMessage(), e);
		}
		return bytes;
	}
	
	/**
	 * Takes no which argument, unlike the byte counters. averageWirelessPower divides the value by
	 * 1000 and treats 0 as "no measured rate".
	 */
	public long getRadioUptime() {
		long bytes = 0;
		try {
			Method method = statsClass.getMethod("getRadioDataUptime");
			bytes = (Long) method.invoke(statsImpl);
		} catch (Exception e) {
			Log.e("BatteryStatsImpl", e.getMessage(), e);
		}
		return bytes;
	}
	
	public long getScreenOnTime(long elapsedTime, int which) {
		long bytes = 0;
		try {
			Method method = statsClass.getMethod("getScreenOnTime", long.class, int.class);
			bytes = (Long) method.invoke(statsImpl, elapsedTime, which);
		} catch (Exception e) {
			Log.e("BatteryStatsImpl", e.getMessage(), e);
		}
		return bytes;
	}
	
	/**
	 * Includes mobile traffic; averageWirelessPower subtracts the mobile bytes from this total to
	 * get the wifi bytes.
	 */
	public long getTotalBytesReceived(int which) {
		long bytes = 0;
		try {
			Method method = statsClass.getMethod("getTotalTcpBytesReceived", int.class);
			bytes = (Long) method.invoke(statsImpl, which);
		} catch (Exception e) {
			Log.e("BatteryStatsImpl", e.getMessage(), e);
		}
		return bytes;
	}
	
	public long getTotalBytesSent(int which) {
		long bytes = 0;
		try {
			Method method = statsClass.getMethod("getTotalTcpBytesSent", int.class);
			bytes = (Long) method.invoke(statsImpl, which);
		} catch (Exception e) {
			Log.e("BatteryStatsImpl", e.getMessage(), e);
		}
		return bytes;
	}
	
	/**
	 * The cast is unchecked. The result is null when the wrapped object could not be built or the
	 * call fails.
	 */
	public SparseArray<? extends BatteryStats.Uid> getUidStats() {
		SparseArray<? extends BatteryStats.Uid> uids = null;
		try {
			Method method = statsClass.getMethod("getUidStats");
			uids = (SparseArray<? extends BatteryStats.Uid>) method.invoke(statsImpl);
		} catch (Exception e) {
			Log.e("BatteryStatsImpl", e.getMessage(), e);
		}
		return uids;
	}
	
	/**
	 * Rebuilds a wrapper from a parcel through the same constructor. newArray returns an array of
	 * nulls of the requested size.
	 */
	public static final Parcelable.Creator<BatteryStatsWrapper> CREATOR = new Parcelable.Creator<BatteryStatsWrapper>() {
	    public BatteryStatsWrapper createFromParcel(Parcel in) {
	        return new BatteryStatsWrapper(in);
	    }
	
	    public BatteryStatsWrapper[] newArray(int size) {
	        return new BatteryStatsWrapper[size];
	    }
	};
	
}
