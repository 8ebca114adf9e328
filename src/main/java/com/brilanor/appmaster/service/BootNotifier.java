package com.brilanor.appmaster.service;

import android.content.Context;

import com.brilanor.appmaster.service.RuleAppliers.RuleApplier;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.NetworkUtil;

/**
 * Knows the network interfaces the firewall rules cover and puts the saved rules back after a
 * boot, when the kernel has dropped them.
 */
public class BootNotifier {

    /**
     * iptables interface patterns ("+" matches any suffix) of Wi-Fi and of mobile data.
     */
    public static String[] wifiInterfaces = {"wlan+", "eth+", "tiwlan+", "ra+", "bnep+"};
    public static String[] mobileInterfaces = {"rmnet+", "rmnet_data+", "pdp+", "ppp+", "ccmni+", "uwbr+", "wimax+", "vsnet+", "v4-rmnet+", "clat4+", "wwan+"};

    private static NetStatusInfo sNetStatus;

    /**
     * The switch states of mobile data and Wi-Fi, read again when reload is true.
     */
    public static synchronized NetStatusInfo loadNetStatus(Context ctx, boolean reload) {
        if (reload || sNetStatus == null) {
            NetStatusInfo info = new NetStatusInfo();
            info.mobileEnabled = NetworkUtil.isMobileDataEnabled(ctx);
            info.wifiEnabled = NetworkUtil.isWifiEnabled(ctx);
            sNetStatus = info;
        }
        return sNetStatus;
    }

    public static void notifyBoot(Context ctx, String reason) {
        AppLog.log("CCMTNetworkController", "notifyBoot reason=" + reason);
        loadNetStatus(ctx, true);
        NetworkController.applySavedRules(ctx, false, new RuleApplier());
    }
}
