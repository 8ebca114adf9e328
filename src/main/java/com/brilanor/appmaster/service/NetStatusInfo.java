/*
 * Holds a snapshot of mobile and wifi state, ids, a tag, a stopped flag and a warning type, and
 * compares two snapshots.
 */
package com.brilanor.appmaster.service;

public class NetStatusInfo {

    public boolean mobileEnabled = false;
    public boolean wifiEnabled = false;
    public String mobileId = "";
    public String wifiId = "";
    String tag = "";
    boolean stopped = false;
    public int warnType = -1;

    /**
     * Compares every field, including the package-private tag and stopped. Passing null, or
     * holding a null id or tag, throws NullPointerException.
     */
    public boolean sameAs(NetStatusInfo info) {
        return (mobileEnabled == info.mobileEnabled) && (wifiEnabled == info.wifiEnabled) && (mobileId.equals(info.mobileId)) && (wifiId.equals(info.wifiId)) && (tag.equals(info.tag)) && (stopped == info.stopped) && (warnType == info.warnType);
    }
}
