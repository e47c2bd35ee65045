package com.pelnovel.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** Dates as the server writes them ("yyyy-MM-dd HH:mm:ss") and as the screens show them. */
public class DateUtil {
    public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrDate(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    public static String getNow() {
        return getCurrDate(FORMAT);
    }

    /** Today moved by days, in format. */
    public static String nextDay(int days, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(format).format(calendar.getTime());
    }

    public static long timeToMillis(String time, String format) {
        try {
            return new SimpleDateFormat(format).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long timeToMillis(String time) {
        return timeToMillis(time, FORMAT);
    }

    public static String milliSeconds2TimeFormat(long millis, String format) {
        return new SimpleDateFormat(format).format(new Date(millis));
    }

    public static String milliSeconds2TimeFormat(long millis, String format, String timeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
        return sdf.format(new Date(millis));
    }

    /** 0: the programme has not started, 1: it is on now, 2: it has ended. */
    public static int relativeCurrentSysTime(String startTime, String endTime) {
        long now = System.currentTimeMillis();
        if (now < timeToMillis(startTime)) {
            return 0;
        }
        return now < timeToMillis(endTime) ? 1 : 2;
    }

    /** How many days after today the date of time falls (1 tomorrow, 2 the day after). */
    public static int getDateDiff(String time) {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(timeToMillis(time));
        int diff = 0;
        while (day.get(Calendar.YEAR) != today.get(Calendar.YEAR)
                || day.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) {
            int step = day.after(today) ? 1 : -1;
            today.add(Calendar.DAY_OF_MONTH, step);
            diff += step;
        }
        return diff;
    }

    /** The clock time "HH:mm" of a server time. */
    public static String getDateToTime(String time) {
        return milliSeconds2TimeFormat(timeToMillis(time), "HH:mm");
    }

    /** The day "yyyy-MM-dd" of time, read in format. */
    public static String getProgramDate(String time, String format) {
        return milliSeconds2TimeFormat(timeToMillis(time, format), "yyyy-MM-dd");
    }

    /** A server time as the platform's replay requests write it: "yyyyMMddHHmmss". */
    public static String getTVODTime(String time) {
        return milliSeconds2TimeFormat(timeToMillis(time), "yyyyMMddHHmmss");
    }
}
