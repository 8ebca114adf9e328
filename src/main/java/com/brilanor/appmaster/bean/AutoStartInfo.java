/*
 * Describes one app's auto-start entry for a list: its label, package, icon, a system flag and
 * whether it is enabled. Equality and hash codes come only from packageName, so a set or map keeps
 * at most one entry per package, no matter how label or enabled differ. The remaining text fields
 * and the receiver list are read only by toString in this class.
 */
package com.brilanor.appmaster.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能：自启动信息
 */
public class AutoStartInfo implements Serializable {

    private static final long serialVersionUID = 462913546590880719L;

    //应用名字
    private String label;
    //应用包名
    private String packageName;
    //应用图标
    private Drawable icon;

    private String name;

    private String packageReceiver;

    /**
     * Starts as an empty list rather than null, so toString prints [] for a fresh object.
     */
    private ArrayList<String> packageReceivers = new ArrayList<>();

    private String desc;  //描述

    private boolean isSystem;

    /**
     * Public as well as reachable through isEnabled and setEnabled, so both paths change the same
     * flag.
     */
    public boolean enabled;



    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isSystem() {
        return isSystem;
    }

    public void setSystem(boolean system) {
        isSystem = system;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Compares packageName alone and dereferences it directly, so packageName must be set on this
     * object before it is compared.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result;

        if (this == obj) {
            result = true;
        } else if (null == obj || getClass() != obj.getClass()) {
            result = false;
        } else {
            AutoStartInfo that = (AutoStartInfo) obj;
            result = packageName.equals(that.packageName);
        }

        return result;
    }

    /**
     * Matches equals by hashing packageName alone; it also needs packageName to be set.
     */
    @Override
    public int hashCode() {
        return packageName.hashCode();
    }

    /**
     * Prints the enabled flag under the label isenable.
     */
    @Override
    public String toString() {
        return "AutoStartInfo{" +
                "label='" + label + '\'' +
                ", packageName='" + packageName + '\'' +
                ", icon=" + icon +
                ", name='" + name + '\'' +
                ", packageReceiver='" + packageReceiver + '\'' +
                ", packageReceivers=" + packageReceivers +
                ", desc='" + desc + '\'' +
                ", isSystem=" + isSystem +
                ", isenable=" + enabled +
                '}';
    }
}
