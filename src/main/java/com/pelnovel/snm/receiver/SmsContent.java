package com.pelnovel.snm.receiver;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * On an SMS change, sends the newest inbox message's code to its handler: what=20001, obj=code.
 */
public class SmsContent extends ContentObserver {

	public static final int MSG_SMS_CODE = 20001;

	private static final Uri INBOX = Uri.parse("content://sms/inbox");
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

	private final Activity activity;
	private final Handler handler;

	public SmsContent(Activity activity, Handler handler) {
		super(handler);
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * The code is the message's first run of 4 to 8 digits. A message without one, an empty inbox,
	 * or a refused read (no READ_SMS grant) sends nothing.
	 */
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		String body = null;
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(INBOX, new String[] { "body" }, null,
					null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				body = cursor.getString(0);
			}
		} catch (RuntimeException e) {
			return;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (body == null) {
			return;
		}
		Matcher matcher = CODE.matcher(body);
		if (matcher.find()) {
			Message message = handler.obtainMessage(MSG_SMS_CODE, matcher.group());
			handler.sendMessage(message);
		}
	}
}
