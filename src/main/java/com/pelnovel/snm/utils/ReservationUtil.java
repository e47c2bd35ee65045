/*
 * Sets and cancels wake-up alarms that fire RemindBroadcastReceiver with action
 * com.pelnovel.reservation.remind for a program. Both methods build the same Intent and request
 * code, because AlarmManager.cancel only finds an alarm whose PendingIntent matches the one used
 * to set it.
 */
package com.pelnovel.snm.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelnovel.common.utils.Log;
import com.pelnovel.common.utils.Tools;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.receiver.RemindBroadcastReceiver;

public class ReservationUtil {
	/**
	 * @Description：预约提醒
	 * @param context,hooProgram
	 * @return void
	 */
	public static void reservationProgram(Context context,
			Program hooProgram) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		String startTime = hooProgram.getStartTime();
		// The value is an absolute wall-clock time: the start time minus 300000 ms, so the
		// reminder fires five minutes before the program; a time already past fires at once.
		long delay = Tools.timeToMillis(startTime) - 5 * 60 * 1000;
		Intent intent = new Intent(context, RemindBroadcastReceiver.class);
		intent.setAction("com.pelnovel.reservation.remind");
		intent.putExtra("HooProgram", hooProgram);
		String programId = hooProgram.getProgramId();
		int requestCode = 0;
		try {
			// A numeric id such as 1024 gives request code 1024; a non-numeric or null id falls
			// back to the hash code of its string form (null hashes as "null"), so distinct
			// programs get distinct PendingIntents unless their hashes collide.
			requestCode = Integer.parseInt(programId);
		} catch (Exception e) {
			Log.e("ReservationUtil", e.toString());
			requestCode = String.valueOf(programId).hashCode();
		}
		PendingIntent sender = PendingIntent.getBroadcast(context, requestCode,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, delay, sender);
	}

	/**
	 * @Description：取消预约提醒
	 * @param context,hooProgram
	 * @return void
	 */
	public static void cancelreservationProgram(Context context,
			Program hooProgram) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, RemindBroadcastReceiver.class);
		intent.setAction("com.pelnovel.reservation.remind");
		intent.putExtra("HooProgram", hooProgram);
		String programId = hooProgram.getProgramId();
		int requestCode = 0;
		try {
			requestCode = Integer.parseInt(programId);
		} catch (Exception e) {
			Log.e("ReservationUtil", e.toString());
			requestCode = String.valueOf(programId).hashCode();
		}
		PendingIntent sender = PendingIntent.getBroadcast(context, requestCode,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(sender);
	}
}
