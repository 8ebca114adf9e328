/*
 * Plain holder pairing a label and drawable icon with a checked flag.
 */
package com.brilanor.appmaster.bean.appdata;

import android.graphics.drawable.Drawable;

public class AppIcon {
    public String label;
    public Drawable icon;
    public boolean isChecked;
}
