/*
 * Shows a bottom-anchored, full-width sheet of share choices for a Media item and performs the
 * chosen share through ShareSDK. setMedia must be called before a choice is clicked, since each
 * share method reads the media name. The message text joins the user's name from the shared
 * preference utility with the media name, and it is only set when that name is non-empty. Each
 * handled click runs its share method and then dismisses the dialog. Results come back through the
 * PlatformActionListener methods, which post codes to a handler that shows a toast.
 */
package com.pelnovel.snm.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.pelnovel.snm.model.Media;
import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.util.T;

import java.util.HashMap;

public class MovieInviteDialog extends Dialog implements View.OnClickListener,PlatformActionListener {

	private static final String TAG = "InviteDialog";
	private Context context;
	private Media media;
	private String shareInfoPrefix = "分享信息：";
	
	/**
	 * ShareSDK is initialised before any share method can run; the context is kept for the toasts.
	 */
	public MovieInviteDialog(Context context) {
		super(context, R.style.largeDialog);
		ShareSDK.initSDK(context);
		this.context = context;
	}
	
	/**
	 * Must be set before any share option is clicked, because each share method calls
	 * media.getMediaName() without a null check.
	 */
	public void setMedia(Media media){
		this.media = media;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_movie_share);
		DisplayMetrics dm = new DisplayMetrics();
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		Log.e(TAG, "Width: " + screenWidth);
		int screenHeight = dm.heightPixels;
		Log.e(TAG, "Height: " + screenHeight);

		// The width is set to the full display width and gravity is bottom, so the sheet spans the
		// screen at its lower edge.
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = screenWidth;
		window.setAttributes(layoutParams);

		initDialogListener();
		setCanceledOnTouchOutside(true);
	}

	/**
	 * No cancel button is wired here, so the dialog closes only through a choice, the back key, or
	 * a touch outside it.
	 */
	private void initDialogListener() {
		LinearLayout share_sina_lay = (LinearLayout) findViewById(R.id.movie_share_sina_lay);
		share_sina_lay.setOnClickListener(this);// 新浪微博
		LinearLayout share_wx = (LinearLayout) findViewById(R.id.movie_share_wx);
		share_wx.setOnClickListener(this);
		LinearLayout share_wx_friend_lay = (LinearLayout) findViewById(R.id.movie_share_friend_lay);
		share_wx_friend_lay.setOnClickListener(this);// 微信好友
		LinearLayout share_zone_lay = (LinearLayout) findViewById(R.id.movie_share_zone_lay);
		share_zone_lay.setOnClickListener(this);// 微信朋友圈
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.movie_share_sina_lay:// 新浪微博
			sinaBtn();
			dismiss();
			break;
		case R.id.movie_share_wx:
			wxBtn();
			dismiss();
			break;
		case R.id.movie_share_zone_lay:// 微信朋友圈
			qzoneBtn();
			dismiss();
			break;
		case R.id.movie_share_friend_lay:// 微信好友
			wxFriendBtn();
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Bound to the Looper of the thread that builds the dialog. onError sends 100 and onComplete
	 * sends 200, and the matching toast is shown when that thread handles the message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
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

	public void sinaBtn() {
	}

	public void qzoneBtn() {
		WechatMoments.ShareParams wechatFriendsParams = new WechatMoments.ShareParams();

		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setTitle("分享");
		sp.setTitleUrl("http://www.vendor.example");
		// TextUtils.isEmpty treats null and "" alike, so an unnamed media item leaves the text
		// unset.
		if (!TextUtils.isEmpty(media.getMediaName())) {
			sp.setText(shareInfoPrefix
					+ BaseApplication.getInstance().getSharePreferenceUtil()
							.getCnname() + "邀请你收看" + media.getMediaName() + "。"
					+ "点击下载TV玩家，玩转你的电视：下载http://www.vendor.example/download/tvchat.html");
		}
	}

	/**
	 * Builds a message of share type 1 with a title, optional text and a URL. It registers this
	 * dialog as listener, then shares through the platform looked up by WechatMoments.NAME.
	 */
	public void wxFriendBtn() {
		WechatMoments.ShareParams wechatFriendsParams = new WechatMoments.ShareParams();
		wechatFriendsParams.setShareType(1);
		wechatFriendsParams.setTitle("分享");
		if (!TextUtils.isEmpty(media.getMediaName())) {
			wechatFriendsParams.setText(shareInfoPrefix
					+ BaseApplication.getInstance().getSharePreferenceUtil()
							.getCnname() + "邀请你收看" + media.getMediaName() + "。"
					+ "点击下载TV玩家，玩转你的电视：下载http://www.vendor.example/download/tvchat.html");
		}
		// The URL is set whether or not the text was set.
		wechatFriendsParams.setUrl("http://www.baidu.com");
		Platform wechats = ShareSDK.getPlatform(WechatMoments.NAME);
		wechats.setPlatformActionListener(this);
		wechats.share(wechatFriendsParams);
	}

	/**
	 * Same text rule as wxFriendBtn, with no URL, shared through the platform looked up by
	 * Wechat.NAME.
	 */
	public void wxBtn() {
		WechatMoments.ShareParams wechatParams = new WechatMoments.ShareParams();
		wechatParams.setShareType(1);

		if (!TextUtils.isEmpty(media.getMediaName())) {
			wechatParams.setText(shareInfoPrefix
					+ BaseApplication.getInstance().getSharePreferenceUtil()
							.getCnname() + "邀请你收看" + media.getMediaName() + "。"
					+ "点击下载TV玩家，玩转你的电视：下载http://www.vendor.example/download/tvchat.html");
		}
		wechatParams.setTitle("分享");
		Platform wx = ShareSDK.getPlatform(Wechat.NAME);
		wx.setPlatformActionListener(this);
		wx.share(wechatParams);
	}

	@Override
	public void onCancel(Platform platform, int action) {

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {
		// Success goes through the handler instead of showing the toast directly.
		handler.sendEmptyMessage(200);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// The throwable is logged before the failure code is posted.
		com.pelnovel.common.utils.Log.d(TAG, "Throwable==" + throwable);
		handler.sendEmptyMessage(100);
	}
}
