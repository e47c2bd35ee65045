/*
 * Polls the server for new messages every ten seconds while the service runs and acts on each
 * message according to its type. A Timer thread only posts message 0 to mHandler, so the request
 * and all handling of its results run on the thread that created the handler. getMessageList sends
 * the receiver id, and OnGetHomeMessageListener dispatches each returned HooMsgBean to sound or
 * vibration, dialog activities, notifications or broadcasts. saveNewMsgList then stores the whole
 * batch and announces it locally. Voice and shake preferences come from the SharePreferenceUtil
 * fetched in onCreate.
 */
package com.pelnovel.snm.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.pelnovel.snm.model.HooMsgBean;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.common.utils.SystemUtil;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.ConfirBoxBindPhone;
import com.pelnovel.snm.activity.RemindOttBinded;
import com.pelnovel.snm.activity.ShareSdkActivity;
import com.pelnovel.snm.activity.ShowMsgContentActivity;
import com.pelnovel.snm.activity.SplashActivity;
import com.pelnovel.snm.model.MessageList;
import com.pelnovel.snm.model.Project;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 消息服务
 */
public class HooMessageService extends Service {
	private final String TAG = "HooMessageService";

	/**
	 * Created in onCreate and cancelled in onDestroy; without the cancel, the task would keep
	 * firing after the service stops.
	 */
	private Timer timer; // 定时查询消息
	private String userId;
	private SharePreferenceUtil share;

	/**
	 * A Handler built without an explicit Looper binds to the thread that constructs the service,
	 * so timer ticks are moved off the timer thread here; what 0 is the only code acted on.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getMessageList();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// share must be set before the timer starts, because every poll reads the ids from it.
		share = BaseApplication.getInstance().getSharePreferenceUtil();
		timer = new Timer();
		// The first run is immediate (delay 0), and later runs follow every 10000 ms (1000*10).
		timer.schedule(new TimerTask() {
			public void run() {
				Log.v(TAG, "HooHomeService TimerTask for every 10 seconds");
				mHandler.sendEmptyMessage(0);
			}
		}, 0, 1000*10);
		Log.i(TAG, "startService onCreate");
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is started, not bound: returning null means clients cannot bind to it.
		return null;
	}

	private void getMessageList() {
		ResponseHandler<MessageList> handler = new ResponseHandler<MessageList>(MessageList.class);
		handler.setOnHttpResponseListener(new OnGetHomeMessageListener());
		// The logged-in user id wins and the subscriber id is the fallback; with neither set, no
		// request is sent on that tick.
		userId = share.getUserId();
		if (TextUtils.isEmpty(userId)) {
			userId = share.getSubscriberId();
		}
		if (!TextUtils.isEmpty(userId)) {
			Log.v(TAG, "UserID :" + userId);
			String postPara = "receiveId=" + userId;
			Log.w(TAG, "消息轮询中:" + HooPhoneConstant.getURL(40001) + "?" + postPara);
			// The receiver id travels as a query string on a POST to endpoint 40001, and the
			// listener attached above handles the reply.
			HttpUtil.post(HooPhoneConstant.getURL(40001) + "?" + postPara, handler);
		}
	}

	private class OnGetHomeMessageListener implements OnHttpResponseListener {

		@Override
		public void onStart() {

		}

		@Override
		public void onProgress(int progress, int max) {

		}

		@Override
		public void onSuccess(HooHttpResponse response) {
			ResponseHeader header = response.getHeader();
			int rc = header.getRc();
			String rm = header.getRm();
			// Only rc 0 is treated as success; any other code is just logged together with its
			// message.
			if (rc == 0) {
				MessageList msgList = (MessageList) response.getBody();
				ArrayList<HooMsgBean> msgArrayList = msgList.getMsgList();
				if (msgArrayList != null) {
					Log.i(TAG, "获取新消息列表成功,数量：" + msgArrayList.size());
					for (int i = 0; i < msgArrayList.size(); i++) {
						HooMsgBean bean = msgArrayList.get(i);
						// msgType------1静默、2确认框、3全屏广告、4通知栏、5消息中心、6私信
						if (bean.getMsgType() == 1) {
							if (share.getVoice()) {
								Util.playVoice(HooMessageService.this);
							}
							if (share.getShake()) {
								Util.Vibrate(HooMessageService.this, 300);
							}
						} else if (bean.getMsgType() == 2) {
							// Type 2 opens a dialog activity from the service context, which
							// requires FLAG_ACTIVITY_NEW_TASK, and passes the bean under the key
							// HooMsgBean.
							Intent intent = new Intent(BaseApplication.getInstance(), ConfirBoxBindPhone.class);
							Bundle bundle = new Bundle();
							bundle.putParcelable("HooMsgBean", bean);					
							intent.putExtras(bundle); 
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							BaseApplication.getInstance().startActivity(intent);
							Intent msgintent = new Intent("NCBroadcastBind");
							sendBroadcast(msgintent);
						} else if (bean.getMsgType() == 4) {
							 showNotification(bean);
						} else if (bean.getMsgType() == 6) {
							// Type 6 sends the same bind broadcast, but before starting
							// RemindOttBinded, and its bean key is hooMsgbean with a lower-case m,
							// which the receiving activity must match.
							Intent msgintent = new Intent("NCBroadcastBind");
							sendBroadcast(msgintent);
							Intent intent = new Intent(BaseApplication.getInstance(), RemindOttBinded.class);           
							Bundle bundle = new Bundle();
							bundle.putParcelable("hooMsgbean", bean);				
							intent.putExtras(bundle); 
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							BaseApplication.getInstance().startActivity(intent);
						} else if (bean.getMsgType() == 7) {
							// Type 7 removes stored messages whose group id equals the sender id,
							// after the bind broadcast.
							Intent msgintent = new Intent("NCBroadcastBind");
							sendBroadcast(msgintent);
							SystemUtil.deleteMsgByGroupId(BaseApplication.getInstance(), bean.getSenderId());
						}
					}
				}
				// Every bean is saved, including types with no branch above (such as 3 and 5) and
				// types already acted on.
				saveNewMsgList(msgArrayList);
			} else {
				Log.e(TAG, "获取新消息失败:" + "RC=" + rc + "RM=" + rm);
			}
		}

		@Override
		public void onError(int statusCode, Throwable error, String content) {
			Log.e(TAG, "获取新消息失败" + error);
		}

		@Override
		public void onEnd() {

		}
	}

	private void saveNewMsgList(ArrayList<HooMsgBean> msgArrayList) {
		// A null or empty list neither writes to storage nor broadcasts.
		if (msgArrayList != null && msgArrayList.size() > 0) {
			Log.i("GetMessage", "保存新消息：" + msgArrayList.size());
			SystemUtil.addMessage(getApplication(), msgArrayList);
			Intent msgintent = new Intent("NCBroadcastNewMsg");
			msgintent.setPackage(getPackageName());
		    msgintent.putExtra("saveMessage", msgArrayList);
		    // LocalBroadcastManager delivers NCBroadcastNewMsg only to receivers registered with
		    // it in this process; they get the full list under saveMessage.
		    LocalBroadcastManager.getInstance(this).sendBroadcast(msgintent);
		}
	}

	@SuppressLint("NewApi")
	public void showNotification(HooMsgBean bean) {
		Intent intent = new Intent();
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);  
	    // getRunningTasks(1) returns at most the foreground task, and its top activity decides
	    // whether the app is already on screen.
	    List<ActivityManager.RunningTaskInfo> tasksInfo = manager.getRunningTasks(1);
	    if (tasksInfo.size() > 0) {
	    	// With an app activity on top, contentType 6 opens ShareSdkActivity with share extras
	    	// and every other type opens ShowMsgContentActivity; otherwise the app is started
	    	// through SplashActivity.
	    	if (tasksInfo.get(0).topActivity.getClassName().contains("com.pelnovel.snm.activity")) {
	    		if (bean.getContentType() == 6) {
					intent.setClass(HooMessageService.this, ShareSdkActivity.class);
					putShareExtras(intent, bean);
				} else {
					intent.setClass(HooMessageService.this, ShowMsgContentActivity.class);
				}
	    	} else {
	    		intent.setClass(HooMessageService.this, SplashActivity.class);
	    	}
	    } else {
	    	intent.setClass(HooMessageService.this, SplashActivity.class);
	    }
	    Bundle bundle = new Bundle();
        bundle.putParcelable("msgBean", bean);	     
        intent.putExtras(bundle); 
        // NEW_TASK allows the launch from outside an activity, and CLEAR_TOP brings an existing
        // instance of the target forward by closing the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = null;
        // Below API 16, Notification.Builder has no build(), so getNotification() is used; both
        // branches otherwise set the same fields.
        if (Build.VERSION.SDK_INT < 16) {
        	Notification.Builder builder = new Notification.Builder(HooMessageService.this)  
            .setContentTitle(bean.getSubject())  
            .setContentText(bean.getContent())  
            .setSmallIcon(R.drawable.ic_logo)  
            .setAutoCancel(true)  
            .setContentIntent(PendingIntent  
                    .getActivity(HooMessageService.this, 0, intent,  
                            PendingIntent.FLAG_UPDATE_CURRENT));  
        	notification = builder.getNotification();
        	// Sound is assigned and vibration is OR-ed in, so with both preferences on, defaults
        	// holds both flags.
        	if (share.getVoice()) {
        		notification.defaults = Notification.DEFAULT_SOUND;
        	}
        	if (share.getShake()) {
        		notification.defaults |= Notification.DEFAULT_VIBRATE;
        	}
        } else {
        	notification = new Notification.Builder(HooMessageService.this)  
            .setContentTitle(bean.getSubject())  
            .setContentText(bean.getContent())  
            .setSmallIcon(R.drawable.ic_logo)  
            .setAutoCancel(true)  
            .setContentIntent(PendingIntent  
                    .getActivity(HooMessageService.this, 0, intent,  
                            PendingIntent.FLAG_UPDATE_CURRENT)).build();
        	if (share.getVoice()) {
        		notification.defaults = Notification.DEFAULT_SOUND;
        	}
        	if (share.getShake()) {
        		notification.defaults |= Notification.DEFAULT_VIBRATE;
        	}
        }
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);  
        // The message id, cast to int, is the notification id, so a later message with the same id
        // replaces the earlier notification; ids beyond int range wrap on the cast.
        nm.notify((int) bean.getMsgId(), notification);
	}

	/** ShareSdkActivity opens a share message by its link ("RecommendContentUrl") and its Project ("project"). */
	public static void putShareExtras(Intent intent, HooMsgBean bean) {
		// The Project mirrors the bean: the url becomes the link, the subject the name and the
		// content the text.
		Project project = new Project();
		project.setActLinkUrl(bean.getUrl());
		project.setActName(bean.getSubject());
		project.setActContent(bean.getContent());
		intent.putExtra("RecommendContentUrl", bean.getUrl());
		intent.putExtra("project", project);
	}
}
