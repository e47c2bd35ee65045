/*
 * Lets the user write a feedback title and content and posts them with the user's identity and the
 * app version. Each text watcher copies its field into titileTemp or contentTemp on every change,
 * and the title watcher also recolours the top bar's commit text. Commit requires a non-empty
 * title; it shows the progress bar and posts the request. On rc 0 the activity finishes; otherwise
 * rm is shown and the response is passed to ReportUtil.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.common.utils.ReportUtil;
import com.pelnovel.common.utils.SystemUtil;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.IdeaTick;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.TopBar;

import java.util.LinkedHashMap;

/**
 * <p>
 * 意见反馈 编辑 <p>
 */
public class FeedbackEditActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "FeedbackEditActivity";
	private TopBar mTopBar;
	private EditText titileEdit, contentEdit;
	/**
	 * Each stays null until its field is first edited, so content that was never touched goes into
	 * the request map as null.
	 */
	private String titileTemp, contentTemp;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feedbackedit);
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.addReturn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitleText(getResources().getString(R.string.str_advise));
		// The commit text starts in the hint colour; the title watcher switches it to go_check
		// once a title exists.
		mTopBar.setRightLL(getResources().getString(R.string.str_feedback_commit), this);
		mTopBar.setRightTvColor(getResources().getColor(R.color.hint_text_col));

		titileEdit = (EditText) findViewById(R.id.edit_feedback_title);
		titileEdit.addTextChangedListener(new titileEditChangeListener());
		contentEdit = (EditText) findViewById(R.id.edit_feedback_content);
		contentEdit.addTextChangedListener(new contentEditChangeListener());
		progressBar = (ProgressBar) findViewById(R.id.edit_feedback_progress);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 提交按钮 **/
		case R.id.top_bar_rihght_tv:
			// Only the title is required; empty or null content is still sent.
			if (!TextUtils.isEmpty(titileTemp)) {
				progressBar.setVisibility(View.VISIBLE);
				sendFeedBack(titileTemp, contentTemp);
			} else {
				T.showShort(FeedbackEditActivity.this, R.string.str_feedback_failure);
			}
			break;
		}
	}

	/**
	 * 提交意见反馈
	 *
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 */
	private void sendFeedBack(String title, String content) {
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		// Exactly one identity key is sent: userId when one is stored, otherwise subscriberId.
		if (!TextUtils.isEmpty(BaseApplication.getInstance().getSharePreferenceUtil().getUserId())) {
			hashMap.put("userId", BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
		} else {
			hashMap.put("subscriberId", BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId());
		}
		hashMap.put("versionNo", SystemUtil.getVersionName(this));
		hashMap.put("title", title);
		hashMap.put("content", content);

		HooRequestParams requestParams = new HooRequestParams(hashMap);

		ResponseHandler<IdeaTick> handler = new ResponseHandler<IdeaTick>(IdeaTick.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onSuccess(HooHttpResponse response) {
				// The progress bar is hidden on both success and error, so it never stays visible
				// after a reply.
				progressBar.setVisibility(View.GONE);
				int rc = response.getHeader().getRc();
				String rm = response.getHeader().getRm();
				if (rc == 0) {
					T.showShort(FeedbackEditActivity.this, R.string.send_suc);
					FeedbackEditActivity.this.finish();
				} else {
					T.showShort(FeedbackEditActivity.this, rm);
					// 上报错误信息
					ReportUtil.reportTVPlayerError(response, "");
				}
			}
			@Override
			public void onError(int statusCode, Throwable error, String content) {
				progressBar.setVisibility(View.GONE);
				T.showShort(FeedbackEditActivity.this, R.string.lan_err);
			}
			@Override
			public void onEnd() {}
			@Override
			public void onProgress(int bytesWritten, int totalSize) {}
			@Override
			public void onStart() {}

		});
		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(70001) + "?" + requestParams.toString());
		HttpUtil.post(HooPhoneConstant.getURL(70001), requestParams, handler);
	}

	/**
	 * 标题EditText文本改变监听
	 */
	class titileEditChangeListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// s is the field's full current text, not just the changed part, so titileTemp always
			// mirrors the field.
			titileTemp = s.toString();
			if (!TextUtils.isEmpty(titileTemp)) {
				mTopBar.setRightTvColor(getResources().getColor(R.color.go_check));
			} else {
				mTopBar.setRightTvColor(getResources().getColor(R.color.hint_text_col));
			}
			// The warning repeats on each change while the title has 150 or more characters.
			if (titileEdit.getText().length() >= 150) {
				T.showShort(FeedbackEditActivity.this, R.string.str_feedback_toast);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * 内容EditText文本改变监听
	 */
	class contentEditChangeListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			contentTemp = s.toString();
			// Same rule as the title, at 1024 characters.
			if (contentEdit.getText().length() >= 1024) {
				T.showShort(FeedbackEditActivity.this, R.string.str_feedback_toast);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
