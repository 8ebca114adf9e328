/*
 * Fetches framework services: the hidden battery statistics binder through reflection, and the
 * public sensor service.
 */
package com.brilanor.appmaster.power;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.util.Log;

import com.android.internal.app.IBatteryStats;

import java.lang.reflect.Method;

public final class FrameworkHelper {
	
	/**
	 * Loads the hidden ServiceManager class with the thread's context class loader, without
	 * running its initializers, and asks it for the "batteryinfo" binder. Any failure is logged
	 * and null is returned, which loadBatteryStats then rejects with IllegalArgumentException.
	 */
	public static IBatteryStats getBatteryStats() {
		IBatteryStats stats = null;
		IBinder binder;
		try {
			Class<?> serviceManager = Class.forName("android.os.ServiceManager", false, Thread.currentThread().getContextClassLoader());
			Method getService = serviceManager.getMethod("getService", String.class);
			binder = (IBinder) getService.invoke(null, "batteryinfo");
			stats = IBatteryStats.Stub.asInterface(binder);
		} catch(Exception e) {
			Log.e("FrameworkHelper", e.getMessage(), e);
		}
		return stats;
	}
	
	public static SensorManager getSensorManager(Context context) {
		if(context == null) {
			throw new IllegalArgumentException();
		}
		// A null context throws IllegalArgumentException instead of being passed on to
		// getSystemService.
		return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE); 
	}
}
