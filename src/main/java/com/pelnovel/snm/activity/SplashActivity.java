/*
 * Startup screen that sets the shared HTTP headers, runs device (AAA) authentication, checks for
 * an app update, and then moves on to the guide or main screen. onCreate builds the update
 * progress dialog and calls addHttpHeaderAndUpdate. That method adds the headers, posts the AAA
 * request, starts UpdateUtil's check with mUIHandler attached, and fetches search keywords.
 * Results come back as UIHandler messages, which manageHandlerMessage turns into dialog updates,
 * auth retries, logins or navigation. Fields written by callbacks (isBack, mobile, pwd, the static
 * download-log values) carry state between these asynchronous steps.
 */
package com.pelnovel.snm.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evlevio.iptv.entity.IPTVException;
import com.pelnovel.common.utils.DateUtil;
import com.pelnovel.common.utils.DeviceUtil;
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
import com.pelnovel.snm.http.ServerProxy;
import com.pelnovel.snm.model.KeyWordList;
import com.pelnovel.snm.model.UserInfo;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.LoginUtil;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.UpdateUtil;
import com.pelnovel.snm.view.BaseActivity;
import com.pelnovel.snm.view.CircleProgressBar;
import com.igexin.sdk.PushManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class SplashActivity extends BaseActivity
{
	private final static String TAG = "SplashActivity";
	private final int SPLASH_DISPLAY_LENGHT = 2000;
	/**
	 * Sent by initAAA's onError; aaaTryTimes caps how many times the auth request is reissued.
	 */
	private static final int MSG_RETRY_AAA = 24;
	private int aaaTryTimes = 0;
	/**
	 * False until the first progress message opens the dialog; reset on download failure so a
	 * later download opens it again.
	 */
	private boolean isNotify = false;
	Handler mUIHandler = new UIHandler(this);
	/**
	 * Download-log values written on UPLOAD_FINISH (status 1) or UPLOAD_FAIL (status 0); static,
	 * so they stay set after this activity finishes.
	 */
	protected static int status;
	protected static String eTime;
	protected static String sTime;
	protected static int length;
	protected String upgradeVersionNo;
	private UpdateUtil updateUtil;
	private SharePreferenceUtil share;
	private View dialogView;
	private Dialog updateDialog;
	private CircleProgressBar update_circle_progressBar;
	private TextView txt_update_progress;

	private String deviceToken;

	private static final int UPLOAD_NOT = 20;
	private static final int UPLOAD_VALUE = 21;
	private static final int UPLOAD_FINISH = 22;
	private static final int UPLOAD_FAIL = 23;
	private static final int MSG_INIT_PLAYER = 25;

	private boolean flag = false;// 更新框显示标志，只显示目前整数倍的进度
	/**
	 * Gate for the back key in onKeyDown; starts false so back is swallowed during startup.
	 */
	private boolean isBack = false;

	/**
	 * Filled only after a successful AAA reply when a user id is stored; read by the 10001 message
	 * to log in automatically.
	 */
	private String mobile = null;
	private String pwd = null;

	/**
	 * Holds the activity weakly so queued messages do not keep a finished splash screen alive;
	 * messages that arrive after it is collected are dropped.
	 */
	public static class UIHandler extends Handler
	{
		private final WeakReference<SplashActivity> weakReference;

		public UIHandler(SplashActivity activity)
		{
			weakReference = new WeakReference<SplashActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			SplashActivity splashActivity = weakReference.get();
			if(splashActivity != null)
			{
				splashActivity.manageHandlerMessage(msg);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.mPageType = 1;
		this.mPageName = "初始化";
		setContentView(R.layout.act_splash);
		// 展示版本号
		TextView version_tv = (TextView) findViewById(R.id.version);
		version_tv.setText(SystemUtil.getVersionName(SplashActivity.this));
		// 重置登录状态为false
		BaseApplication.isLogin = false;

		// Reads the notification preference on a background thread and starts the push SDK only
		// when notifications are enabled.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// 初始化推送
				boolean flag = BaseApplication.getInstance().getSharePreferenceUtil().getNotification();
				if(flag)
				{
					PushManager.getInstance().initialize(getApplicationContext());
				}
			}
		}).start();

		// Resolution must be stored before addHttpHeaderAndUpdate, whose width and height headers
		// read these fields.
		Point point = DeviceUtil.getResolution(this);
		BaseApplication.getInstance().resolution_x = point.x;
		BaseApplication.getInstance().resolution_y = point.y;

		share = BaseApplication.getInstance().getSharePreferenceUtil();
		// The dialog is built once here but shown only when the first UPLOAD_VALUE message
		// arrives.
		updateDialog = new Dialog(SplashActivity.this, R.style.updateDialog);
		dialogView = LayoutInflater.from(SplashActivity.this).inflate(R.layout.dialog_update_progress, null);
		updateDialog.setContentView(dialogView);
		update_circle_progressBar = (CircleProgressBar) dialogView.findViewById(R.id.update_circle_progressBar);
		txt_update_progress = (TextView) dialogView.findViewById(R.id.txt_update_progress);

		addHttpHeaderAndUpdate();
	}

	/**
	 * 添加头部信息
	 */
	private void addHttpHeaderAndUpdate()
	{
		//1、获取添加的值
		String version = SystemUtil.getVersionName(SplashActivity.this);
		String deviceId = DeviceUtil.getMACAddress(SplashActivity.this);
		//2、添加头部信息
		HttpUtil.addHeader("tid", BaseApplication.getInstance().tid);
		HttpUtil.addHeader("model", Build.MODEL);
		HttpUtil.addHeader("sdk", Build.VERSION.RELEASE);
		HttpUtil.addHeader("mcc", BaseApplication.getInstance().mcc);
		HttpUtil.addHeader("mnc", BaseApplication.getInstance().mnc);
		HttpUtil.addHeader("manuf", BaseApplication.getInstance().manuf);
		HttpUtil.addHeader("imsi", BaseApplication.getInstance().imsi);
		HttpUtil.addHeader("iccid", BaseApplication.getInstance().simSerialNumber);
		HttpUtil.addHeader("width", BaseApplication.getInstance().resolution_x + "");
		HttpUtil.addHeader("height", BaseApplication.getInstance().resolution_y + "");
		HttpUtil.addHeader("sys", "ANDROD");
		HttpUtil.addHeader("deviceId", deviceId);
		HttpUtil.addHeader("version", version);
		HttpUtil.addHeader("appId", "YUETV");// 产品ID
		HttpUtil.addHeader("appCode", "PHONE_ANDROID");
		HttpUtil.addHeader("busiType", "PHONE");// 业务类型，PHONE(手机) WEB(WEB) TV(机顶盒)
		HttpUtil.addHeader("productCode", "PHONE_SNM");
		HttpUtil.addHeader("channelCode", "HOO");
		// Channel comes from the manifest's CHANNEL meta-data, falling back to "snm".
		HttpUtil.addHeader("adUser", getChannelCode(SplashActivity.this));// 渠道标示
		//3、个推设置
		String cid = PushManager.getInstance().getClientid(this);
		share.setDeviceToken(cid);
		if(!TextUtils.isEmpty(cid))
		{
			HttpUtil.addHeader("deviceToken", cid);
		}
		//4、aaa认证
		initAAA();
		//5、更新
		updateUtil = new UpdateUtil(this);
		updateUtil.setmHandler(mUIHandler);
		updateUtil.checkUpdate();

		// 获取keywords
		ServerProxy.getKeywords(new OnHttpResponseListener()
		{
			@Override
			public void onStart()
			{
			}
			@Override
			public void onSuccess(HooHttpResponse response)
			{
				KeyWordList keywords = (KeyWordList) response.getBody();
				// Merges server keywords into the stored list, skipping ones already there, so
				// stored order comes first: stored [a, b] plus server [b, c] saves [a, b, c].
				if(keywords != null && keywords.getKeywordList().size() > 0)
				{
					List<String> keywordList = BaseApplication.getInstance().getSharePreferenceUtil().getKeyWords();
					if(keywordList == null)
						keywordList = new ArrayList<String>();
					for (String keyword : keywords.getKeywordList())
						if (!keywordList.contains(keyword))
							keywordList.add(keyword);
					BaseApplication.getInstance().getSharePreferenceUtil().saveKeyWords(keywordList);
				}
				// The fetch time is saved on every successful reply, even one with no keywords.
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				String getkeydate = dateformat.format(new Date());
				BaseApplication.getInstance().getSharePreferenceUtil().saveGetKeyDate(getkeydate);
			}
			@Override
			public void onError(int statusCode, Throwable cause, String content)
			{
			}
			@Override
			public void onProgress(int byteWritten, int totalSize)
			{
			}
			@Override
			public void onEnd()
			{
			}
		});
	}

	private void manageHandlerMessage(Message msg)
	{
		switch(msg.what)
		{
		// No update available: go to the guide screen or the main screen, depending on the stored
		// version.
		case UPLOAD_NOT:
			Log.i(TAG, "没有更新");
			showStudyOrUpload();
			break;
		case UPLOAD_VALUE:
			int value = (Integer) msg.obj;
			Log.i(TAG, "更新进度：" + value);
			// The first progress message only opens the dialog; its value is not drawn.
			if(!isNotify)
			{
				isNotify = true;
				updateDialog.setCanceledOnTouchOutside(false);
				updateDialog.setCancelable(false);
				updateDialog.show();
			}
			else
			{
				// Redraws only at 5 and multiples of 10 up to 100: a value of 37 is skipped, while
				// 40 sets the text to "40%" and moves the ring.
				if(value == 5)
				{
					flag = true;
				}
				else if(value == 10)
				{
					flag = true;
				}
				else if(value == 20)
				{
					flag = true;
				}
				else if(value == 30)
				{
					flag = true;
				}
				else if(value == 40)
				{
					flag = true;
				}
				else if(value == 50)
				{
					flag = true;
				}
				else if(value == 60)
				{
					flag = true;
				}
				else if(value == 70)
				{
					flag = true;
				}
				else if(value == 80)
				{
					flag = true;
				}
				else if(value == 90)
				{
					flag = true;
				}
				else if(value == 100)
				{
					flag = true;
				}
				if(flag)
				{
					txt_update_progress.setText(String.format(Locale.CHINA, "%d%%", value));
					update_circle_progressBar.setMainProgress(value);
					flag = false;
				}
			}
			break;
		case UPLOAD_FINISH:
			// Closes the dialog, passes the downloaded package to the installer, and logs status 1
			// with the end time, plus the start time and length taken from preferences.
			if(null != updateUtil)
			{
				Log.i(TAG, "下载完成,上报下载日志！");
				updateDialog.cancel();
				updateUtil.installApk(this);

				SplashActivity.status = 1;
				SplashActivity.eTime = DateUtil.getCurrDate("yyyyMMddHHmmss");
				SplashActivity.sTime = share.getUpdateTime();
				SplashActivity.length = share.getLength();
				upgradeVersionNo = share.getUpgradeVersionNo();
				isBack = true;
			}
			break;
		case UPLOAD_FAIL:
			Log.e(TAG, "下载失败,上传下载失败日志！");
			// A failed download records status 0, closes the dialog and unblocks back. UpdateUtil
			// then goes on to the main screen or offers a forced update again.
			updateDialog.cancel();
			isNotify = false;
			isBack = true;
			SplashActivity.status = 0;
			SplashActivity.eTime = DateUtil.getCurrDate("yyyyMMddHHmmss");
			SplashActivity.sTime = share.getUpdateTime();
			SplashActivity.length = share.getLength();
			upgradeVersionNo = share.getUpgradeVersionNo();
			break;
		case MSG_RETRY_AAA:
			// The count is checked before it is incremented, so counts 0, 1 and 2 reissue the
			// request: at most three retries after the first attempt, and a fourth error is
			// ignored.
			if(aaaTryTimes < 3)
			{
				initAAA();
				aaaTryTimes++;
			}
			break;
		case MSG_INIT_PLAYER:
			gotoMain();
			break;

		case 10001:
		{
			// The message object must be a Boolean. True marks the user logged in, starts an
			// auto-login only when mobile and pwd were loaded by initAAA, and opens the main
			// screen. False shows a toast and stays on the splash screen.
			boolean res = (Boolean) msg.obj;
			if(res)
			{
				BaseApplication.isLogin = true;
				// 调自动登录接口
				if(!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(pwd))
				{
					LoginUtil loginUtil = new LoginUtil();
					loginUtil.userLogin(mobile, pwd, SplashActivity.this, null);
				}
				gotoMain();
			}
			else
			{
				BaseApplication.isLogin = false;
				Toast.makeText(this, "认证失败 ", Toast.LENGTH_SHORT).show();
			}
		}
			break;

		case 10023:
		{
			// A failed authentication carries the exception: IPTVException shows its description
			// and id, and anything else shows a generic network-error toast.
			Exception ex = (Exception) msg.obj;
			if(ex instanceof IPTVException)
			{
				IPTVException iptvException = (IPTVException) ex;
				StringBuilder builder = new StringBuilder(iptvException.getDesc());
				builder.append(" ").append(iptvException.getExceptionId());
				Toast.makeText(this, builder.toString(), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(this, "认证失败  网络异常", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		default:
			break;
		}
	}

	private void showStudyOrUpload()
	{
		// A stored version that differs from the running version name (compared ignoring case)
		// sends the user to the guide screen once; otherwise the user goes straight to main.
		String lastVersion = BaseApplication.getInstance().getSharePreferenceUtil().getVersion();
		String currentVersion = SystemUtil.getVersionName(this);
		if(!lastVersion.equalsIgnoreCase(currentVersion))
		{
			// 2、是新的版本，就显示引导页面
			Log.i(TAG, "这是新的版本：" + currentVersion);
			Intent guideIntent = new Intent(this, GuideActivity.class);
			startActivity(guideIntent);
			finish();
		}
		else
		{
			// 3、不是新的版本，直接跳转到主页
			Log.i(TAG, "这不是新的版本，直接跳转到主页！");
			gotoMain();
		}
	}

	/**
	 * 跳转到主页
	 */
	private void gotoMain()
	{
		// finish() removes the splash screen from the back stack so back does not return to it.
		Intent mainIntent = new Intent(this, MainActivity.class);
		startActivity(mainIntent);
		finish();
	}

	/**
	 * aaa认证接口
	 */
	private void initAAA()
	{
		String macAdress = DeviceUtil.getMACAddress(SplashActivity.this);
		Log.v(TAG, "Mac地址：" + macAdress);

		// The device id is the MAC address, or the Android ID when the MAC lookup returns null or
		// empty.
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		// 读出mac地址，防止为null
		if(TextUtils.isEmpty(macAdress))
		{
			hashMap.put("deviceId", DeviceUtil.getAndroidID(this));
		}
		else
		{
			hashMap.put("deviceId", macAdress);
		}
		HooRequestParams requestParams = new HooRequestParams(hashMap);

		ResponseHandler<UserInfo> responseHandler = new ResponseHandler<UserInfo>(UserInfo.class);
		responseHandler.setOnHttpResponseListener(new OnHttpResponseListener()
		{
			@Override
			public void onStart()
			{
			}
			@Override
			public void onSuccess(HooHttpResponse response)
			{
				UserInfo body = (UserInfo) response.getBody();
				ResponseHeader header = response.getHeader();

				int rc = header.getRc();
				String rm = header.getRm();
				String subscriberId = null;
				String userId = BaseApplication.getInstance().getSharePreferenceUtil().getUserId();
				String operatorCode = BaseApplication.getInstance().getSharePreferenceUtil().getOperatorCode();

				// The subscriber id is persisted only when the reply carries a non-empty one;
				// otherwise it stays null for the header below.
				if(!TextUtils.isEmpty(body.getSubscriberId()))
				{
					subscriberId = body.getSubscriberId();
					BaseApplication.getInstance().getSharePreferenceUtil().setSubscriberId(subscriberId);
				}

				// 1、正常返回后
				if(rc == 0)
				{
					Log.v(TAG, "AAA接口登陆成功！" + subscriberId);
					// 一、添加用户信息
					if(!TextUtils.isEmpty(userId))
					{
						HttpUtil.addHeader("userId", userId);
						mobile = BaseApplication.getInstance().getSharePreferenceUtil().getMobile();
						pwd = BaseApplication.getInstance().getSharePreferenceUtil().getPassword();
					}
					// 二、subid有就设置
					HttpUtil.addHeader("subscriberId", subscriberId);
					// 三、产品信息只有在有subid且有登陆信息的情况下才有
					if(!TextUtils.isEmpty(operatorCode))
					{
						HttpUtil.addHeader("operatorCode", operatorCode);
					}
				}
				// 2、失败后继续。。
				else
				{
					Log.e(TAG, "AAA接口参数错误！RM:" + rm);
				}
			}
			@Override
			public void onError(int statusCode, Throwable cause, String content)
			{
				Log.e(TAG, "AAA接口网络请求失败！" + statusCode + " content:" + content);
				// 再认证。。。
				mUIHandler.sendEmptyMessage(MSG_RETRY_AAA);
				isBack = true;
			}
			@Override
			public void onProgress(int byteWritten, int totalSize)
			{
			}
			@Override
			public void onEnd()
			{
			}
		});
		HttpUtil.post(HooPhoneConstant.getURL(10001), requestParams, responseHandler);
	}

	/**
	 * 屏蔽按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is swallowed until isBack is set, which happens only after an AAA network error or
		// a finished or failed update download.
		if(keyCode == KeyEvent.KEYCODE_BACK && !isBack)
		{
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 获取渠道
	 * 
	 * @param context
	 * @return
	 */
	public static String getChannelCode(Context context)
	{
		// A missing key, or any lookup error, yields null, which becomes the "snm" default.
		String result = getMetaData(context, "CHANNEL");
		if(result == null)
		{
			result = "snm";
		}
		return result;
	}

	/**
	 * 获取meta-data中的值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	private static String getMetaData(Context context, String key)
	{
		try
		{
			// metaData is null when the manifest declares none; the resulting exception is caught
			// and null is returned.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Object value = ai.metaData.get(key);
			if(value != null)
			{
				return value.toString();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

}
