/*
 * Wall-clock time helpers in milliseconds.
 */
package com.lorvilix.common;

public class TimeUtil {

    /** 当前时间，毫秒 */
    public static long now() {
        return System.currentTimeMillis();
    }

    /** 距离某时刻已过去的毫秒数 */
    public static long elapsedSince(Long time) {
        // A null time throws NullPointerException on unboxing.
        return now() - time;
    }
}
