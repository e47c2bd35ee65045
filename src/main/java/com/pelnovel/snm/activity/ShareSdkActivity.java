/*
 * Shows a promotion web page and lets the user share it to the two Wechat platforms through
 * ShareSDK. onCreate appends the user id and tid to the incoming URL, starts a background download
 * of the project image, and builds the WebView and the share dialog. The download thread posts the
 * scaled image to the handler, which stores it in source as the share thumbnail. Custom-scheme
 * links tapped in the page open login, movie or live screens, while other links are probed with a
 * HEAD request. ShareSDK result callbacks come back to this activity and are posted to the same
 * handler, which shows toasts and reports successful shares.
 */
package com.pelnovel.snm.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Project;
import com.pelnovel.snm.util.PushTools;
import com.pelnovel.snm.util.ReportUtil;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.BaseActivity;
import com.pelnovel.snm.view.TopBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements PlatformActionListener so that ShareDSK passes share results to onComplete, onCancel
 * and onError, each of which only posts a code to handler.
 */
@SuppressLint({"DefaultLocale", "HandlerLeak"})
public class ShareSdkActivity extends BaseActivity implements
		PlatformActionListener {

	public static final String TAG = "ShareSdkActivity";
	// 分享参数
	private String mTitle;
	// Like mTitle, mContent, mImageUrl and mUrl are written by the OnShareClick constructor, so
	// the last listener built wins. initWebDialog builds both listeners with the same arguments.
	private String mContent;
	private String mImageUrl;
	private String mUrl;
	private LinearLayout progressLayout;
	private Vibrator vibrator;
	private Dialog diagShare = null;
	private WebView wbView = null;
	private View share_View = null;
	private String default_url;
	// Stays null until the download thread delivers message 0, or for good if the download fails;
	// whatever it holds at click time is passed as the share image data.
	private Bitmap source;
	// The share URL with this click's shareId added; it is kept so the success report in handler
	// can send the same URL.
	private String realUrl;
	private SharePreferenceUtil share;
	private Project project;
	private String mShareId;
	// Set to "0" or "1" per platform in OnShareClick.onClick; for any other platform it keeps its
	// previous value.
	private String mShareChannel;
	private TopBar mTopBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entain_detail);
		mPageType=1;
		mPageName="分享";
		Bundle bundle = getIntent().getExtras();
		default_url = (String) bundle.get("RecommendContentUrl");
		// The project extra is dereferenced at once, both for its image URL and later in initHead,
		// so callers must supply it.
		project = (Project) bundle.getSerializable("project");
		share = BaseApplication.getInstance().getSharePreferenceUtil();
		getHttpBitmap(project.getActImg());
		// A query separator is chosen by whether a query already exists, e.g. "p?x=1" becomes
		// "p?x=1&userId=U&tid=T" and "p" becomes "p?userId=U&tid=T". Because of this, default_url
		// always holds a query, which realUrl relies on.
		if (!TextUtils.isEmpty(default_url)) {
			if (default_url.contains("?")) {
				default_url = default_url + "&userId="
						+ share.getUserId() + "&tid="+BaseApplication.getInstance().tid;
			} else {
				default_url = default_url + "?userId="
						+ share.getUserId() + "&tid="+BaseApplication.getInstance().tid;
			}
			// With no URL, the not-found layout is shown and initView never runs, so wbView stays
			// null. initHead still runs, so the title and share button exist in both cases.
			initView();
		} else {
			findViewById(R.id.not_find_layout).setVisibility(View.VISIBLE);
		}
		initHead();
		com.pelnovel.common.utils.Log.d(TAG, "default_url==" + default_url);
	}

	private void initHead() {
		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.setTitleText(project.getActName());
		mTopBar.addReturn(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mTopBar.setRightTvColor(getResources().getColor(R.color.white));
		mTopBar.setRightTVBg(R.drawable.btn_white_stroke_shape);
		if (project != null) {
			// Must run before the share button can be tapped, because the click handler builds the
			// dialog from share_View.
			this.initWebDialog(project.getActName(), project.getActContent(), project.getActImg(), default_url);
			mTopBar.setRightLL("分享", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first tap builds the dialog with PushTools.pull_Dialog; later taps
					// toggle the existing dialog between dismissed and shown.
					if (diagShare == null) {
						diagShare = PushTools.pull_Dialog(ShareSdkActivity.this,
								share_View);
					} else {
						if (diagShare != null && diagShare.isShowing()) {
							diagShare.dismiss();
						} else {
							diagShare.show();
						}
					}
				}
			});
		}
	}
	
	private void initView() {
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		progressLayout.setVisibility(View.GONE);
		// The retry button hides the not-found layout, shows progress and reloads the original
		// URL.
		findViewById(R.id.again_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				findViewById(R.id.not_find_layout).setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				wbView.loadUrl(default_url);
			}
		});

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		wbView = (WebView) findViewById(R.id.wbview);
		loadWeb();
		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this);
	}

	// Runs the download on a new thread, so no network I/O happens on the main thread. A null
	// decode returns silently and leaves source unchanged.
	public void getHttpBitmap(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL myFileUrl = null;
				Bitmap bitmap = null;
				Bitmap bgimage = null;
				try {
					myFileUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) myFileUrl
							.openConnection();
					InputStream is = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
					conn.disconnect();
					if (bitmap == null) {
						return;
					}
					// 将原始图片按照自定义大小进行拉伸
					float width = (float) bitmap.getWidth();
					float height = (float) bitmap.getHeight();
					Matrix matrix = new Matrix();
					// The scale factors are set per axis, so the image is stretched to 350×350
					// whatever its aspect ratio, e.g. 700×350 scales by 0.5 and 1.0 to 350×350.
					float scaleWidht = (350.0F / width);
					float scaleHeight = (350.0F / height);
					matrix.postScale(scaleWidht, scaleHeight);
					bgimage = Bitmap.createBitmap(bitmap, 0, 0, (int) width,
							(int) height, matrix, true);

					// The bitmap is handed to the main thread through handler (code 0), not
					// assigned to source directly from this thread.
					Message msg = new Message();
					msg.what = 0;
					msg.obj = bgimage;
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWeb() {
		WebSettings settings = wbView.getSettings();
		// LOAD_NO_CACHE makes each load fetch from the network. JavaScript, DOM storage and
		// auto-opened windows are enabled for the page's scripts.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true); // 支持js
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		wbView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		wbView.setWebViewClient(new MyWebViewClient());
		wbView.setWebChromeClient(chromeClient);
		wbView.loadUrl(default_url);
	}
	
	// Intercepts navigation. Custom-scheme links are handled natively and return true so the
	// WebView does not try to load them.
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean isOverride = false;
			String urlnewString = url;
			// The ticket link is honoured only when the current page is on the same host as the
			// start URL. A logged-in user's id, mobile and name are pushed into the page via
			// setUserInfo; otherwise login opens with request code 200, and onActivityResult
			// reloads the page.
			if (urlnewString.endsWith("hooraytv://goGrabTicket")) {
				if (!isFromStartHost(view)) {
					Log.d(TAG, "goGrabTicket ignored for page==" + view.getUrl());
				} else if (!TextUtils.isEmpty(share.getUserId())) {
					wbView.loadUrl("javascript:setUserInfo('" + share.getUserId()
						+ "','" + share.getMobile() + "','" + share.getCnname()
						+ "')");
				} else {
					Intent intent = new Intent();
					intent.setClass(ShareSdkActivity.this,
							LoginMobileActivity.class);
					ShareSdkActivity.this.startActivityForResult(intent, 200);
				}
				isOverride = true;
			} else if (urlnewString.contains("hooraytv://mediaPlaying")) {
				// The media id is everything after the first "=", e.g.
				// "...mediaPlaying?mediaId=42" gives "42".
				String mediaId = urlnewString.substring(urlnewString.indexOf("=")+1,urlnewString.length());
				Intent intent = new Intent(ShareSdkActivity.this, MovieDetailActivity.class);
				intent.putExtra("mediaId", mediaId);
				startActivity(intent);
				isOverride = true;
			} else if (urlnewString.contains("hooraytv://liveChannelPlay")) {
				// Parses the query by "?", then "&", then "=". Values are URI-decoded, a key
				// without "=" maps to "", and only the text between the first and second "=" is
				// kept. E.g. "?channelId=5&channelName=A%20B" gives channelId "5" and channelName
				// "A B"; absent keys become null extras.
				String[] split = urlnewString.split("\\?");
				String parmerStr = split.length > 1 ? split[1] : "";
				String[] parms = parmerStr.split("&");
				HashMap<String, String> parmsMap = new HashMap<String, String>();
				for (int i = 0; i < parms.length; i++) {
					String[] map = parms[i].split("=");
					String key = parms[i].split("=")[0];
					String value = "";
					if (map.length>1) {
						value = Uri.decode(parms[i].split("=")[1]);
					}
					parmsMap.put(key, value);
				}
				String channelId = parmsMap.get("channelId");
				String channelName = parmsMap.get("channelName");
				String programName = parmsMap.get("programName");
				String channelIptvCode = parmsMap.get("channelIptvCode"); 
				
				Intent intent = new Intent(ShareSdkActivity.this, LiveDetailActivity.class);
				intent.putExtra("ChannelId",channelId);
				intent.putExtra("ChannelName",channelName);
				intent.putExtra("ProgramName",programName);
				intent.putExtra("ChannelIptvCode",channelIptvCode);
				startActivity(intent);
				isOverride = true;
			} else if (urlnewString.contains("hooraytv://liveProgramPlay")) {
				// Same query parsing as the channel branch, read into program fields.
				String[] split = urlnewString.split("\\?");
				String parmerStr = split.length > 1 ? split[1] : "";
				String[] parms = parmerStr.split("&");
				HashMap<String, String> parmsMap = new HashMap<String, String>();
				for (int i = 0; i < parms.length; i++) {
					String[] map = parms[i].split("=");
					String key = parms[i].split("=")[0];
					String value = "";
					if (map.length>1) {
						value = Uri.decode(parms[i].split("=")[1]);
					}
					parmsMap.put(key, value);
				}
				String programId = parmsMap.get("programId");
				String channelName = parmsMap.get("channelName");
				String programName = parmsMap.get("programName");
				String programIptvCode = parmsMap.get("programIptvCode"); 
				String programTagId = parmsMap.get("programTagId"); 
				Intent intent = new Intent(ShareSdkActivity.this, LiveDetailActivity.class);
				intent.putExtra("ProgramId",programId);
				intent.putExtra("ChannelName",channelName);
				intent.putExtra("ProgramName",programName);
				intent.putExtra("ProgramIptvCode",programIptvCode);
				intent.putExtra("TagId",programTagId);
				
				startActivity(intent);
				isOverride = true;
			} else {
				// Other URLs load normally (super returns false) while a background HEAD request
				// checks them. Any status other than 200, including -1 on failure, posts 400 to
				// show the not-found layout.
				new Thread() {
					public void run() {
						int status = getRespStatus(urlnewString);
						if (status != 200) {
							handler.sendEmptyMessage(400);
						}
					}
				}.start();
				isOverride = super.shouldOverrideUrlLoading(view, url);
			}
			return isOverride;
		}

		/**
		 * Compares hosts case-insensitively, e.g. "HOST.a" and "host.a" match. It returns false
		 * when the page URL, the start URL or the start host is null.
		 */
		private boolean isFromStartHost(WebView view) {
			String pageUrl = view.getUrl();
			if (pageUrl == null || default_url == null) {
				return false;
			}
			String startHost = Uri.parse(default_url).getHost();
			return startHost != null
					&& startHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Any load error shows the not-found layout over the page; the retry button reloads
			// default_url.
			findViewById(R.id.not_find_layout).setVisibility(View.VISIBLE);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		@SuppressLint("NewApi")
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler,
				SslError error) {
			// 证书无效时不继续加载
			handler.cancel();
		}
	}
	
	// Replaces page alerts with a native dialog. Returning true marks the alert as handled, and
	// because the dialog cannot be cancelled, its button's result.confirm() is what releases the
	// waiting script.
	WebChromeClient chromeClient = new WebChromeClient() {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// 构建一个Builder来显示网页中的对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(ShareSdkActivity.this);
			builder.setTitle("提示");
			builder.setMessage(message);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							result.confirm();
						}
					});
			builder.setCancelable(false);
			builder.create();
			builder.show();
			return true;
		}
	};

	// Created on the main thread, so every case runs there. Codes: 0 image ready, 100 share error,
	// 200 share success, 300 cancel (no action), 400 page unreachable.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				T.showShort(ShareSdkActivity.this, "分享失败");
				break;
			case 200:
				T.showShort(ShareSdkActivity.this, "分享成功");
				// The report uses the id, title, channel and URL from the most recent share click.
				ReportUtil.reportShareLog(mShareId, "2", mTitle, 
						mShareChannel, realUrl,"", "", "");
				break;
			case 300:
				break;
			case 0:
				//初始化分享源
				source = (Bitmap) msg.obj;
				break;
			case 400:
				findViewById(R.id.not_find_layout).setVisibility(View.VISIBLE);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** 分享对话框 */
	private void initWebDialog(String title, String content, String imageUrl,
			String url) {
		// Only inflates the content view and wires its buttons; the dialog itself is built on the
		// first share tap in initHead.
		Log.i(TAG, "initWebDialog");
		share_View = this.getLayoutInflater().inflate(R.layout.diag_share, null);
		LinearLayout tvLayout = (LinearLayout) share_View
				.findViewById(R.id.share_tv_lay);
		LinearLayout wxLayout = (LinearLayout) share_View
				.findViewById(R.id.share_wx);
		TextView share_tv_cancle = (TextView) share_View
				.findViewById(R.id.share_tv_cancle);
		// The share_tv_lay view shares to WechatMoments and share_wx shares to Wechat.
		tvLayout.setOnClickListener(new OnShareClick(WechatMoments.NAME, title,  content, imageUrl,  url));
		wxLayout.setOnClickListener(new OnShareClick(Wechat.NAME, title,  content, imageUrl,  url));
		share_tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (diagShare != null) {
					diagShare.dismiss();
				}
			}
		});
	}

	// Blocks until the HEAD request completes, so callers run it on a worker thread. It returns -1
	// if any exception occurs, and the finally block always shuts down the client's connections.
	private int getRespStatus(final String url) {
		int status = -1;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpHead request = new HttpHead(url);
			HttpResponse response = httpClient.execute(request);
			status = response.getStatusLine().getStatusCode();
		} catch (Exception e) {
			com.pelnovel.common.utils.Log.d(TAG, "getRespStatus==Exception");
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		com.pelnovel.common.utils.Log.d(TAG, "status===" + status);
		return status;
	}

	// Posting to handler moves the toast and report onto the handler's thread rather than the
	// callback's thread.
	@Override
	public void onComplete(Platform plat, int arg1,
			HashMap<String, Object> arg2) {
		Log.d(TAG, "onComplete----plat==" + plat.getName());
		handler.sendEmptyMessage(200);
	}

	@Override
	public void onCancel(Platform palt, int arg1) {
		Log.d(TAG, "onCancel----plat==" + palt.getName());
		handler.sendEmptyMessage(300);
	}

	@Override
	public void onError(Platform palt, int arg1, Throwable t) {
		Log.d(TAG, "onError----plat==" + palt.getName());
		Log.d(TAG, "Throwable==" + t);
		handler.sendEmptyMessage(100);
	}

	private void cancelShareDiag() {
		if (diagShare != null) {
			diagShare.dismiss();
		}
	}
	
	private class OnShareClick implements View.OnClickListener {
		private final String mPlatform;

		public OnShareClick(String platform,String title, String content, String imageUrl,
				String url) {
			mUrl = url;
			mPlatform = platform;
			mTitle = title;
			mContent = content;
			mImageUrl = imageUrl;
		}

		@Override
		public void onClick(View v) {
			//生成分享ID
			mShareId = ""+System.currentTimeMillis()+(int)(10+Math.random()*(100-10));
	        // Appends with "&" because default_url, which initHead passes in as the share URL,
	        // always already has a query.
	        realUrl = mUrl+"&shareId="+mShareId;
	        Log.i("reportShareLog", "mShareId:"+mShareId);
	        if (mPlatform.equals(Wechat.NAME)) {
				mShareChannel = "0";
			}
	        else if (mPlatform.equals(WechatMoments.NAME)) {
				mShareChannel = "1";
			}
			Platform sharePlatform=ShareSDK.getPlatform(mPlatform);
			sharePlatform.setPlatformActionListener(ShareSdkActivity.this); 

			// The WechatMoments parameter type is used for both platforms.
			WechatMoments.ShareParams SPW = new WechatMoments.ShareParams(); 
			
			// Both share views take the same path: a webpage share with the current title, text,
			// thumbnail and realUrl, then the dialog is dismissed.
			switch (v.getId()) {
			case R.id.share_tv_lay:
			case R.id.share_wx:
				SPW.setShareType(Platform.SHARE_WEBPAGE);
				SPW.setTitle(mTitle);
				SPW.setText(mContent);
				SPW.setImageData(source);
				SPW.setUrl(realUrl);
				sharePlatform.share(SPW);
				cancelShareDiag();
				break;
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		// Stopped before super.onDestroy, matching initSDK in initView.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	/** 3代表net, 2代表wap，1代表wifi, -1代表其他 */
	public static int getAPNType(Context context) {
		// Returns -1 when there is no active network or the type is neither Wi-Fi nor mobile.
		int netType = -1;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 1;
		} else if (nType == ConnectivityManager.TYPE_MOBILE) {
			// Above API 16, mobile is always reported as 3. Older versions read the preferred
			// APN's "user" column: if it contains "wap" the result is 2, otherwise 3.
			if (Build.VERSION.SDK_INT > 16) {
				netType = 3;
			} else {
				Uri PREFERRED_APN_URI = Uri
						.parse("content://telephony/carriers/preferapn");
				Cursor c = context.getContentResolver().query(
						PREFERRED_APN_URI, null, null, null, null);
				if (c != null && c.moveToFirst() && c.getColumnIndex("user") != -1) {
					String user = c.getString(c.getColumnIndex("user"));
					if (!TextUtils.isEmpty(user)) {
						if (user.contains("wap")) {
							netType = 2;
						} else {
							netType = 3;
						}
					} else {
						// An empty APN user, a missing row or a missing column falls back to the
						// network's extra info: if it contains "net" the result is 3, otherwise 2.
						if (networkInfo.getExtraInfo().toLowerCase()
								.contains("net")) {
							netType = 3;
						} else {
							netType = 2;
						}
					}
				} else {
					if (networkInfo.getExtraInfo().toLowerCase()
							.contains("net")) {
						netType = 3;
					} else {
						netType = 2;
					}
				}
				if (c != null) {
					c.close();
				}
				c = null;
			}
		}
		return netType;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first steps through the page history. Only when there is none does it finish,
			// and the key is still passed to super.
			if (wbView != null && wbView.canGoBack()) {
				wbView.goBack();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 200 is the login launched from the ticket link. The page reloads whatever
		// the result code, so it can repeat the ticket request.
		if (requestCode==200) {
			com.pelnovel.common.utils.Log.d(TAG, "登录成功返回");
			if (wbView != null) {
				wbView.reload();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
