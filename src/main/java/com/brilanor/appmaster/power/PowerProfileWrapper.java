/*
 * Wraps the hidden PowerProfile class through reflection and reads per-component average power
 * values from it by name. Each getter looks up its method on every call and returns 0 when the
 * profile could not be built or the call fails.
 */
package com.brilanor.appmaster.power;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class PowerProfileWrapper {
	
	/**
	 * Stays null if the class cannot be loaded; every getter then fails inside its try block and
	 * returns 0.
	 */
	private Class<?> profileClass;
	
	private Object profile;
	
	public PowerProfileWrapper(Context context) {
		try {
			profileClass = Class.forName("com.android.internal.os.PowerProfile");
			Constructor<?> constructor = profileClass.getConstructor(Context.class);
			profile = constructor.newInstance(context);
		} catch (Exception e) {
			Log.e("PowerProfile", e.getMessage(), e);
		}
	}
	
	public double getAveragePower(String type) {
		double power = 0.0;
		try {
			Method getAveragePower = profileClass.getMethod("getAveragePower", String.class);
			power = (Double) getAveragePower.invoke(profile, type);
		} catch (Exception e) {
			Log.e("PowerProfile", e.getMessage(), e);
		}
		return power;
	}
	
	/**
	 * Overload with an int level, used for components that have one value per step, such as the
	 * speed steps counted by getSpeedStepCount.
	 */
	public double getAveragePowerAt(String type, int level) {
		double power = 0.0;
		try {
			Method getAveragePower = profileClass.getMethod("getAveragePower", String.class, int.class);
			power = (Double) getAveragePower.invoke(profile, type, level);
		} catch (Exception e) {
			Log.e("PowerProfile", e.getMessage(), e);
		}
		return power;
	}
	
	/**
	 * A result of 0 can mean either no speed steps or a failed call; the two cannot be told apart.
	 */
	public int getSpeedStepCount() {
		int type = 0;
		try {
			Method getNumSpeedSteps = profileClass.getMethod("getNumSpeedSteps");
			type = (Integer) getNumSpeedSteps.invoke(profile);
		} catch (Exception e) {
			Log.e("PowerProfile", e.getMessage(), e);
		}
		return type;
	}
}
