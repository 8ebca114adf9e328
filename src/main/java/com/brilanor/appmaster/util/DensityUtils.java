package com.brilanor.appmaster.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Unit conversions and screen sizes from the system display metrics, so no Context is needed.
 * dip2px, dipToPx and dpToPx are other names for dp2px.
 */
public class DensityUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Rounds to the nearest pixel, e.g. 10 dp at density 1.5 gives 15 px.
     */
    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dipToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int spToPx(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    public static float px2sp(float px) {
        return px / metrics().scaledDensity;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * The platform's navigation_bar_height dimension, or 0 where the platform has none.
     */
    public static int getNavigationBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
