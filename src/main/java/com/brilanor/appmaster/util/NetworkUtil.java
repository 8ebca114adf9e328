/*
 * Switches mobile data and Wi-Fi on or off and reads their state. Mobile data is changed and read
 * through hidden platform methods called by reflection, with failures printed or swallowed. Wi-Fi
 * uses the public WifiManager calls. stopNet and startNet both go through applyNetStatus, which
 * uses the traffic defend type from StatisticsBeanFactory to decide which radios it touches.
 */
package com.brilanor.appmaster.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class NetworkUtil {

    /**
     * @param context
     * @param status
     * @return void
     * @Title: setMobileData
     * @Description: control the phone net to ON/OFF
     */
    public static void setMobileData(Context context, boolean status) {
        try {
            // Before Lollipop the hidden setter is looked up on ConnectivityManager; from Lollipop
            // on, setDataEnabled on TelephonyManager is used instead. Both are found on the
            // runtime class and made accessible before being invoked.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Method method = conn.getClass().getDeclaredMethod("setMobileDataEnabled", boolean.class);
                method.setAccessible(true);
                method.invoke(conn, status);
            } else {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                Method setDataEnabled = telephonyManager.getClass().getDeclaredMethod("setDataEnabled",
                        boolean.class);
                setDataEnabled.setAccessible(true);
                setDataEnabled.invoke(telephonyManager, status);
            }
        } catch(Exception e) {
            // Any failure, such as a missing method or a refused call wrapped in
            // InvocationTargetException, is printed and dropped, so the caller gets no sign that
            // the change did not happen.
            e.printStackTrace();
        }
    }

    /**
     * @param context
     * @return boolean
     * @Title: isMobileDataEnabled
     * @Description: get the status of mobile data net
     */
    public static boolean isMobileDataEnabled(Context context) {
        // Stays false when the reflective call fails for any reason, so false means either off or
        // unknown.
        boolean isOpen = false;
        ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Looks up getMobileDataEnabled as declared on ConnectivityManager itself, then
            // unboxes the Boolean it returns.
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            isOpen = (Boolean)method.invoke(conn);
        } catch(Exception e) {

        }
        return isOpen;
    }

    /**
     * @param context
     * @param enable
     * @return void
     * @Title: setWifiEnabled
     * @Description: control the phone WIFI to ON/OFF
     */
    public static void setWifiEnabled(Context context, boolean enable) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(enable);
    }

    /**
     * @param context
     * @return boolean
     * @Title: isWifiEnabled
     * @Description: get the WIFI status
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * Asks for both radios off; which of them actually change depends on the defend type.
     */
    public static void stopNet(Context context) {
        AppLog.log("NetworkService", "stopNet ");
        applyNetStatus(context, false, false);
    }

    /**
     * Asks for both radios on, subject to the same defend type choice as stopNet.
     */
    public static void startNet(Context context) {
        AppLog.log("NetworkService", "startNet ");
        applyNetStatus(context, true, true);
    }

    public static void applyNetStatus(Context context, boolean mobileStatus,
                                      boolean wifiStatus) {
        // Type 1 changes both radios, 2 only mobile data and 3 only Wi-Fi. Any other value changes
        // nothing, so stopNet and startNet then only log.
        int mTrafficDefendType = StatisticsBeanFactory.getTrafficDefendType();

        AppLog.log("NetworkService",
                "setNetStatus  mTrafficDefendType=" + mTrafficDefendType + " mobileStatus="
                        + mobileStatus + " wifiStatus=" + wifiStatus

        );

        switch(mTrafficDefendType) {
        case 1:
            setMobileData(context, mobileStatus);
            setWifiEnabled(context, wifiStatus);
            break;
        case 2:
            setMobileData(context, mobileStatus);
            break;
        case 3:
            setWifiEnabled(context, wifiStatus);
            break;
        }
    }

    /**
     * Get default network type.
     */
    public static int getActiveNetworkType(Context context) {

        // Returns the type of the active network, such as ConnectivityManager.TYPE_WIFI or
        // TYPE_MOBILE, only while it is connected. No manager, no active network or a network
        // still connecting all give -1.
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if(connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnected() ? networkInfo.getType() : -1;
    }
}
