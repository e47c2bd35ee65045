/*
 * Handles a stored message, a HooMsgBean whose sender asks to link its box to the phone user, as a
 * narrowed window with accept and refuse buttons. Opening the window marks the message with status
 * 0 and saves it through SystemUtil.updateMessage. Accept and refuse post to the same endpoint
 * with the sender as stbNo, the stored user id, and status "1" or "2". A reply code of 0 records
 * that status on the message and saves it. Accept also shows a toast and sends an
 * "NCBroadcastBind" broadcast. Both buttons close the window right after posting, so the reply is
 * handled by the listener alone.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnovel.snm.model.HooMsgBean;
import com.pelnovel.snm.model.UserInfo;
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
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ConfirBoxBindPhone extends Activity implements View.OnClickListener {
	/** 日志标签 */
	private final String TAG = "ConfirBoxBindPhone";
	private Button refuse_bind;
	private Button confir_bind;
	// 盒子端用户
	String StbUserId;
	// 手机端用户Id
	String MobileUserId;
	// 实例化共享类
	SharePreferenceUtil share = BaseApplication.getInstance()
			.getSharePreferenceUtil();
	HooMsgBean bean;

	private TextView bind_mes;

	private int screenWidth;

	private int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		setContentView(R.layout.act_boxbindphone);
		// The launching intent must carry a serialized HooMsgBean under "HooMsgBean"; without it
		// bean is null and the next line throws.
		bean = (HooMsgBean) getIntent().getSerializableExtra("HooMsgBean");
		MobileUserId = bean.getReceiveId();
		StbUserId = bean.getSenderId();
		initview();
		initListener();
		// The prompt names the sender id, which is also the stbNo sent on accept or refuse.
		bind_mes.setText("你朋友“" + bean.getSenderId() + "“的盒子请求与你关联");

		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		Log.e(TAG, "Width: " + screenWidth);
		screenHeight = dm.heightPixels;
		Log.e(TAG, "Height: " + screenHeight);
		WindowManager.LayoutParams wl = window.getAttributes();
		// 窗口宽度比屏幕窄 30dp
		wl.width = screenWidth - dip2px(this, 30);
		window.setAttributes(wl);

		ArrayList<HooMsgBean> arrayList = new ArrayList<HooMsgBean>();
		// Status 0 is saved as soon as the message is shown, before the user answers.
		bean.setStatus(0);
		arrayList.add(bean);
		SystemUtil.updateMessage(this, arrayList);
	}

	private void initListener() {
		confir_bind.setOnClickListener(this);
		refuse_bind.setOnClickListener(this);
	}

	private void initview() {
		confir_bind = (Button) findViewById(R.id.confir_bind);
		refuse_bind = (Button) findViewById(R.id.refuse_bind);
		bind_mes = (TextView) findViewById(R.id.bind_mes);

	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view fall through and are ignored.
		switch (v.getId()) {
		case R.id.confir_bind:
			getBoxBndPhone(StbUserId, MobileUserId);
			// Closes without waiting for the reply; the listener still updates the bean field of
			// this instance when the reply arrives.
			finish();
			break;
		case R.id.refuse_bind:
			refuseBind(StbUserId, MobileUserId);
			finish();
			break;
		}
	}

	public void getBoxBndPhone(String StbUSerid, String MobileUserId) {

		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("stbNo", StbUSerid);
		// The user id comes from the preference store, not from the MobileUserId argument.
		hashMap.put("userId", share.getUserId());
		// Status "1" is the accept value; refuseBind posts the same fields with "2".
		hashMap.put("status", "1");
		HooRequestParams requestParams = new HooRequestParams(hashMap);
		ResponseHandler<UserInfo> handler = new ResponseHandler<UserInfo>(
				UserInfo.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onSuccess(HooHttpResponse response) {
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				Log.v("手机端确认盒子发来的绑定", rc + rm);
				if (rc == 0) {
					ArrayList<HooMsgBean> arrayList = new ArrayList<HooMsgBean>();
					// Status 1 marks the message as accepted before it is saved again.
					bean.setStatus(1);
					arrayList.add(bean);
					rm = "您已接受" + StbUserId + "的绑定请求，";
					Toast.makeText(ConfirBoxBindPhone.this, rm,
							Toast.LENGTH_SHORT).show();
					// The broadcast carries only the action string, with no extras.
					Intent msgintent = new Intent("NCBroadcastBind");
					ConfirBoxBindPhone.this.sendBroadcast(msgintent);
					SystemUtil.updateMessage(ConfirBoxBindPhone.this, arrayList);
				} else {
					Toast.makeText(getApplicationContext(), rm,
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onEnd() {

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				// Every transport error gets the same fixed text asking the user to check network
				// settings.
				String rm = "请检查网络设置！";
				Toast.makeText(getApplicationContext(), rm, Toast.LENGTH_SHORT)
						.show();

			}
		});
		// Logs the full request, URL plus parameters, before sending.
		Log.e(TAG,
				"请求URL："
						+ HooPhoneConstant
								.getURL(50012)
						+ "?" + requestParams.toString());
		HttpUtil.post(
				HooPhoneConstant.getURL(50012),
				requestParams, handler);

	}

	private void refuseBind(String StbUSerid, String MobileUserId) {
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("stbNo", StbUSerid);
		hashMap.put("userId", share.getUserId());
		hashMap.put("status", "2");
		HooRequestParams requestParams = new HooRequestParams(hashMap);
		ResponseHandler<UserInfo> handler = new ResponseHandler<UserInfo>(
				UserInfo.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onSuccess(HooHttpResponse response) {
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				if (rc == 0) {
					ArrayList<HooMsgBean> arrayList = new ArrayList<HooMsgBean>();
					// Status 2 marks the message as refused; unlike accept, no toast or broadcast
					// follows.
					bean.setStatus(2);
					arrayList.add(bean);
					SystemUtil.updateMessage(ConfirBoxBindPhone.this, arrayList);
				} else {
					Toast.makeText(getApplicationContext(), rm,
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onEnd() {

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				String rm = "请检查网络设置！";
				Toast.makeText(getApplicationContext(), rm, Toast.LENGTH_SHORT)
						.show();

			}
		});
		Log.e(TAG,
				"请求URL："
						+ HooPhoneConstant
								.getURL(50012)
						+ "?" + requestParams.toString());
		HttpUtil.post(
				HooPhoneConstant.getURL(50012),
				requestParams, handler);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dipValue) {
		// Converts dp to pixels with the display density.
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 30dp at
		// density 2.75 is 82.5, plus 0.5 gives 83.
		return (int) (dipValue * scale + 0.5f);
	}
}
