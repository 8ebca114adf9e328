package com.brilanor.appmaster.bean;

/**
 * Whether a newly installed app may use Wi-Fi and mobile data.
 */
public class NetworkState {
    private final boolean wifi;
    private final boolean mobile;

    public NetworkState(boolean wifi, boolean mobile) {
        this.wifi = wifi;
        this.mobile = mobile;
    }

    public boolean isWifi() {
        return wifi;
    }

    public boolean isMobile() {
        return mobile;
    }
}
