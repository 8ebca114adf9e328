/*
 * Orders TrafficInfo records by descending total of mobile plus wifi traffic, breaking ties by
 * higher mobile and then higher wifi; one stateless shared instance serves every caller.
 */
package com.brilanor.appmaster.view.traffic;

import com.brilanor.appmaster.bean.po.TrafficInfo;

import java.util.Comparator;

final class TrafficInfoComparator implements Comparator {

    private static final TrafficInfoComparator instance = new TrafficInfoComparator();

    private TrafficInfoComparator() {
        //do nothing
    }

    public static Comparator getInstance() {
        return instance;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        TrafficInfo lhsInfo = (TrafficInfo) lhs;
        TrafficInfo rhsInfo = (TrafficInfo) rhs;
        float lhsTotal = lhsInfo.getMobileTraffic() + lhsInfo.getWifiTraffic();
        float rhsTotal = rhsInfo.getMobileTraffic() + rhsInfo.getWifiTraffic();
        if (lhsTotal == rhsTotal) {
            // Example: mobile 8 with wifi 2 and mobile 5 with wifi 5 both total 10; the mobile
            // values differ, so the first record sorts ahead.
            return (lhsInfo.getMobileTraffic() == rhsInfo.getMobileTraffic()) ? Float.compare(rhsInfo.getWifiTraffic(), lhsInfo.getWifiTraffic()) : Float.compare(rhsInfo.getMobileTraffic(), lhsInfo.getMobileTraffic());
        }
        return Float.compare(rhsTotal, lhsTotal);
    }

}
