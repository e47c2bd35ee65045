/*
 * Runs the settings screen: three pairs of on/off images mirror the notification, voice and shake
 * preferences, a row shows the image-cache size and clears that cache, and another row starts an
 * update check. Taps arrive in onClick, which flips the image pair and writes the preference, runs
 * ClearCacheTask, or hands updatehandler to a new UpdateUtil. Update results come back as messages
 * to updatehandler, which opens, redraws and closes one reusable progress dialog. The fields
 * isNotify and flag are shared state between that handler and the dialog's back-key listener.
 */
package com.pelnovel.snm.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.util.UpdateUtil;
import com.pelnovel.snm.view.BaseActivity;
import com.pelnovel.snm.view.CircleProgressBar;
import com.pelnovel.snm.view.TopBar;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.Locale;

@SuppressLint("HandlerLeak")
public class SettingActivity extends BaseActivity implements OnClickListener {

	/**
	 * The msg.what values that updatehandler matches; the handler reaches UpdateUtil through
	 * setmHandler.
	 */
	private static final int UPDATE_NOT = 20;
	private static final int UPDATE_VALUE = 21;
	private static final int UPDATE_FINISH = 22;
	private static final int UPDATE_FAIL = 23;

	/**
	 * Set to true only for the progress values that should be redrawn, and cleared again right
	 * after the redraw.
	 */
	private boolean flag = false;
	/**
	 * True while the progress dialog is open: the first UPDATE_VALUE sets it, and finish, fail or
	 * the back key clear it.
	 */
	private boolean isNotify = false;
	// 更新进度显示对话框
	private View dialogView;
	private Dialog updateDialog;
	private CircleProgressBar update_circle_progressBar;
	private TextView txt_update_progress;
	private UpdateUtil updateUtil;

	private String TAG = "SettingActivity";
	/**
	 * Read when the field is initialised, so the BaseApplication instance must already exist
	 * before this activity is constructed.
	 */
	private SharePreferenceUtil share = BaseApplication.getInstance().getSharePreferenceUtil();
	private TopBar mTopBar;
	private TextView setting_cache_size, setting_update_version_state;
	private RelativeLayout setting_update_lay;
	private LinearLayout setting_cache_lay;
	private ImageView setting_iv_notification_on, setting_iv_notification_off, setting_message_voice_on,
	 setting_message_voice_off, setting_message_shake_on, setting_message_shake_off;
	/**
	 * Total cache size in bytes, as a double so it can be passed to getFormatSize.
	 */
	private double size;
	private String sizeStr;
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageType = 1;
		mPageName = "设置";
		setContentView(R.layout.act_setting);
		// initView must run first, because initListener and getCacheSize use the views it looks
		// up.
		initView();
		initListener();
		// 获取缓存大小
		getCacheSize();
	}

	@Override
	protected void onDestroy() {
		// Dismiss a dialog that is still showing so that its window does not outlive the activity.
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}
		super.onDestroy();
	}

	private void initView() {
		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.addReturn(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mTopBar.setTitleText("系统设置");
		mTopBar.setRightImageHide();
		setting_update_lay = (RelativeLayout) findViewById(R.id.setting_update_lay);
		setting_update_version_state = (TextView) findViewById(R.id.setting_update_version_state);
		setting_cache_lay = (LinearLayout) findViewById(R.id.setting_cache_lay);
		setting_cache_size = (TextView) findViewById(R.id.setting_cache_size);
		setting_iv_notification_on = (ImageView) findViewById(R.id.setting_iv_notification_on);
		setting_iv_notification_off = (ImageView) findViewById(R.id.setting_iv_notification_off);
		setting_message_voice_off = (ImageView) findViewById(R.id.setting_message_voice_off);
		setting_message_voice_on = (ImageView) findViewById(R.id.setting_message_voice_on);
		setting_message_shake_on = (ImageView) findViewById(R.id.setting_message_shake_on);
		setting_message_shake_off = (ImageView) findViewById(R.id.setting_message_shake_off);
		
		// 推送消息开关
		if(share.getNotification()){
			setting_iv_notification_off.setVisibility(View.VISIBLE);
			setting_iv_notification_on.setVisibility(View.GONE);
		}else{
			setting_iv_notification_off.setVisibility(View.GONE);
			setting_iv_notification_on.setVisibility(View.VISIBLE);
		}
		// 声音
		if(share.getVoice()){
			setting_message_voice_off.setVisibility(View.VISIBLE);
			setting_message_voice_on.setVisibility(View.GONE);
		}else{
			setting_message_voice_off.setVisibility(View.GONE);
			setting_message_voice_on.setVisibility(View.VISIBLE);
		}
		// 震动
		if(share.getShake()){
			setting_message_shake_off.setVisibility(View.VISIBLE);
			setting_message_shake_on.setVisibility(View.GONE);
		}else{
			setting_message_shake_off.setVisibility(View.GONE);
			setting_message_shake_on.setVisibility(View.VISIBLE);
		}
		// Built once and reused for every update run; the progress views are looked up in
		// dialogView, not in the activity layout.
		updateDialog = new Dialog(this, R.style.updateDialog);
		dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_update_progress, null);
		updateDialog.setContentView(dialogView);
		update_circle_progressBar = (CircleProgressBar) dialogView.findViewById(R.id.update_circle_progressBar);
		txt_update_progress = (TextView) dialogView.findViewById(R.id.txt_update_progress);
	}

	private void initListener() {
		setting_update_lay.setOnClickListener(this);
		setting_cache_lay.setOnClickListener(this);
		setting_iv_notification_on.setOnClickListener(this);
		setting_iv_notification_off.setOnClickListener(this);
		setting_message_voice_off.setOnClickListener(this);
		setting_message_voice_on.setOnClickListener(this);
		setting_message_shake_on.setOnClickListener(this);
		setting_message_shake_off.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try{
		switch (v.getId()) {
		case R.id.setting_iv_notification_on:
			setting_iv_notification_on.setVisibility(View.GONE);
			setting_iv_notification_off.setVisibility(View.VISIBLE);
			// Starting or stopping the push service comes with every toggle, so the service state
			// follows the stored notification flag.
			PushManager.getInstance().initialize(getApplicationContext());
			share.setNotification(true);
			break;

		case R.id.setting_iv_notification_off:
			setting_iv_notification_off.setVisibility(View.GONE);
			setting_iv_notification_on.setVisibility(View.VISIBLE);
			PushManager.getInstance().stopService(getApplicationContext());
			share.setNotification(false);
			break;

		case R.id.setting_message_voice_on:
			setting_message_voice_on.setVisibility(View.GONE);
			setting_message_voice_off.setVisibility(View.VISIBLE);
			share.setVoice(true);
			break;

		case R.id.setting_message_voice_off:
			setting_message_voice_off.setVisibility(View.GONE);
			setting_message_voice_on.setVisibility(View.VISIBLE);
			share.setVoice(false);
			break;

		case R.id.setting_message_shake_on:
			setting_message_shake_on.setVisibility(View.GONE);
			setting_message_shake_off.setVisibility(View.VISIBLE);
			share.setShake(true);
			break;

		case R.id.setting_message_shake_off:
			setting_message_shake_off.setVisibility(View.GONE);
			setting_message_shake_on.setVisibility(View.VISIBLE);
			share.setShake(false);
			break;

		case R.id.setting_update_lay:
			checkUpdateState();
			break;

		case R.id.setting_cache_lay:
			// A new task is created for each tap because an AsyncTask instance can be executed
			// only once.
			ClearCacheTask clearCacheTask = new ClearCacheTask();
			clearCacheTask.execute();
			break;
		}
		
		}catch(Exception e)
		{

		}

	}

	/**
	 * A size of zero, including a directory that cannot be listed, shows the "already optimal"
	 * text instead of a number.
	 */
	private void getCacheSize() {
		file = StorageUtils.getCacheDirectory(this); // 获取指定文件或文件夹
		size = getFolderSize(file);
		if (size > 0) {
			sizeStr = getFormatSize(size); // byte转换为KB或者MB，或GB
			setting_cache_size.setText(sizeStr);
		} else {
			setting_cache_size.setText("已是最优状态");
		}

	}

	/**
	 * Adds up file lengths recursively. If listFiles returns null because the path is not a
	 * listable directory, the exception is caught and the sum gathered so far is returned, so 0 at
	 * the top level.
	 */
	public static long getFolderSize(java.io.File file) {
		long size = 0;
		try {
			java.io.File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	// 格式化单位
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return size + "Byte(s)";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
		}
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
	}

	/**
	 * Clears the ImageLoader disk cache off the UI thread and returns 1 on success or 0 on an
	 * exception; onPostExecute then runs on the UI thread.
	 */
	private class ClearCacheTask extends AsyncTask<Void, Void, Integer> {

		@Override
		public Integer doInBackground(Void... params) {
			try {
				ImageLoader.getInstance().clearDiskCache();
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}

		@Override
		public void onPostExecute(Integer result) {
			if (result == 1) {
				T.showShort(SettingActivity.this, "缓存已清理！");
				// The size is measured again so the label shows what remains after clearing.
				getCacheSize();
			} else if (result == 0) {
				T.showShort(SettingActivity.this, "缓存清理失败！");
			}
		}
	}

	// 检查更新
	private void checkUpdateState() {
		// A fresh UpdateUtil is made for each check, and the handler is set before checkUpdate so
		// that results reach updatehandler.
		updateUtil = new UpdateUtil(this);
		updateUtil.setmHandler(updatehandler);
		updateUtil.setWhereFrom(1);
		updateUtil.checkUpdate();
	}

	// 用户检查更新返回
	@SuppressLint("InflateParams")
	private Handler updatehandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_NOT:
				setting_update_version_state.setVisibility(View.VISIBLE);
				break;

			case UPDATE_VALUE:
				// For this code, msg.obj must carry an Integer percentage.
				int progress = (Integer) msg.obj;
				Log.i(TAG,"更新进度："+progress);
				
				// The first progress message only opens the dialog; its value is not drawn.
				if (!isNotify) {
					isNotify = true;
					updateDialog.setCanceledOnTouchOutside(false);
					updateDialog.setOnKeyListener(new OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							// Back tells UpdateUtil through setReturn(true), closes the dialog and
							// clears isNotify, so any later UPDATE_VALUE would open the dialog
							// again.
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								updateUtil.setReturn(true);
								updateDialog.dismiss();
								isNotify = false;
								return true;
							}
							return false;
						}
					});
					updateDialog.show();
				} else {
					// Only 5 and the multiples of ten from 10 to 100 trigger a redraw. For
					// example, 37 changes nothing, while 40 sets the text to "40%" and moves the
					// circle to 40.
					if (progress == 5) {
						flag = true;
					}else if (progress == 10) {
						flag = true;
					}else if (progress == 20) {
						flag = true;
					}else if (progress == 30) {
						flag = true;
					}else if (progress == 40) {
						flag = true;
					}else if (progress == 50) {
						flag = true;
					}else if (progress == 60) {
						flag = true;
					}else if (progress == 70) {
						flag = true;
					}else if (progress == 80) {
						flag = true;
					}else if (progress == 90) {
						flag = true;
					}else if (progress == 100) {
						flag = true;
					}
					
					if (flag) {
						txt_update_progress.setText(String.format(Locale.CHINA, "%d%%", progress));
						update_circle_progressBar.setMainProgress(progress);
						flag = false;
					}
				}
				break;

			// On finish the dialog is closed and isNotify reset before updateUtil is asked to
			// install the APK.
			case UPDATE_FINISH:
				updateDialog.dismiss();
				isNotify = false;
				if (updateUtil != null) {
					updateUtil.installApk(SettingActivity.this);
				}
				break;

			// This code clears the login flag and closes the screen.
			case 10023:
				BaseApplication.isLogin = false;
				SettingActivity.this.finish();
				break;

			case 10001:
				// For this code, msg.obj must be a Boolean: false clears the login flag and true
				// sets it, and the screen closes either way.
				boolean res = (Boolean) msg.obj;
				if (!res) {
					BaseApplication.isLogin = false;
				} else {
					BaseApplication.isLogin = true;
				}
				SettingActivity.this.finish();
				break;

			// A failure only closes the dialog and resets isNotify, so a later check can open it
			// again.
			case UPDATE_FAIL:
				updateDialog.dismiss();
				isNotify = false;
				break;
			}
		}
	};

}
