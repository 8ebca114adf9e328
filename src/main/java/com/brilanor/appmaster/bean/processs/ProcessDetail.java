package com.brilanor.appmaster.bean.processs;

import android.graphics.drawable.Drawable;

/**
 * Every non-Drawable field is a boxed type and starts null until set. The Boolean getters below
 * can return null, and using them directly in a condition then throws NullPointerException on
 * unboxing.
 */
public class ProcessDetail {
    private String  label;
    private String  packageName;
    private String  versionName;
    private Integer uid;
    private Boolean system;
    private Boolean running;
    private Long    cacheSize;
    private Drawable icon;
    private Boolean  selected;

    /**
     * May return null when setSelected was never called.
     */
    public Boolean isSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @return the icon
     */
    public Drawable getIcon() {
        return icon;
    }

    /**
     * @param icon the icon to set
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * @return the packageName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * @param packageName the packageName to set
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * @return the versionName
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * @param versionName the versionName to set
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * @return the uid
     */
    public Integer getUid() {
        return uid;
    }

    /**
     * @param uid the uid to set
     */
    public void setUid(Integer uid) {
        this.uid = uid;
    }

    /**
     * @return the system
     */
    public Boolean isSystem() {
        return system;
    }

    /**
     * @param system the system to set
     */
    public void setSystem(Boolean system) {
        this.system = system;
    }

    /**
     * @return the running
     */
    public Boolean isRunning() {
        return running;
    }

    /**
     * @param running the running to set
     */
    public void setRunning(Boolean running) {
        this.running = running;
    }

    /**
     * @return the cacheSize
     */
    public Long getCacheSize() {
        return cacheSize;
    }

    /**
     * @param cacheSize the cacheSize to set
     */
    public void setCacheSize(Long cacheSize) {
        this.cacheSize = cacheSize;
    }

}
