/*
 * Only fixes the show style at 2; skipping failed images and starting IA are inherited unchanged
 * from InterstitialShowCallback.
 */
package com.lorvilix.view;

/**
 * Starts IA with show style 2 (full screen) once the ad's image is ready.
 */
class InterstitialFullScreenCallback extends InterstitialShowCallback {

    InterstitialFullScreenCallback(InterstitialBusinssDirector director) {
        super(director, 2);
    }
}
