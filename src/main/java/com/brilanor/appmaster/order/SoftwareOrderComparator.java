/*
 * Orders AutoStartInfo entries so enabled apps come before disabled ones and, within the same
 * state, by VersionComparator on their labels. A label containing the filter string resource loses
 * its first character before comparing unless it starts with "3".
 */
package com.brilanor.appmaster.order;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.AutoStartInfo;
import com.brilanor.appmaster.util.VersionComparator;

import java.util.Comparator;

/**
 * 
 * apk应用排序方法
 */
public class SoftwareOrderComparator implements Comparator {

    /**
     * Raw Comparator: both arguments are cast to AutoStartInfo, so any other type throws
     * ClassCastException.
     */
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareOrder((AutoStartInfo) lhs, (AutoStartInfo) rhs);
    }

    /**
     * @param lhs
     * @param rhs
     * @return 比较两个app, <br>
     *         所有开启的排在前面
     */
    public int compareOrder(AutoStartInfo lhs, AutoStartInfo rhs) {
        // Starts at 1 so the disabled-versus-enabled branch, which sets nothing, puts the disabled
        // lhs after rhs.
        int result = 1;
        // Labels are trimmed for comparing only; the apps keep the labels they show.
        String lhsLabel = lhs.getLabel();
        String rhsLabel = rhs.getLabel();
        if (lhs.isEnabled() && !rhs.isEnabled()) {
            result = -1;
        } else if (lhs.isEnabled() && rhs.isEnabled()) {
            // 标签含过滤字符串且不以“3”开头时，去掉首字符后再比较
            if (lhs.getLabel().contains(
                    CcmtApplication.getCcmtApplication().getString(
                            R.string.software_order_filter_app))) {
                if (!lhs.getLabel().startsWith("3")) {
                    // E.g. a matching label "V2.1" is compared as "2.1", while a matching "3.0"
                    // keeps its first character.
                    lhsLabel = lhsLabel.substring(1);
                }
            }
            if (rhs.getLabel().contains(
                    CcmtApplication.getCcmtApplication().getString(
                            R.string.software_order_filter_app))) {
                if (!rhs.getLabel().startsWith("3")) {
                    rhsLabel = rhsLabel.substring(1);
                }
            }
            result = VersionComparator.compareVersions(lhsLabel, rhsLabel);
            // 按照版本号比较
        } else if (!lhs.isEnabled() && rhs.isEnabled()) {

        } else if (!lhs.isEnabled() && !rhs.isEnabled()) {

            // Disabled pairs get the same first-character stripping and version comparison as
            // enabled pairs.
            if (lhs.getLabel().contains(
                    CcmtApplication.getCcmtApplication().getString(
                            R.string.software_order_filter_app))) {
                if (!lhs.getLabel().startsWith("3")) {
                    lhsLabel = lhsLabel.substring(1);
                }
            }
            if (rhs.getLabel().contains(
                    CcmtApplication.getCcmtApplication().getString(
                            R.string.software_order_filter_app))) {
                if (!rhs.getLabel().startsWith("3")) {
                    rhsLabel = rhsLabel.substring(1);
                }
            }
            result = VersionComparator.compareVersions(lhsLabel, rhsLabel);
            // 按照版本号比较
        }
        // Never 0 across differing enabled states: -1 or 1 there, otherwise whatever
        // compareVersions returned.
        return result;
    }
}
