/*
 * Base FragmentActivity with the same scheme as BaseActivity: lifecycle logging under the short
 * class name, and a two-minute timer that runs between onResume and onPause when mPageType is
 * nonzero. Each tick posts REPORT_FOR_UT_MSG to a handler that calls reportForUT, which reports
 * only for type 1. onPause also stores this page's id and name on the application object. Here
 * startTimerForUt is overridable and stopTimerForUt is private.
 */
package com.pelnovel.snm.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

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
 * 类描述:FragmentActivity基类
 * 
 * 功能描述:集中处理一些界面的通用参数
 *
 */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Last segment of getLocalClassName, doubling as the log tag and the default page id.
	 */
	protected String currentActivity;
	protected BaseFragActTimerTask timeTask;
	protected Timer timer;
	
	/** 上报数据到 UT */
	protected static final int REPORT_FOR_UT_MSG = 10001;
	protected String mPageId;
	protected String mPageName;
	/**
	 * Created with the activity, so it posts to that thread's looper; it holds the activity only
	 * weakly so queued messages do not keep it in memory.
	 */
	private BasicFragActUIHandler basicFragActUIHandler = new BasicFragActUIHandler(this);
	/**
	 * Zero means no timer and no refer-page update; only 1 leads to an actual report.
	 */
	protected int mPageType;

	public static class BasicFragActUIHandler extends Handler {
		private final WeakReference<BaseFragmentActivity> weakReference;

		public BasicFragActUIHandler(BaseFragmentActivity context) {
			weakReference = new WeakReference<BaseFragmentActivity>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseFragmentActivity context = weakReference.get();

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
		// For example "ui.MainActivity" gives [ui, MainActivity] and so "MainActivity".
		String[] list = getLocalClassName().split("\\.");
		currentActivity = list[list.length - 1];
		mPageId = currentActivity;
		Log.i(currentActivity, "-onCreate");
	}

	@Override
	protected void onDestroy() {
		Log.i(currentActivity, "-onDestroy");
		// Releases cached images and replaces the content with an empty layout so this page's
		// views can be freed before destruction.
		ImageLoader.getInstance().clearMemoryCache();
		setContentView(R.layout.act_view_null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.i(currentActivity, "-onPause");

		if (mPageType != 0) {
			// Written only by pages with a nonzero type; others keep the earlier values.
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
		Log.i(currentActivity, "-onResume");
		// Any previous timer is stopped inside startTimerForUt, so only one timer ever runs per
		// activity.
		startTimerForUt();
		super.onResume();
	}

	class BaseFragActTimerTask extends TimerTask {
		@Override
		public void run() {
			// Called on the Timer thread; posting hands the report to the handler's thread.
			basicFragActUIHandler.sendEmptyMessage(REPORT_FOR_UT_MSG);
		}
	};

	protected void startTimerForUt() {
		stopTimerForUt();

		if (mPageType != 0) {
			timeTask = new BaseFragActTimerTask();
			timer = new Timer(false);
			// Waits 200 ms, then repeats every 120000 ms (two minutes).
			timer.schedule(timeTask, 200, 2 * 60 * 1000);
		}
	}

	protected void restartTimerForUt() {
		stopTimerForUt();
		startTimerForUt();
	}
	
	/**
	 * Repeated calls are harmless because both fields are nulled after cancelling.
	 */
	private void stopTimerForUt() {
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
