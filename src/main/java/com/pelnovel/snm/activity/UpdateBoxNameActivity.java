/*
 * Lets the user rename a box. The current name and box id come from the "BoxName" and "StbId"
 * intent extras, and the user id comes from shared preferences. Save posts the user id, box id and
 * new name to the URL returned by getURL(50024). When the server replies with rc 0, the new name
 * goes back to the caller under "Name" and the activity finishes. The soft keyboard is hidden
 * before every finish.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelnovel.snm.model.UserInfo;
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
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.TopBar;

import java.util.LinkedHashMap;

public class UpdateBoxNameActivity extends Activity {

	private static final String TAG = "UpdateBoxNameActivity";
	private TopBar mTopBar;
	private EditText box_name;// 盒子名称
	private String name;
	private SharePreferenceUtil share;
	private String userId;
	private String boxName;
	private String stbNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_update_box_name);

		share = BaseApplication.getInstance().getSharePreferenceUtil();
		userId = share.getUserId();
		boxName = getIntent().getStringExtra("BoxName");
		stbNo = getIntent().getStringExtra("StbId");

		initview();
		initListener();
	}

	private void initview() {
		box_name = (EditText) findViewById(R.id.box_name);
		box_name.setText(boxName);
		// Requires the caller to pass the "BoxName" extra, since its length is read here. The
		// cursor lands after the last character, so a 5-character name puts it at index 5.
		box_name.setSelection(boxName.length());
		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.addReturn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeKeyboard();
				finish();
			}
		});
		mTopBar.setTitleText("修改盒子名称");

		mTopBar.setRightLL("保存",new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Kept in a field as well as passed on. Only an empty string is rejected, so a
				// name of just spaces is still sent.
				name = box_name.getText().toString();
				if (TextUtils.isEmpty(name)) {
					T.showShort(UpdateBoxNameActivity.this, "请输入名称！");
				} else {
					updateName(name);
				}
			}
		});
		mTopBar.setRightTVBg(R.drawable.topbar_right_img);

	}

	private void initListener() {
		box_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This only warns and never truncates. It fires on any edit that leaves exactly 24
				// characters, such as typing the 24th one or deleting back down from a longer
				// text.
				if (box_name.getText().length() == 24) {
					T.showShort(UpdateBoxNameActivity.this, "亲，最多只能设置24位的昵称哦！");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}


	private void updateName(final String name) {
		// A LinkedHashMap keeps insertion order, so the parameters go out as userId, stbNo, name.
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("userId", userId);
		hashMap.put("stbNo", stbNo);
		hashMap.put("name", name);
		HooRequestParams requestParams = new HooRequestParams(hashMap);

		ResponseHandler<UserInfo> handler = new ResponseHandler<UserInfo>(
				UserInfo.class);
		OnHttpResponseListener httpListener = new OnHttpResponseListener() {

			@Override
			public void onSuccess(HooHttpResponse response) {
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				// Only rc 0 counts as success. Any other code shows the server message rm to the
				// user and is logged and reported.
				if (rc == 0) {
					T.showShort(UpdateBoxNameActivity.this, "修改盒子名称成功！");
					Intent intent = new Intent();
					intent.putExtra("Name", name);
					// -1 is the value of Activity.RESULT_OK, and the caller reads the new name
					// from the "Name" extra.
					setResult(-1, intent);
					closeKeyboard();
					finish();
				} else {
					T.showShort(UpdateBoxNameActivity.this, rm);
					Log.e(TAG, "Rm : " + rm + "; RC :" + rc);
					ReportUtil.reportTVPlayerError(response, "");
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				// On a transport error the activity stays open with the edited text, so the user
				// can press Save again.
				T.showShort(UpdateBoxNameActivity.this, "修改盒子名称失败！");
			}

			@Override
			public void onEnd() {

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}
		};
		handler.setOnHttpResponseListener(httpListener);
		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(50024) + "?" + requestParams.toString());
		// The handler parses the reply as UserInfo, but the listener above uses only the response
		// header.
		HttpUtil.post(HooPhoneConstant.getURL(50024), requestParams, handler);
	}

	private void closeKeyboard() {
		// peekDecorView returns null if the window's decor view has not been created, and this
		// check skips hiding the keyboard in that case.
		View view = UpdateBoxNameActivity.this.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager)UpdateBoxNameActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

}
