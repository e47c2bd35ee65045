/*
 * Schedules and cancels a wake-up alarm that broadcasts a remind action, carrying the program, to
 * RemindBroadcastReceiver five minutes before a program's start time. Both methods build the same
 * receiver intent, action and request code from the program id, so the cancel call finds the
 * PendingIntent the schedule call registered.
 */
package com.pelnovel.snm.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.receiver.RemindBroadcastReceiver;

public class ReservationUtil {

	public static void reservationProgram(Context context, Program hooProgram) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		String startTime = hooProgram.getStartTime();
		// Subtracts 300000 ms (5 × 60 × 1000), so a program starting at 20:00 rings at 19:55;
		// AlarmManager delivers a trigger time already in the past right away.
		long when = Tools.timeToMillis(startTime) - 1000 * 60 * 5;
		Intent mIntent = new Intent(context, RemindBroadcastReceiver.class);
		mIntent.setAction("com.pelnovel.reservation.remind");
		mIntent.putExtra("HooProgram", hooProgram);
		mIntent.putExtra("ChannelIptvCode", hooProgram.getChannelIptvCode());

		String hooProgramid = hooProgram.getProgramId();
		// A numeric id such as "12345" becomes the request code 12345 directly; any other id, or
		// null (which becomes "null"), falls back to its String hash.
		int code = 0;
		try {
			code = Integer.parseInt(hooProgramid);
		} catch (Exception e) {
			Log.e("ReservationUtil", e.toString());
			code = String.valueOf(hooProgramid).hashCode();
		}
		// FLAG_UPDATE_CURRENT lets a repeat reservation for the same id replace the extras, and
		// set() replaces the earlier alarm for that PendingIntent.
		PendingIntent sender = PendingIntent.getBroadcast(context, code,
				mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, when, sender);
	}
	
	public static void cancelreservationProgram(Context context, Program hooProgram) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent mIntent = new Intent(context, RemindBroadcastReceiver.class);
		mIntent.setAction("com.pelnovel.reservation.remind");
		mIntent.putExtra("HooProgram", hooProgram);
		String hooProgramid = hooProgram.getProgramId();
		int code = 0;
		try {
			code = Integer.parseInt(hooProgramid);
		} catch (Exception e) {
			Log.e("ReservationUtil", e.toString());
			code = String.valueOf(hooProgramid).hashCode();
		}
		// Extras are not part of PendingIntent matching, so the same receiver, action and request
		// code are enough to find the alarm to cancel.
		PendingIntent sender = PendingIntent.getBroadcast(context, code,
				mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(sender);
	}
	

}
