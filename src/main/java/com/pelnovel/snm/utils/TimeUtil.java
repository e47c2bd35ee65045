/*
 * Computes minute differences between timestamps in the "yyyy-MM-dd HH:mm:ss" pattern, parsed in
 * the default time zone; any parse failure is logged and yields 0.
 */
package com.pelnovel.snm.utils;

import com.pelnovel.common.utils.Log;

import java.text.SimpleDateFormat;

public class TimeUtil {
	public static int getTimeRange(String startTime, String endTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Each time is floored to whole minutes before subtracting, so 10:00:30 to 10:05:10
			// gives 5, and an end before the start gives a negative value.
			long s = sdf.parse(startTime).getTime() / 1000 / 60;
			long e = sdf.parse(endTime).getTime() / 1000 / 60;
			return (int) (e - s);
		} catch (Exception e) {
			Log.e("Tools", e.toString());
			return 0;
		}

	}

	public static int getTimeProgress(String startTime, String endTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			long s = sdf.parse(startTime).getTime() / 1000 / 60;
			long e = sdf.parse(endTime).getTime() / 1000 / 60;
			long now = System.currentTimeMillis() / 1000 / 60;

			// Outside the window the result is 0, the same as exactly at the start.
			if (now < s || now > e) {
				return 0;
			} else {
				return (int) (now - s);
			}
		} catch (Exception e) {
			Log.e("Tools", e.toString());
			return 0;
		}
	}
}
