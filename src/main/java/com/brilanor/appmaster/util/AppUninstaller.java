package com.brilanor.appmaster.util;

import com.brilanor.appmaster.bean.AppInfo;

/**
 * Uninstalls apps through the root shell.
 */
public class AppUninstaller {

    /**
     * Returns info when the app was uninstalled, else null. keepData keeps its data ("pm
     * uninstall -k").
     */
    public static AppInfo uninstall(AppInfo info, boolean keepData) throws InterruptedException {
        String command = "pm uninstall " + (keepData ? "-k " : "") + info.getPackname();
        return ShellUtil.execute(new String[]{command}, true) ? info : null;
    }
}
