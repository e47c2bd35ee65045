/*
 * Base activity that logs each lifecycle step under the activity's short class name and, for pages
 * whose mPageType is nonzero, runs a repeating timer while the page is in the foreground. onResume
 * starts the timer; onPause stops it and writes this page's id and name to the application object.
 * Each tick posts REPORT_FOR_UT_MSG to a handler, which calls reportForUT, and that reports only
 * when mPageType is 1. Subclasses set mPageType and the page name before onResume for these to
 * take effect.
 */
package com.pelnovel.snm.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.util.ReportUTUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 类描述:界面基类
 * 
 * 功能描述:集中处理一些界面的通用参数
 *
 */
public class BaseActivity extends Activity {

	/**
	 * Last dot-separated segment of getLocalClassName, used as the log tag and as the default page
	 * id.
	 */
	protected String currentActivity;
	protected BaseActTimerTask timeTask;
	protected Timer timer;
	
	/** 上报数据到 UT */
	protected static final int REPORT_FOR_UT_MSG = 10001;
	protected String mPageId;
	protected String mPageName;
	/**
	 * Built during construction, so the Handler binds to the constructing thread's looper; the
	 * weak reference keeps a queued timer message from holding the activity itself.
	 */
	private BasicActUIHandler basicHandler = new BasicActUIHandler(this);
	/**
	 * 0 turns off the timer and the refer-page bookkeeping; any other value starts the timer, but
	 * reportForUT sends only for 1.
	 */
	protected int mPageType;
	
	public static class BasicActUIHandler extends Handler {
		private final WeakReference<BaseActivity> weakReference;

		public BasicActUIHandler(BaseActivity context) {
			weakReference = new WeakReference<BaseActivity>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseActivity context = weakReference.get();

			switch (msg.what) {
			case REPORT_FOR_UT_MSG:
				context.reportForUT();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// For example "ui.home.MainActivity" splits into [ui, home, MainActivity], giving
		// "MainActivity"; a name with no dot is kept whole.
		String[] list = getLocalClassName().split("\\.");
		currentActivity = list[list.length - 1];
		mPageId = currentActivity;
		Log.i(currentActivity, "-onCreate");
	}

	@Override
	protected void onDestroy() {
		Log.i(currentActivity, "-onDestroy");
		// Clearing the image cache and swapping in an empty layout drops this page's views and
		// cached bitmaps before the activity goes away.
		ImageLoader.getInstance().clearMemoryCache();
		setContentView(R.layout.act_view_null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.i(currentActivity, "-onPause");
		
		// Kept on the application singleton so the values outlive this activity; pages of type 0
		// leave the previous values in place.
		if (mPageType != 0) {
			BaseApplication.getInstance().refer_page_id = mPageId;
			BaseApplication.getInstance().refer_page_name = mPageName;
		}
		stopTimerForUt();
		
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.i(currentActivity, "-onStop");
		super.onStop();
	}

	@Override
	protected void onResume() {
		// startTimerForUt cancels any running timer first, so repeated resumes never leave two
		// timers ticking.
		startTimerForUt();
		Log.i(currentActivity, "-onResume");
		
		super.onResume();
	}
	
	protected void setPageName(String pageName) {
		mPageName = pageName;
	}
	
	class BaseActTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread, so it only posts a message and reportForUT runs on
			// the handler's thread.
			basicHandler.sendEmptyMessage(REPORT_FOR_UT_MSG);
		}
	};
	
	private void startTimerForUt() {
		stopTimerForUt();
		
		if (mPageType != 0) {
			timeTask = new BaseActTimerTask();
			// First tick after 200 ms, then every 2 * 60 * 1000 = 120000 ms.
			timer = new Timer(false);
			timer.schedule(timeTask, 200, 2 * 60 * 1000);
		}
	}
	
	protected void restartTimerForUt() {
		stopTimerForUt();
		startTimerForUt();
	}
	
	/**
	 * Nulls both fields after cancelling, so a second call does nothing.
	 */
	protected void stopTimerForUt() {
		if (timeTask != null) {
			timeTask.cancel();
			timeTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	protected void reportForUT() {
		if (mPageType == 1) {
			ReportUTUtil.reportBrowsingPage(mPageId, mPageName);
		}
	}
	
}
