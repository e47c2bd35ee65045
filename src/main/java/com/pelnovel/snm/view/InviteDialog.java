/*
 * Presents a bottom-anchored, full-width sheet of share choices for a Program and carries out the
 * one the user picks. The caller must set the program before the first show, because onCreate cuts
 * the start and end time strings out of it. The share methods then build the message text from
 * those cut times and the program's channel and name. Clicking a choice runs its share method or,
 * for the TV entry, opens InviteActivity, and every handled click dismisses the dialog. ShareSDK
 * reports results through the PlatformActionListener methods, which post codes to a handler that
 * shows a toast.
 */
package com.pelnovel.snm.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.InviteActivity;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.util.T;

import java.util.HashMap;

public class InviteDialog extends Dialog implements View.OnClickListener, PlatformActionListener{
	private static final String TAG="InviteDialog";
	private Context context;
	private Program program;
	private String watchPrefix = "我正在看";
	/**
	 * Hold the two halves of the time range with the opening and closing parentheses already
	 * attached; both stay empty until onCreate fills them.
	 */
	private String startTime = "";
	private String endTime = "";
	
	/**
	 * ShareSDK is initialised here, before any share call can run; the context is kept for toasts
	 * and for starting InviteActivity.
	 */
	public InviteDialog(Context context) {
		super(context, R.style.largeDialog);
		ShareSDK.initSDK(context);
		this.context=context;
	}
	
	/**
	 * Must be called before the dialog is first shown: onCreate and every share path read program
	 * without a null check.
	 */
	public void setProgram(Program program){
		this.program=program;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_invite_choose);
		DisplayMetrics dm = new DisplayMetrics();  
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.timeChooseAnim);
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		Log.e(TAG,"Width: "+screenWidth);
		int screenHeight = dm.heightPixels;
		Log.e(TAG,"Height: "+screenHeight);
		
		// Setting the width to the full display width, together with the bottom gravity above,
		// makes the sheet span the screen edge to edge.
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = screenWidth;
		window.setAttributes(layoutParams);
		
		initDialogListener();
		setCanceledOnTouchOutside(true);
		
		String startString = program.getStartTime();
		String endString = program.getEndTime();
		// Drops the first 11 characters and the last 3, so a 19-character value gives
		// substring(11, 16), which is five characters. A value shorter than 14 characters makes
		// substring throw.
		startTime = "(" + startString.substring(11, startString.length() - 3);
		endTime = endString.substring(11, endString.length() - 3) + ")";
	}

	/**
	 * Sends every option and the cancel button to this dialog's onClick. A view id missing from
	 * dialog_invite_choose gives null, and then setOnClickListener fails.
	 */
	private void initDialogListener(){
		LinearLayout share_tv_lay = (LinearLayout)findViewById(R.id.share_tv_lay);
		share_tv_lay.setOnClickListener(this);
		LinearLayout share_sina_lay = (LinearLayout)findViewById(R.id.share_sina_lay);
		share_sina_lay.setOnClickListener(this);//新浪微博
		LinearLayout share_wx = (LinearLayout)findViewById(R.id.share_wx);
		share_wx.setOnClickListener(this);
		LinearLayout share_wx_friend_lay = (LinearLayout)findViewById(R.id.share_wx_friend_lay);
		share_wx_friend_lay.setOnClickListener(this);//微信好友
		LinearLayout share_zone_lay = (LinearLayout)findViewById(R.id.share_zone_lay);
		share_zone_lay.setOnClickListener(this);//微信朋友圈
		Button btn_cancle = (Button)findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(this);//取消
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			dismiss();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_sina_lay://新浪微博
			sinaBtn();
			dismiss();
			break;
		case R.id.share_wx:
			wxBtn();
			dismiss();
			break;
		// Instead of sharing through ShareSDK, the TV option passes the whole program to
		// InviteActivity as a serializable extra under "detailProgram".
		case R.id.share_tv_lay:
			Intent intent = new Intent(context,InviteActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("detailProgram", program);
			intent.putExtras(bundle);
			context.startActivity(intent);
			dismiss();
			break;
		case R.id.share_zone_lay://微信朋友圈
			qzoneBtn();
			dismiss();
			break;
		case R.id.share_wx_friend_lay://微信好友
			wxFriendBtn();
			dismiss();
			break;
		case R.id.btn_cancle://取消
			dismiss();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Bound to the Looper of the thread that constructs the dialog. onError sends 100 and
	 * onComplete sends 200, and the matching toast is shown when that thread handles the message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				T.showShort(context, "分享失败");
				break;
			case 200:
				T.showShort(context, "分享成功");
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	public void sinaBtn(){
	}
	
	public void qzoneBtn(){
		WechatMoments.ShareParams wechatFriendsParams = new WechatMoments.ShareParams();
		
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setTitle("分享");
        sp.setTitleUrl("http://www.vendor.example");
        sp.setText(watchPrefix + program.getChannelName() + startTime + "-" + endTime + "播出的《" + 
			program.getProgramName() + "》，你也快来看吧！" + "点击下载TV玩家，玩转你的电视：下载http://www.vendor.example/download/tvchat.html");
	}
	
	/**
	 * Builds a message of share type 1 with a title, text and URL. It registers this dialog as
	 * listener so the result reaches onComplete or onError, then shares through the platform
	 * looked up by WechatMoments.NAME.
	 */
	public void wxFriendBtn(){
		WechatMoments.ShareParams wechatFriendsParams = new WechatMoments.ShareParams();
		wechatFriendsParams.setShareType(1);
		wechatFriendsParams.setTitle("分享");
		wechatFriendsParams.setText(watchPrefix + program.getChannelName() + startTime + "-" + endTime + "播出的《" + program.getProgramName() + 
				"》，你也快来看吧！" + "点击下载TV玩家，玩转你的电视：下载http://www.vendor.example/download/tvchat.html");
		wechatFriendsParams.setUrl("www.baidu.com");
		Platform wechats = ShareSDK.getPlatform(WechatMoments.NAME);
		wechats.setPlatformActionListener(this);
		wechats.share(wechatFriendsParams);
	}

	/**
	 * Uses the same text as wxFriendBtn but sets no URL, and shares through the platform looked up
	 * by Wechat.NAME.
	 */
	public void wxBtn(){
		WechatMoments.ShareParams wechatParams = new WechatMoments.ShareParams();
		wechatParams.setShareType(1);
		wechatParams.setText(watchPrefix + program.getChannelName() + startTime + "-" + endTime + "播出的《" + program.getProgramName() + 
				"》，你也快来看吧！" + "点击下载TV玩家，玩转你的电视：下载http://www.vendor.example/download/tvchat.html");
		wechatParams.setTitle("分享");
		Platform wx = ShareSDK.getPlatform(Wechat.NAME);
		wx.setPlatformActionListener(this);
		wx.share(wechatParams);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		handler.sendEmptyMessage(200);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// The throwable is logged before the failure code is sent.
		com.pelnovel.common.utils.Log.d("share", "Throwable=="+throwable);
		handler.sendEmptyMessage(100);
	}
	
}
