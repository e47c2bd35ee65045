/*
 * Static helpers: MD5 and URL encoding over UTF-8, map-to-JSON through Gson, and two time helpers
 * that pass straight through to DateUtil.
 */
package com.pelnovel.snm.util;

import com.google.gson.Gson;
import com.pelnovel.common.utils.DateUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/** Digests, encodings and programme times used by the reports and the schedules. */
public class Tools {

    /** The MD5 of text as 32 lowercase hex digits. */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, so %032x pads the result back to 32 digits; a
            // digest starting with byte 0x0a yields a leading 0.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must support MD5 and UTF-8, so this path is not expected. It is
            // wrapped unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static String encodeToURL(String text) {
        try {
            // Applies form encoding, so spaces become + rather than %20.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hashMapToJson(HashMap<String, String> map) {
        return new Gson().toJson(map);
    }

    public static int relativeCurrentSysTime(String startTime, String endTime) {
        return DateUtil.relativeCurrentSysTime(startTime, endTime);
    }

    public static long timeToMillis(String time) {
        return DateUtil.timeToMillis(time);
    }
}
