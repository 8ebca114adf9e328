package com.brilanor.appmaster.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Each call builds a new animation, so two views never share one.
 */
public class AnimationUtils2 {

    private static final long DURATION = 500;

    /**
     * Fades the scan progress out when the scan ends, and keeps it hidden afterwards.
     */
    public static Animation scanFinishAnimation() {
        return fadeOut();
    }

    public static Animation fadeIn() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(DURATION);
        return animation;
    }

    public static Animation fadeOut() {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        return animation;
    }
}
