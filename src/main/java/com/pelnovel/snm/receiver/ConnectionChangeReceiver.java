package com.pelnovel.snm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * Sends message 307 (offer free traffic) to its handler when the connection turns to mobile data.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	public static final int MSG_MOBILE_NETWORK = 307;

	private final Handler handler;

	public ConnectionChangeReceiver(Handler handler) {
		this.handler = handler;
	}

	/**
	 * The sticky broadcast delivered on registration is the current state, not a change, and is
	 * ignored; so is a change to Wi-Fi or to no network.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (isInitialStickyBroadcast()) {
			return;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			handler.sendEmptyMessage(MSG_MOBILE_NETWORK);
		}
	}
}
