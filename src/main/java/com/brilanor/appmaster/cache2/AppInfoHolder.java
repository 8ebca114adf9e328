/*
 * Holds one process-wide, mutable list of AppInfo that stays null until some code assigns it.
 */
package com.brilanor.appmaster.cache2;

import com.brilanor.appmaster.bean.AppInfo;

import java.util.List;

public class AppInfoHolder {

    public static List<AppInfo> apps = null;

}
