/*
 * Thin wrapper over Android debug logging; the three-argument form joins category and message with
 * a space.
 */
package com.lorvilix.common;

import android.util.Log;

public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String category, String msg) {
        Log.d(tag, category + " " + msg);
    }
}
