/*
 * Turns broadcasts from the push service into user-facing notifications. For action 10001 it
 * parses the payload bytes as JSON, maps its PushParams entry with Gson, shows a notification
 * whose tap opens MainActivity, and stores the message locally with status 0. For action 10002 it
 * installs the returned client id as a default HTTP header. The msgId field carries the current
 * message id from onReceive into getDefalutIntent, so it must be set before the notification is
 * built.
 */
package com.pelnovel.snm.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnovel.common.utils.DateUtil;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.MainActivity;
import com.pelnovel.snm.model.HooMsgBean;
import com.pelnovel.snm.model.PushParams;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.StorageUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 接收个推推送的消息
 *
 */
public class PushReceiver extends BroadcastReceiver {
	private String action;
	/**
	 * Written in onReceive before the pending intent is built; getDefalutIntent reads it for the
	 * MSGID extra.
	 */
	private int msgId;
	public static final String PUSH_PARAMS = "PushParams";

	private SharePreferenceUtil share = BaseApplication.getInstance()
			.getSharePreferenceUtil();

	@SuppressLint("InlinedApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		action = bundle.getInt("action") + "";

		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			Log.i("pushMessage", bundle.toString());
			try {
				byte[] payload = bundle.getByteArray("payload");
				if (payload == null) {
					// An absent payload becomes empty bytes, so new JSONObject("") throws, the
					// catch logs it, and no notification or message is produced.
					payload = new byte[0];
				}
				String data = new String(payload);
				JSONObject jsonObject = new JSONObject(data);
				Gson gson = new Gson();
				PushParams pParams = gson.fromJson(
						jsonObject.getString(PUSH_PARAMS),
						new TypeToken<PushParams>() {
						}.getType());
				// Must run before getDefalutIntent is called below, or the intent would carry the
				// previous message's id.
				msgId = pParams.getPayload().getMsgId();
				NotificationManager mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						context);
				mBuilder.setContentTitle(pParams.getTitle())//设置通知栏标题
						.setContentText(pParams.getMessage())
						.setContentIntent(getDefalutIntent(PendingIntent.FLAG_UPDATE_CURRENT,context,pParams)) //设置通知栏点击意图
						.setTicker(pParams.getMessage()) //通知首次出现在通知栏，带上升动画效果的
						.setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
						.setPriority(Notification.PRIORITY_DEFAULT) //设置该通知优先级
						.setAutoCancel(true)//设置这个标志当用户单击面板就可以让通知将自动取消
						.setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
						.setSmallIcon(R.drawable.ic_notification);
				// Each setDefaults call replaces the earlier value rather than adding to it, so
				// the third check is needed to get both sound and vibration; with only one setting
				// on, that one alone applies.
				if(share.getVoice()){
					mBuilder.setDefaults(Notification.DEFAULT_SOUND);
				}
				if(share.getShake()){
					mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
				}
				if(share.getVoice()&&share.getShake()){
					mBuilder.setDefaults(Notification.DEFAULT_ALL);
				}

				// The message id is the notification id, so a second push with the same id
				// replaces the shown notification instead of adding one.
				mNotificationManager.notify(pParams.getPayload().getMsgId(),
						mBuilder.build());

				// 保存消息
				ArrayList<HooMsgBean> beans = new ArrayList<HooMsgBean>();
				HooMsgBean bean = new HooMsgBean();
				bean.setMsgId(msgId);
				// The whole parsed PushParams is stored as JSON text so the message can be rebuilt
				// later; status 0 marks it as new.
				bean.setContent(gson.toJson(pParams));
				bean.setSendTime(DateUtil.getNow());
				bean.setStatus(0);
				beans.add(bean);
				StorageUtil.addMessage(context, beans);
				break;

			} catch (Exception e) {
				e.printStackTrace();
				break;
			}

		case 10002:
			//地推第一次初始化会返回clientId
			String cid = bundle.getString("clientid");
			// Sets the client id as the deviceToken header for later requests made through
			// HttpUtil.
			HttpUtil.addHeader("deviceToken", cid);
			break;
		default:
			break;
		}
	}

	public PendingIntent getDefalutIntent(int flags,Context context,PushParams pParams){
		Intent intent= new Intent(context, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(PUSH_PARAMS, pParams);
		bundle.putString("FLAG", "PUSHRECEIVER");
		bundle.putString("MSGID", msgId+"");
		intent.putExtras(bundle);
		// A unique data URI per call makes each intent distinct, so with the shared request code 1
		// and FLAG_UPDATE_CURRENT, a new push does not overwrite the extras of pending intents
		// already attached to older notifications.
		intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
		// If MainActivity is already in the task, the activities above it are closed and it
		// receives the intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent= PendingIntent.getActivity(context, 1, intent, flags);
		return pendingIntent;
	}

}
