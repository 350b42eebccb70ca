/*
 * Mutable pair of screen dimensions; both start at 0 until set, so readers should handle a value
 * of 0.
 */
package com.lorvilix.model;

public class ScreenSize {
    private int screenWidth;
    private int screenHeight;

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}
