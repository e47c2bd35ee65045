/*
 * Checks that relativeCurrentSysTime returns 0 when both times of a window lie ahead, 1 when now
 * lies between them and 2 when both have passed.
 */
package com.pelnovel.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilTest {
    /**
     * Formats now shifted by whole minutes; at(-30) is half an hour ago.
     */
    private static String at(long offsetMinutes) {
        return DateUtil.milliSeconds2TimeFormat(System.currentTimeMillis() + offsetMinutes * 60000, DateUtil.FORMAT);
    }

    @Test
    public void relativeCurrentSysTimeTellsComingPlayingAndEnded() {
        assertEquals(0, DateUtil.relativeCurrentSysTime(at(30), at(90)));
        assertEquals(1, DateUtil.relativeCurrentSysTime(at(-30), at(30)));
        assertEquals(2, DateUtil.relativeCurrentSysTime(at(-90), at(-30)));
    }
}
