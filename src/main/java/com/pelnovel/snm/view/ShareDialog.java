/*
 * Builds a share panel with a WechatMoments target and a Wechat target, and shows it through
 * PushTools.pull_Dialog. Each target's OnShareClick copies the share data into this object's
 * fields when constructed. On click it makes a share id, appends it to the URL, picks a channel
 * code and passes the parameters to ShareSDK. ShareSDK calls back into this object, and onComplete
 * reports the share using the fields left by the latest click.
 */
package com.pelnovel.snm.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.pelnovel.snm.R;
import com.pelnovel.snm.util.PushTools;
import com.pelnovel.snm.util.ReportUtil;
import com.pelnovel.snm.util.T;

import java.util.HashMap;

public class ShareDialog implements PlatformActionListener {
	/**
	 * Shared by every OnShareClick: each listener's constructor overwrites the data fields, and
	 * onClick sets realUrl, mShareId and mShareChannel for the callbacks to read.
	 */
	private String mTitle, mContent, mImageUrl, mUrl, realUrl;
	private String mShareId, mShareChannel, mShareType, mProgramType, mProgramId, mProgramName;
	private Dialog dialog;
	private Context context;

	public ShareDialog(Context context) {
		this.context = context;
		// Initialises ShareSDK before any getPlatform call made by the click listeners.
		ShareSDK.initSDK(context);
	}

	public void show(String title, String content, String imageUrl,
			String url, String shareType, String programType, String programId, String programName) {
	    	// The returned dialog is kept so the cancel and share clicks can dismiss it.
	    	dialog = PushTools.pull_Dialog(context, initWebDialog(title, content, imageUrl, url, shareType, programType, programId, programName));
	}

	/**
	 * The older entry: the same dialog for a share that names no programme, so the report carries
	 * empty type and programme fields.
	 */
	public void creatShareDialog(String title, String content, String imageUrl, String url) {
		show(title, content, imageUrl, url, "", "", "", "");
	}

	/**
	 * Lets callers attach the share action to their own views; building it still overwrites this
	 * dialog's shared data fields.
	 */
	public OnShareClick getOnShareClick(String platform, String title, String content, String imageUrl,
			String url, String shareType, String programType, String programId, String programName) {
		return new OnShareClick(platform, title, content, imageUrl, url, shareType, programType, programId, programName);
	}

	private View initWebDialog(String title, String content, String imageUrl,
			String url, String shareType, String programType, String programId, String programName) {
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		View share_View = ((Activity) context).getLayoutInflater().inflate(R.layout.diag_share, null);
		LinearLayout tvLayout = (LinearLayout) share_View.findViewById(R.id.share_tv_lay);
		LinearLayout wxLayout = (LinearLayout) share_View.findViewById(R.id.share_wx);
		TextView share_tv_cancle = (TextView) share_View.findViewById(R.id.share_tv_cancle);
		// Both listeners receive the same arguments, so constructing the second one leaves the
		// shared fields unchanged.
		tvLayout.setOnClickListener(new OnShareClick(WechatMoments.NAME, title, content, imageUrl, url, shareType, programType, programId, programName));
		wxLayout.setOnClickListener(new OnShareClick(Wechat.NAME, title, content, imageUrl, url, shareType, programType, programId, programName));
		share_tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		return share_View;
	}

	public class OnShareClick implements View.OnClickListener {
		private final String mPlatform;

		public OnShareClick(String platform, String title, String content, String imageUrl, String url, String shareType, String programType, String programId, String programName) {
			ShareDialog.this.mUrl = url;
			this.mPlatform = platform;
			ShareDialog.this.mTitle = title;
			ShareDialog.this.mContent = content;
			ShareDialog.this.mImageUrl = imageUrl;
			ShareDialog.this.mShareType = shareType;
			ShareDialog.this.mProgramType = programType;
			ShareDialog.this.mProgramId = programId;
			ShareDialog.this.mProgramName = programName;
		}

		@Override
		public void onClick(View arg0) {
			// Milliseconds since the epoch followed by a two-digit number: Math.random() * 90 + 10
			// lies in [10, 100) and the cast gives 10 to 99, so 1234567890123 and 42 give
			// "123456789012342".
			mShareId = "" + System.currentTimeMillis()+(int)(Math.random() * 90 + 10);
			Log.i("reportShareLog", "mShareId:"+mShareId);
			// The id is joined with '&', so mUrl is expected to already carry a query string.
			realUrl = mUrl + "&shareId=" + mShareId;
			// Channel "0" for Wechat and "1" for WechatMoments; any other platform leaves the
			// previous value.
			if (mPlatform.equals(Wechat.NAME)) {
				mShareChannel = "0";
			} else if (mPlatform.equals(WechatMoments.NAME)) {
				mShareChannel = "1";
			}
			Platform mPlatformBean = ShareSDK.getPlatform(mPlatform);
			mPlatformBean.setPlatformActionListener(ShareDialog.this);
			Platform.ShareParams sp = new Platform.ShareParams();
			// Only these four view ids send the share; a click from any other view builds the
			// params but shares nothing.
			switch (arg0.getId()) {
			case R.id.share_tv_lay:
			case R.id.shareIvfriend:
			case R.id.share_wx:
			case R.id.shareIvWx:
				// Title, text, image and the URL tagged with the share id all go into one
				// ShareParams.
				sp.setShareType(4);
				sp.setTitle(mTitle);
				sp.setText(mContent);
				sp.setImageUrl(mImageUrl);
				sp.setUrl(realUrl);
				mPlatformBean.share(sp);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			}
		}
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {

	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        T.showShort(context.getApplicationContext(), "分享成功");
        // Uses the id, channel and URL from the most recent click together with the data from the
        // most recently built listener.
        ReportUtil.reportShareLog(mShareId, mShareType, mTitle, mShareChannel, realUrl, mProgramType, mProgramId, mProgramName);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
        // Failure only shows a message; unlike onComplete, nothing is reported.
        T.showShort(context.getApplicationContext(), "分享失败");
	}
}
