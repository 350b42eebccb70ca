/*
 * Builds the ad enter and exit animations. The fade lasts one second, and every slide lasts 500
 * ms, measured in multiples of the view's own size.
 */
package com.lorvilix.common;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 广告进出场动画
 */
public class AnimationFactory {

    /** 淡入 */
    public static Animation createAnimation() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(1000);
        return animation;
    }

    /** 自上而下滑入 */
    public static Animation createAlternateAnimation() {
        return slide(0f, 0f, -1f, 0f);
    }

    public static Animation nextInAnimation() {
        return slide(1f, 0f, 0f, 0f);
    }

    public static Animation nextOutAnimation() {
        return slide(0f, -1f, 0f, 0f);
    }

    public static Animation previousInAnimation() {
        return slide(-1f, 0f, 0f, 0f);
    }

    public static Animation previousOutAnimation() {
        return slide(0f, 1f, 0f, 0f);
    }

    /**
     * Offsets are fractions of the view's own width and height, so 1f on X is one full width to
     * the right and -1f on Y is one full height above. For example, nextOut goes from 0 to -1 on X
     * and slides the view off to the left, while nextIn brings the next view in from the right.
     */
    private static Animation slide(float fromX, float toX, float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }
}
