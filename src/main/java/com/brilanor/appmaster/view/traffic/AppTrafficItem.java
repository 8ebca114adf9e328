/*
 * Pairs an app's info with its traffic figures, plus row flags that start selected and expanded.
 */
package com.brilanor.appmaster.view.traffic;

import com.brilanor.appmaster.bean.AppInfo;
import com.brilanor.appmaster.bean.po.TrafficInfo;

public class AppTrafficItem {
    public AppInfo appInfo;
    public TrafficInfo trafficInfo;
    public boolean selected = true;
    public boolean expanded = true;
}
