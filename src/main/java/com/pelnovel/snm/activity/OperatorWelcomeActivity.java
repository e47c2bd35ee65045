/*
 * Shows an operator's description page in a WebView and offers a button to bind a box. It needs an
 * "operator" Serializable extra and reads an optional isFirst flag. The views must be found before
 * the request is sent, because the callbacks change their visibility. A successful reply loads the
 * returned image URL into the WebView. A failure shows a not-found layout whose retry button sends
 * the request again.
 */
package com.pelnovel.snm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Operator;
import com.pelnovel.snm.model.OperatorInfo;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.TopBar;

import java.util.LinkedHashMap;

/**
 * @ClassName: OperatorWelcomeActivity
 * @Description: 运营商欢迎页面
 */
public class OperatorWelcomeActivity extends Activity implements OnClickListener {

	private String TAG = "OperatorWelcomeActivity";
	private Operator operator;
	private WebView webView;
	private Button operator_bind_btn;
	private LinearLayout wel_bind_lay;
	/**
	 * True only when the operator code is "11"; forwarded to BindNewBoxActivity as FromYuanshen.
	 */
	private boolean isYuanShen = false;
	private Button again_btn;
	private ProgressBar loading;
	private RelativeLayout not_find_layout;
	private SharePreferenceUtil share;
	private String userId;
	/**
	 * Read before initview, which uses it to choose between a skip button and a hidden right-hand
	 * item.
	 */
	private boolean isFirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ope_wel);
		Bundle bundle = getIntent().getExtras();
		operator = (Operator) bundle.getSerializable("operator");
		share = BaseApplication.getInstance().getSharePreferenceUtil();
		// Defaults to false when the caller did not set it.
		isFirst = bundle.getBoolean("isFirst");
		// 初始化界面
		initview();
		getOperatorInfo();
		// The bind button stays visible only when isCooperation equals "1", ignoring case; a null
		// value also hides it, since the literal is the receiver of the call.
		if (!"1".equalsIgnoreCase(operator.getIsCooperation())) {
			operator_bind_btn.setVisibility(View.GONE);
		}
		if ("11".equals(operator.getOperatorCode())) {
			isYuanShen = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		userId = share.getUserId();
	}

	/**
	 * 获取运营商详细信息
	 */
	private void getOperatorInfo() {
		LinkedHashMap<String, String> kvs = new LinkedHashMap<String, String>();
		kvs.put("operatorCode", operator.getOperatorCode());
		HooRequestParams params = new HooRequestParams(kvs);

		ResponseHandler<OperatorInfo> responseHandler = new ResponseHandler<OperatorInfo>(
				OperatorInfo.class);
		responseHandler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onSuccess(HooHttpResponse response) {
				OperatorInfo operatorInfo = (OperatorInfo) response.getBody();
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				if (rc == 0) {// 成功
					// With rc 0 but no image URL, both layouts keep their layout-file state and
					// only the spinner is hidden.
					if (operatorInfo.getDescImg() != null) {
						initWebview(operatorInfo.getDescImg());
						wel_bind_lay.setVisibility(View.VISIBLE);
						not_find_layout.setVisibility(View.GONE);
					}
				} else {
					// A non-zero rc shows the server message and swaps the content for the
					// not-found layout with its retry button.
					T.showShort(OperatorWelcomeActivity.this, rm);
					wel_bind_lay.setVisibility(View.GONE);
					not_find_layout.setVisibility(View.VISIBLE);
				}
				loading.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				T.showShort(OperatorWelcomeActivity.this, "获取运营商详细信息失败！");
				wel_bind_lay.setVisibility(View.GONE);
				not_find_layout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}

			@Override
			public void onEnd() {

			}

			@Override
			public void onProgress(int progress, int total) {

			}
		});

		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(30044) + "?" + params.toString());
		HttpUtil.post(HooPhoneConstant.getURL(30044), params, responseHandler);
	}

	/**
	 * 初始化wb
	 */
	private void initWebview(String url) {
		System.out.println("OperatorWelcomeActivity.initWebview()" + url);
		webView.loadUrl(url);
		// Returning false from shouldOverrideUrlLoading keeps link navigation inside this WebView
		// instead of handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			// 本地加载
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});

	}

	/**
	 * 初始化界面
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initview() {
		TopBar mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.addReturn(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OperatorWelcomeActivity.this.finish();
			}
		});
		mTopBar.setTitleText("绑定盒子");
		// When isFirst is true, a right-hand "跳过" item simply finishes this screen; otherwise the
		// right text is hidden.
		if (isFirst) {
			mTopBar.setRightLL("跳过", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OperatorWelcomeActivity.this.finish();
				}
			});
			mTopBar.setRightTvColor(getResources().getColor(R.color.go_check));
		} else {
			mTopBar.setRightTvHide();
		}
		webView = (WebView) findViewById(R.id.wbview);
		wel_bind_lay = (LinearLayout) findViewById(R.id.wel_bind_lay);
		loading = (ProgressBar) findViewById(R.id.loading);
		not_find_layout = (RelativeLayout) findViewById(R.id.not_find_layout);
		again_btn = (Button) findViewById(R.id.again_btn);
		again_btn.setOnClickListener(this);

		// Zoom, wide viewport and overview mode are all off, so the page renders at its own scale.
		WebSettings webseting = webView.getSettings();
		webseting.setBuiltInZoomControls(false);
		webseting.setUseWideViewPort(false);
		webseting.setLoadWithOverviewMode(false);
		// 禁止缩放
		webseting.setSupportZoom(false);
		// 支持用户对文件访问
		webseting.setAllowFileAccess(true);
		// 支持JS
		webseting.setJavaScriptEnabled(true);

		operator_bind_btn = (Button) findViewById(R.id.operator_bind_btn);
		operator_bind_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.operator_bind_btn:
			// 跳转到绑定页面
			Intent intent = new Intent(this, BindNewBoxActivity.class);
			Bundle b = new Bundle();
			// Passes isYuanShen so the binding screen knows whether this operator has code "11".
			b.putBoolean("FromYuanshen", isYuanShen);
			intent.putExtras(b);
			startActivity(intent);
			// Finishes after starting the bind screen, so going back from it skips this page.
			this.finish();
			break;
		case R.id.again_btn:
			// 重新获取数据
			getOperatorInfo();
			break;
		default:
			break;
		}

	}

}
