/*
 * Reads and changes device settings through Android platform APIs: Bluetooth on the default
 * adapter, the GPS location provider, mobile data through a reflective getter, master auto-sync,
 * vibrate ringer mode, screen-off timeout and screen brightness. Each call acts at once and keeps
 * no state between calls.
 */
package com.brilanor.appmaster.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Method;

public class SystemSettingsUtil {
	public static void setBluetoothEnabled(Boolean enabled) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

		// getDefaultAdapter returns null on devices without Bluetooth, where nothing happens;
		// enabled must not be null, because it is unboxed.
		if (adapter != null) {
			if (enabled) {
				adapter.enable();
			} else {
				adapter.disable();
			}
		}
	}

	public static boolean disableBluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

		if (adapter != null) {
			return adapter.disable();
		}
		return false;
	}

	public static boolean isLocationEnabled(Context context) {
		ContentResolver resolver = context.getContentResolver();
		boolean enabled = Settings.Secure.isLocationProviderEnabled(resolver,
				LocationManager.GPS_PROVIDER);
		return enabled;
	}

	public static boolean isMobileDataEnabled(ConnectivityManager manager) {
		Class<?> manClass = manager.getClass();
		Boolean enabled = null;
		try {
			// The getter is looked up by name on the runtime class; if it is missing or fails, the
			// trace is printed and false is returned, as it is for a null result.
			Method getMobileDataEnabled = manClass.getMethod(
					"getMobileDataEnabled", null);
			enabled = (Boolean) getMobileDataEnabled.invoke(manager, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return enabled != null && enabled;
	}

	public static void setAutoSync(boolean enabled) {
		ContentResolver.setMasterSyncAutomatically(enabled);
	}

	public static boolean isVibrateMode(Context context, AudioManager manager) {
		boolean enabled = manager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
		return enabled;
	}

	public static void setScreenOffTimeout(Context context,
			int screenOffTimeout) {
		try {
			ContentResolver resolver = context.getContentResolver();
			// A refused write here is caught and printed, unlike the brightness write below.
			Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT,
					screenOffTimeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setScreenBrightness(Activity activity, TextView showText,
			int progress) {
		// progress is on a 0 to 255 scale. The window gets it as a fraction, so 128 gives about
		// 0.502; the system setting gets the raw value; and the label shows integer percent, 128 *
		// 100 / 255 = 50%.
		if (progress <= 1) {
			progress = 1;
		}

		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.screenBrightness = progress / 255f;
		activity.getWindow().setAttributes(params);

		Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, progress);

		if (showText != null) {
			int pros = (progress * 100) / 255;
			showText.setText(pros + "%");
		}
	}
}
