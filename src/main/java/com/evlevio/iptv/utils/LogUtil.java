/*
 * A thin layer over android.util.Log that prefixes each message with its source and writes it
 * under one of two fixed tags. Every method is gated by isDebug, which always returns true here,
 * so all calls log. The s methods log at error level under the second tag and add no source
 * prefix.
 */
package com.evlevio.iptv.utils;

import android.util.Log;

public class LogUtil {
    private static String tag = "iptv_sdk";
    private static String s_tag = "iptv_sdk_s";
    private static boolean isDebug() {
        return true;
    }

    public static void d(String source, String msg) {
        if (LogUtil.isDebug()) {
            Log.d(LogUtil.tag, source + ": " + msg);
        }
    }
    /**
     * The object is joined by string concatenation, so a null argument logs as "null".
     */
    public static void d(String source, Object o) {
        if (LogUtil.isDebug()) {
            Log.d(LogUtil.tag, source + ": " + o);
        }
    }
    public static void d(String source, String msg, Throwable tr) {
        if (LogUtil.isDebug()) {
            Log.d(LogUtil.tag, source + ": " + msg,tr);
        }
    }

    public static void i(String source, String msg) {
        if (LogUtil.isDebug()) {
            Log.i(LogUtil.tag, source + ": " + msg);
        }
    }

    public static void e(String source, String msg) {
        if (LogUtil.isDebug()) {
            Log.e(LogUtil.tag, source + ": " + msg);
        }
    }
    public static void e(String source, String msg,Throwable tr) {
        if (LogUtil.isDebug()) {
            Log.e(LogUtil.tag, source + ": " + msg,tr);
        }
    }

    public static void w(String source, String msg) {
        if (LogUtil.isDebug()) {
            Log.w(LogUtil.tag, source + ": " + msg);
        }
    }
    /**
     * Logs at error level no matter what the message is, under the separate s_tag so these lines
     * can be filtered apart.
     */
    public static void s(String msg) {
        if (LogUtil.isDebug()) {
            Log.e(LogUtil.s_tag, msg);
        }
    }
    public static void s(String msg,Throwable tr) {
        if (LogUtil.isDebug()) {
            Log.e(LogUtil.s_tag, msg,tr);
        }
    }
}
