/*
 * Binds the signed-in phone user to a set-top box whose code is either typed in or scanned. Typed
 * codes go through onClick and scanned codes through onActivityResult. Both paths end in bindOtt
 * with bindReqSrc "1" or "2", which is saved in what so the response listener can pick the StbId
 * to forward. With no stored user id, both paths hand the code to GetPhoneCodeActivity instead and
 * close. OnBindMobileListener opens BindSucOrFailActivity with the result code, box id and origin
 * flags, except for result codes 3126 and 3007, where only the message is shown and this screen
 * stays open.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.common.utils.ReportUtil;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.StbBean;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.ProgressDailog;
import com.pelnovel.snm.view.TopBar;

import java.util.LinkedHashMap;

/**
 * Acts as the click listener for the next button, the code field and the QR icon; onClick
 * dispatches on the view id.
 */
public class BindNewBoxActivity extends Activity implements View.OnClickListener {
	private Button bind_next_step;
	private EditText box_id;
	private ImageView qrCodeTv;
	// true表示来自于元神
	private boolean isFrom;
	// 1表示手动绑定、2表示扫码绑定并自动发送绑定请求
	private String what;
	private ProgressDailog dialog;
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Refreshed from shared preferences in every onResume; null or empty means there is no
	 * signed-in user, and binding is then routed through phone verification.
	 */
	private String userId;
	/**
	 * Last scanned code; onError and onSuccess send it as StbId when what is "2".
	 */
	private String backData;
	private final String TAG = "BindNewBoxActivity";
	SharePreferenceUtil share = BaseApplication.getInstance()
			.getSharePreferenceUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tvcircle_bind_newbox);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Missing extras leave isFrom at its default of false, so the request sends stbUserId
			// instead of deviceId.
			isFrom = bundle.getBoolean("FromYuanshen");
		}
		initview();
		if (isFrom) {
			box_id.setHint("请输智能卡号");
		}
	}

	private void initview() {
		TopBar topBar = new TopBar(findViewById(R.id.top_bar));
		topBar.setTitleText(getResources().getString(R.string.bind_new_box));
		topBar.addReturn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bind_next_step = (Button) findViewById(R.id.bind_next_step);
		bind_next_step.setOnClickListener(this);
		box_id = (EditText) findViewById(R.id.box_id);
		box_id.setOnClickListener(this);
		qrCodeTv = (ImageView) findViewById(R.id.qr_code_tv);
		qrCodeTv.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		userId = share.getUserId();

		// A code scanned without a waiting caller (CaptureActivity from the remote's guide) is bound as a scan's result.
		if (getIntent().hasExtra("result")) {
			onActivityResult(SCANNIN_GREQUEST_CODE, RESULT_OK, getIntent());
			// Removing the extra keeps the next onResume from binding the same scan again.
			getIntent().removeExtra("result");
		}
	}

	private void bindOtt(String stbUserId, String what) {
		this.what = what;
		ResponseHandler<StbBean> responseHandler = new ResponseHandler<StbBean>(
				StbBean.class);
		responseHandler.setOnHttpResponseListener(new OnBindMobileListener());
		String mobileUserId = share.getUserId();
		LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("mobileUserId", mobileUserId);
		// Only a typed code on the isFrom path is sent as deviceId; scanned codes and the other
		// path use stbUserId. E.g. isFrom true with what "2" gives stbUserId.
		if (isFrom && "1".equals(what)) {
			paramsMap.put("deviceId", stbUserId);
		} else {
			paramsMap.put("stbUserId", stbUserId);
		}
		paramsMap.put("bindReqSrc", what);
		HooRequestParams params = new HooRequestParams(paramsMap);
		Log.e(TAG,
				"请求URL：" + HooPhoneConstant.getURL(60004) + "?"
						+ params.toString());
		HttpUtil.post(HooPhoneConstant.getURL(60004), params,
				responseHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qr_code_tv:
			T.showShort(this, "二维码");
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			break;
		case R.id.bind_next_step:
			// TextUtils.isEmpty treats both null and zero-length text as empty.
			if (TextUtils.isEmpty(box_id.getText())) {
				T.showShort(this, "绑定码不能为空");
				return;
			}
			if (userId == null || userId.equals("")) {
				Intent intent2 = new Intent(BindNewBoxActivity.this,
						GetPhoneCodeActivity.class);
				intent2.putExtra("StbId", box_id.getText().toString());
				intent2.putExtra("isFrom", isFrom);
				startActivity(intent2);
				finish();
			} else {
				// The code is compared with the user's own id ignoring case, so a match in any
				// case is refused before any request is sent.
				if (userId.equalsIgnoreCase(box_id.getText().toString())) {
					T.showShort(this, "您不能绑定您自己！");
				} else {
					bindOtt(box_id.getText().toString(), "1");
					// Shown while the request is pending; both listener callbacks dismiss it.
					dialog = new ProgressDailog(this);
					dialog.show();

					dialog.setText("正在发送关联请求");
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// Reads the "result" string, which CaptureActivity returns and onResume also
				// forwards from this activity's own intent.
				Bundle bundle = data.getExtras();
				backData = bundle.getString("result");
				if (userId == null || userId.equals("")) {
					Intent intent2 = new Intent(BindNewBoxActivity.this,
							GetPhoneCodeActivity.class);
					intent2.putExtra("StbId", backData);
					// Only the scan path marks the hand-off with what "2"; the typed path leaves
					// it unset.
					intent2.putExtra("what", "2");
					intent2.putExtra("isFrom", isFrom);
					startActivity(intent2);
					finish();
				} else {
					if (userId.equalsIgnoreCase(backData)) {
						T.showShort(this, "您不能绑定您自己！");
					} else {
						bindOtt(backData, "2");
						dialog = new ProgressDailog(this);
						dialog.show();
						dialog.setText("正在发送关联请求");
					}
				}
			}
			break;
		}

	}

	private class OnBindMobileListener implements OnHttpResponseListener {

		@Override
		public void onError(int statusCode, Throwable error, String content) {
			// On error the result screen gets no "RC" extra. StbId is the scanned text after a scan
			// and the typed text otherwise, so a retry there sends the same code.
			T.showShort(BindNewBoxActivity.this, "发送绑定请求失败，请查看网络设置！");
			Intent intent = new Intent();
			intent.putExtra("StbId", "2".equals(what) ? backData : box_id.getText().toString());
			intent.putExtra("what", what);
			intent.putExtra("isFrom", isFrom);
			intent.setClass(BindNewBoxActivity.this, BindSucOrFailActivity.class);
			startActivity(intent);
			dialog.dismiss();
		}

		@Override
		public void onEnd() {

		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {

		}

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(HooHttpResponse hooHttpResponse) {
			ResponseHeader header = hooHttpResponse.getHeader();
			Log.e("header.getRc()==", header.getRc() + header.getRm());
			// Any non-zero result code is reported and its message shown; codes 3126 and 3007 then
			// skip the result screen and leave this activity open.
			if (header.getRc() != 0) {
				ReportUtil.reportTVPlayerError(hooHttpResponse, "");
				T.showShort(BindNewBoxActivity.this, header.getRm());
			}
			if (header.getRc() != 3126 && header.getRc() != 3007) {
				Intent intent = new Intent();
				intent.putExtra("RC", header.getRc());
				StbBean bean = (StbBean) hooHttpResponse.getBody();
				// For a typed code on the isFrom path with rc 0, the server's stbUserId replaces
				// the typed card number; otherwise the entered or scanned code is forwarded. E.g.
				// isFrom false, what "1" and rc 5 forward the typed text.
				if ("2".equals(what)) {
					intent.putExtra("StbId", backData);
				} else if ("1".equals(what)) {
					if (isFrom && header.getRc() == 0) {
						intent.putExtra("StbId", bean.getStbUserId());
					} else {
						intent.putExtra("StbId", box_id.getText().toString());
					}
				}
				intent.putExtra("isFrom", isFrom);
				intent.putExtra("what", what);
				intent.setClass(BindNewBoxActivity.this, BindSucOrFailActivity.class);
				startActivity(intent);
				// Finishing here means back navigation from the result screen skips this form; the
				// error path does not finish.
				finish();
			}
			dialog.dismiss();
		}

	}
}
