/*
 * Builds drawables in code: a rounded shape in a solid color or a fixed light gradient, a
 * pressed/normal state selector, and a single-layer green bar that clips horizontally for use as a
 * progress indicator.
 */
package com.lorvilix.common;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableFactory {

    @SuppressLint("NewApi")
    public static GradientDrawable createRoundedDrawable(int bgColor, int radius, boolean iscircle) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        // With iscircle set, bgColor is ignored and the shape gets a linear gradient from a fixed
        // light tint to opaque white; the gradient radius only affects radial gradients.
        if (iscircle) {
            drawable.setGradientRadius(60);
            drawable.setColors(new int[]{Color.parseColor("#dce7da"), 0xFFFFFFFF});
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        } else {
            drawable.setColor(bgColor);
        }
        return drawable;
    }

    public static StateListDrawable createStateDrawable(Drawable pressedDrawable, Drawable normalDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed entry must be added first: a StateListDrawable uses the first matching state
        // set, and the empty set added next matches every state. The pressed look also requires
        // the enabled state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                pressedDrawable);
        stateListDrawable.addState(new int[]{},
                normalDrawable);
        return stateListDrawable;
    }

    public static LayerDrawable createProgressDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(0);
        drawable.setColor(Color.rgb(83, 189, 76));
        // The clip shows a share of the width equal to its level out of 10000, so a level of 5000
        // reveals half the bar.
        ClipDrawable perDrawable = new ClipDrawable(drawable, 2, ClipDrawable.HORIZONTAL);
        Drawable[] drawArray = new Drawable[]{perDrawable};
        LayerDrawable layer = new LayerDrawable(drawArray);
        return layer;
    }

}
