/*
 * Forwards programme-time checks to DateUtil unchanged, so both classes give identical results.
 */
package com.pelnovel.common.utils;

/** Programme times, as DateUtil reads them. */
public class Tools {
    public static int relativeCurrentSysTime(String startTime, String endTime) {
        return DateUtil.relativeCurrentSysTime(startTime, endTime);
    }

    public static long timeToMillis(String time) {
        return DateUtil.timeToMillis(time);
    }
}
