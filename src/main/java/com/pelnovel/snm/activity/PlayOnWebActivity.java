/*
 * Plays a media address inside a WebView and sends viewing reports to ReportUtil while the screen
 * is open. onCreate reads the media fields from the intent extras and sends one report with code
 * 0. It then starts a Timer whose ticks post message 300 to the handler, and each handled message
 * sends a report with code 2; finish cancels the timer and sends code 1. The WebView is set up
 * only when the address is non-empty, otherwise the not-found layout is shown, so wbView can stay
 * null and the lifecycle methods check it. Landscape hides the top bar and portrait shows it
 * again.
 */
package com.pelnovel.snm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.pelnovel.common.utils.Log;
import com.pelnovel.common.utils.ReportUtil;
import com.pelnovel.snm.R;
import com.pelnovel.snm.view.TopBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 此类作用：在线播放的webView
 */
public class PlayOnWebActivity extends Activity {
	public static final String TAG = "PlayOnWebActivity";

	private WebView wbView = null;// 在线视频播放
	private LinearLayout progressLayout;
	private TopBar topBar;
	private Timer timer;
	private String packageId;
	private String mediaId;
	private String mediaName;
	private int netWorkType;
	private String mediaFile;
	private String duration;

	/**
	 * Created as a field while the activity is built on the main thread, so messages sent from the
	 * timer thread are handled there; only what 300 sends a report.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 300:
				ReportUtil.reportTVPlayerVODPlaying(packageId, mediaId,
						mediaName, mediaFile, 2, netWorkType, duration);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entain_detail);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The keys must match what the launching screen puts: netState is read as an Integer,
		// RecommendContentUrl is the page address, and the other values are cast to String.
		Bundle bundle = getIntent().getExtras();
		packageId = (String) bundle.get("packageId");
		mediaId = (String) bundle.get("mediaId");
		mediaName = (String) bundle.get("mediaName");
		netWorkType = (Integer) bundle.get("netState");
		mediaFile = (String) bundle.get("RecommendContentUrl");
		duration = (String) bundle.get("duration");
		ReportUtil.reportTVPlayerVODPlaying(packageId, mediaId, mediaName,
				mediaFile, 0, netWorkType, duration);
		// The timer starts whether or not a page address exists, so periodic reports also run
		// while the not-found layout is shown.
		reportPlaying();
		topBar = new TopBar(this.findViewById(R.id.top_bar));
		topBar.setTitleText("在线播放");
		topBar.addReturn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (mediaFile == null || mediaFile.equals("")) {
			findViewById(R.id.not_find_layout).setVisibility(View.VISIBLE);
		} else {
			initView();
		}
	}

	private void initView() {
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		wbView = (WebView) findViewById(R.id.wbview);
		loadWeb();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWeb() {
		WebSettings wbSet = wbView.getSettings();
		wbSet.setJavaScriptEnabled(true);
		wbSet.setUseWideViewPort(true);
		wbSet.setLoadWithOverviewMode(true);
		wbSet.setSupportZoom(true);
		wbSet.setDomStorageEnabled(true);
		wbSet.setAllowFileAccess(true);
		wbSet.setAppCacheEnabled(true);
		// Images are held back while the page loads and onPageFinished lifts the block, so the
		// rest of the page arrives first.
		wbSet.setBlockNetworkImage(true);
		wbSet.setJavaScriptCanOpenWindowsAutomatically(true);
		wbView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		Log.e("wbView--mediaFile", mediaFile);
		wbView.setWebViewClient(new MyWebViewClient());
		wbView.setWebChromeClient(new WebChromeClient());
		// Both clients are set before loadUrl, so this load's onPageFinished reaches
		// MyWebViewClient.
		wbView.loadUrl(mediaFile);
	}

	/**
	 * Only onPageFinished adds behavior; the other overrides just call their superclass.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Re-enables the images blocked in loadWeb and hides the loading indicator; this
			// repeats for every page that finishes, including later navigations.
			wbView.getSettings().setBlockNetworkImage(false);
			progressLayout.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	protected void onPause() {
		// wbView 只在有播放地址时初始化
		if (wbView != null) {
			wbView.onPause();
		}
		super.onPause();

	}

	@Override
	protected void onResume() {
		if (wbView != null) {
			wbView.onResume();
		}
		super.onResume();

	}

	/**
	 * 报播放时长
	 */
	private void reportPlaying() {
		// First tick after 3000 ms, then every 300000 ms (five minutes): a 12-minute viewing ticks
		// at 0:03, 5:03 and 10:03, giving three code-2 reports besides the opening one.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(300);
			}
		}, 3000, 300000L);
	}

	@Override
	public void finish() {
		// Cancelling first stops new ticks before the closing report is sent; a tick message
		// already queued can still be handled until onDestroy removes it.
		timer.cancel();
		ReportUtil.reportTVPlayerVODPlaying(packageId, mediaId, mediaName,
				mediaFile, 1, netWorkType, duration);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Drops any tick message posted but not yet handled, so no report runs after the screen is
		// destroyed.
		handler.removeMessages(300);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Hiding the top bar in landscape leaves the WebView more room; any other orientation
		// shows it again.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			findViewById(R.id.top_bar).setVisibility(View.GONE);
		} else {
			findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
		}
	}

}
