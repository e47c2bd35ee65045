/*
 * Personal page: shows a header with the saved nickname and avatar, or a login prompt, plus
 * entries that open the user's feature screens. When the view is created, it starts a background
 * SDK login if the app-wide isLogin flag is false. That login uses the saved mobile and password
 * when both exist, otherwise it logs in without an account. Results come back as Messages through
 * UIHandler to manageHandlerMessage, which retries failed logins, follows a successful SDK login
 * with an account login, and redraws the header. onResume re-reads the saved user id each time
 * and, for a logged-in user, draws the header from stored data and then again from the server.
 */
package com.pelnovel.snm.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlevio.iptv.entity.IPTVException;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.BoxActivity;
import com.pelnovel.snm.activity.ControlGuideActivity;
import com.pelnovel.snm.activity.FeedbackActivity;
import com.pelnovel.snm.activity.FreeTrafficActivity;
import com.pelnovel.snm.activity.LoginMobileActivity;
import com.pelnovel.snm.activity.MessageActivity;
import com.pelnovel.snm.activity.MyCollectActivity;
import com.pelnovel.snm.activity.MyHistoryActivity;
import com.pelnovel.snm.activity.MyProlistActivity;
import com.pelnovel.snm.activity.SettingActivity;
import com.pelnovel.snm.activity.ShowUserInfoActivity;
import com.pelnovel.snm.activity.YuanShenBusinessActivity;
import com.pelnovel.snm.http.ServerProxy;
import com.pelnovel.snm.model.UserInfo;
import com.pelnovel.snm.util.LoginUtil;
import com.pelnovel.snm.util.SDKTool;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.TopBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人界面
 */

public class PersonalFragment extends Fragment implements View.OnClickListener {

	private String TAG = "PersonalFragment";//标识

	/**
	 * Read from preferences in onCreateView and overwritten by setLoggedHeader and getUserInfo.
	 * loginSDK and the ACTION_LOGIN handling both read them.
	 */
	private String mobile, pwd; // 手机号 密码

	private DisplayImageOptions options;// 显示图片的配置

	// 个人页各入口 Relativelayout
	private RelativeLayout mine_business_lay, mine_remote_lay,
			mine_reserve_lay, mine_collect_lay, mine_history_lay,
			mine_feedback_lay, mine_message_lay, mine_setting_lay,
			mine_unlogged_header,// 头部
			free_traffic_patterns_lay;// 省流量模式（开关）
	private ImageView mine_unlogged_header_more, mine_logged_header_img;// 头像

	private TextView mine_username;

	private TopBar mTopBar;

	private String portraitPic, subscriberId, userId, cnName;

	/**
	 * Counts consecutive SDK login failures for the retry limit in manageHandlerMessage. It is
	 * reset on giving up and on any ACTION_LOGIN result.
	 */
	private int request_counts = 0;

	/**
	 * Created during field initialization, so the handler binds to the looper of the thread that
	 * creates the fragment; login messages are handled there.
	 */
	private Handler mUIHandler = new UIHandler(this);

	/**
	 * 初始化界面，未进行SDK登录时先登录
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_mine, container, false);
		initView(view);// 初始化
		mobile = BaseApplication.getInstance().getSharePreferenceUtil()
				.getMobile();
		pwd = BaseApplication.getInstance().getSharePreferenceUtil()
				.getPassword();
		// isLogin is static on the application, so this runs only while no screen has set it true.
		// mobile and pwd must be read first because loginSDK uses them.
		if(!BaseApplication.isLogin){// 没有SDK登录过
			loginSDK();//去登录
		}		
		return view;
	}

	private void initView(View view) {
		mTopBar = new TopBar(view.findViewById(R.id.top_bar));
		mTopBar.setTitleText("个  人");
		mTopBar.setTitleTextColor(getActivity().getResources().getColor(R.color.white));
		mTopBar.setRightImageHide();// 取消更多
		mTopBar.setLeftViewInvisible();

		// 未登录头部
		mine_unlogged_header = (RelativeLayout) view
				.findViewById(R.id.mine_unlogged_header);
		// The same header serves both states: onResume fills it, and onClick picks the target
		// screen from userId.
		mine_unlogged_header.setVisibility(View.VISIBLE);
		mine_username = (TextView) view.findViewById(R.id.mine_username);
		mine_logged_header_img = (ImageView) view
				.findViewById(R.id.mine_logged_header_img);
		mine_unlogged_header_more = (ImageView) view
				.findViewById(R.id.mine_unlogged_header_more);

		// 省流量
		free_traffic_patterns_lay = (RelativeLayout) view
				.findViewById(R.id.free_traffic_patterns_lay);

		mine_collect_lay = (RelativeLayout) view
				.findViewById(R.id.mine_collect_lay);
		mine_reserve_lay = (RelativeLayout) view
				.findViewById(R.id.mine_reservation_lay);
		mine_history_lay = (RelativeLayout) view
				.findViewById(R.id.mine_history_lay);

		mine_business_lay = (RelativeLayout) view
				.findViewById(R.id.mine_business_lay);
		mine_setting_lay = (RelativeLayout) view
				.findViewById(R.id.mine_setting_lay);

		mine_remote_lay = (RelativeLayout) view
				.findViewById(R.id.mine_remote_lay);
		mine_feedback_lay = (RelativeLayout) view
				.findViewById(R.id.mine_feedback_lay);
		mine_message_lay = (RelativeLayout) view
				.findViewById(R.id.mine_message_lay);
		// set listener
		mine_unlogged_header.setOnClickListener(this);
		free_traffic_patterns_lay.setOnClickListener(this);
		mine_collect_lay.setOnClickListener(this);
		mine_reserve_lay.setOnClickListener(this);
		mine_history_lay.setOnClickListener(this);
		mine_business_lay.setOnClickListener(this);
		mine_setting_lay.setOnClickListener(this);
		mine_remote_lay.setOnClickListener(this);
		mine_feedback_lay.setOnClickListener(this);
		mine_message_lay.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// 从sp中获取 userid subscriberId
		SharePreferenceUtil mSharePreferenceUtil = BaseApplication
				.getInstance().getSharePreferenceUtil();
		// Re-read on every resume, so returning from the login or user info screens updates the
		// header.
		userId = mSharePreferenceUtil.getUserId();
		subscriberId = mSharePreferenceUtil.getSubscriberId();

		// 如果userid为空，显示为登录提示界面
		if (!TextUtils.isEmpty(userId)) {
			mine_unlogged_header_more.setVisibility(View.VISIBLE);//显示更多图标
			// 设置登录用户头部
			setLoggedHeader();
			//从服务器获取用户信息
			getUserInfo();
		} else {// 显示未登录头部
			mine_unlogged_header_more.setVisibility(View.GONE);
			mine_username.setText("点击登录");
			mine_logged_header_img.setImageResource(R.drawable.mine_rank_header_def);
		}
	}

	/**
	 * Draws from preferences, not from the server. getUserInfo calls it again after saving fresh
	 * data, so the header can be drawn twice per resume.
	 */
	private void setLoggedHeader() {
		// 从SharePrefence中获取 昵称，头像
		SharePreferenceUtil mSharePreferenceUtil = BaseApplication
				.getInstance().getSharePreferenceUtil();
		cnName = mSharePreferenceUtil.getCnname();
		portraitPic = mSharePreferenceUtil.getPortraitPic();
		mobile = mSharePreferenceUtil.getMobile();
		// 初始化配置
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.mine_rank_header_def) // 设置图片
																		// Uri
																		// 为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.mine_rank_header_def) // 设置图片加载或解码过程中发生错误显示的图片
				.considerExifParams(true).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(360)).build(); // 圆角头像
		// 显示昵称
		mine_username.setText(cnName);
		// 显示頭像
		ImageLoader.getInstance().displayImage(portraitPic,
				mine_logged_header_img, options);
	}

	/**
	 * On rc 0 the server result replaces the cached profile: fields are updated, saved and the
	 * header is redrawn. Other rc values are only logged, and network errors leave the header
	 * unchanged.
	 */
	private void getUserInfo() {
		ServerProxy.getUserInfo(userId, new OnHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(HooHttpResponse response) {
				UserInfo info = (UserInfo) response.getBody();
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				if (0 == rc) {
					// 保存 昵称 头像 手机号 用户id
					cnName = info.getCnName();
					mobile = info.getMobile();
					portraitPic = info.getPortraitPic();
					userId = info.getUserId();
					// 保存用户信息到 SP
					SharePreferenceUtil share = BaseApplication.getInstance()
							.getSharePreferenceUtil();
					// subscriberId comes from preferences, not from the response, and an empty
					// string is passed as the fourth argument.
					share.saveUserInfo(userId, subscriberId, mobile, "",
							cnName, info.getIntegral(), portraitPic,
							info.getTopNum(), info.getPwd());
					setLoggedHeader();
					Log.v(TAG, rm);
				} else {
					Log.e(TAG, rm);
				}
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
			}

			@Override
			public void onEnd() {
			}
		});

	}

	/**
	 * 登录SDK中的login
	 * 
	 */
	private void loginSDK() {
        //有账号
		if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(pwd)) {
			// SDKTool.login runs on a plain thread, so its result must come back through
			// mUIHandler before views are touched; getActivity is read on that thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 用手机号和密码登录SDK
					SDKTool.login(getActivity(), mobile, pwd, "smcphone",
							"deviceType", "deviceVersion", mUIHandler);
				}

			}).start();
		} else {//没有账号
			// Without saved credentials the SDK login runs without an account; the ACTION_LOGIN
			// handling then stops there instead of logging in with an account.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 无账号登录SDK
					SDKTool.login(getActivity(), mUIHandler);
				}

			}).start();
		}
	}

	@Override  //处理item的OnClickListener
	public void onClick(View v) {
		// One Intent is reused by whichever branch matches; the default case never starts it.
		Intent intent = new Intent();
		switch (v.getId()) {
		// 如果表头未登录，则显示登录界面，若已登录，则显示用户详情界面
		case R.id.mine_unlogged_header:
			if (!TextUtils.isEmpty(userId)) {
				intent.setClass(getActivity(), ShowUserInfoActivity.class);
			} else {
				intent.setClass(getActivity(), LoginMobileActivity.class);
			}
			startActivity(intent);
			break;
		// 省流量界面
		case R.id.free_traffic_patterns_lay:
			intent.setClass(getActivity(), FreeTrafficActivity.class);
			startActivity(intent);
			break;
		// 遥控
		case R.id.mine_remote_lay:
			// 若是未登录用户，则显示手机遥控向导页
			if (TextUtils.isEmpty(userId)) {
				intent.setClass(getActivity(), ControlGuideActivity.class);
				getActivity().startActivity(intent);
			} else {// 已经登录用户，查询是否绑定
				// The asynchronous result decides which screen opens. onFailure does nothing, so a
				// failed request opens no screen.
				ServerProxy.bindSelect(new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject jsonObject = new JSONObject(new String(
									responseBody, "UTF-8"));
							// Expects a JSON object with res_code, a data array, and res_desc when
							// res_code is not 0.
							int resCode = jsonObject.getInt("res_code");
							// 查询成功
							if (resCode == 0) {
								// 有绑定的盒子则记录其id
								if (jsonObject.getJSONArray("data").length() > 0) {
									// Only the first entry of data is kept, in the static
									// ServerProxy.bindId. An empty array clears it, so an earlier
									// id is not reused.
									ServerProxy.bindId = jsonObject
											.getJSONArray("data").getString(0);
								} else {
									ServerProxy.bindId = "";
								}
								// 没有绑定盒子显示向导页，否则进入盒子界面
								if (TextUtils.isEmpty(ServerProxy.bindId)) {
									Intent intent = new Intent(getActivity(),
											ControlGuideActivity.class);
									getActivity().startActivity(intent);
								} else {
									Intent intent = new Intent(getActivity(),
											BoxActivity.class);
									getActivity().startActivity(intent);
								}
							} else {
								T.showShort(getActivity(),
										jsonObject.getString("res_desc"));
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
							T.showShort(getActivity(), "网络异常，请重试");
						} catch (Exception e) {
							T.showShort(getActivity(), "网络异常，请重试");
						}
					}
				});
			}
			break;
		// 我的业务
		case R.id.mine_business_lay:
			intent.setClass(getActivity(), YuanShenBusinessActivity.class);
			startActivity(intent);
			break;
		// 我的收藏
		case R.id.mine_collect_lay:
			intent.setClass(getActivity(), MyCollectActivity.class);
			startActivity(intent);
			break;
		// 节目预约
		case R.id.mine_reservation_lay:
			intent.setClass(getActivity(), MyProlistActivity.class);
			startActivity(intent);
			break;
		// 观看历史
		case R.id.mine_history_lay:
			intent.setClass(getActivity(), MyHistoryActivity.class);
			startActivity(intent);
			break;
		// 消息
		case R.id.mine_message_lay:
			intent.setClass(getActivity(), MessageActivity.class);
			startActivity(intent);
			break;
		// 意见反馈
		case R.id.mine_feedback_lay:
			intent.setClass(getActivity(), FeedbackActivity.class);
			startActivity(intent);
			break;
		// 设置
		case R.id.mine_setting_lay:
			intent.setClass(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 管理handler 事件
	 * @param message
	 */
	private void manageHandlerMessage(Message message) {
		switch (message.what) {
		// Marks login as done app-wide and redraws the header from the stored preferences.
		case 100000:// 登陆成功
			BaseApplication.isLogin = true;
			setLoggedHeader(); // 设置昵称和头像
			break;
		case SDKTool.ACTION_LOGIN_FILD:
			BaseApplication.isLogin = false;
			// Retry trace: failures seen with the counter at 0, 1 and 2 each increment it and call
			// loginSDK again. The fourth consecutive failure sees 3, resets it to 0 and shows an
			// error, so there is one first attempt plus up to three retries.
			if (request_counts > 2) {
				request_counts = 0;
				// message.obj is cast to Exception. An IPTVException shows its description and id;
				// anything else shows a generic network message.
				Exception exception = (Exception) message.obj;
				if (exception instanceof IPTVException) {
					IPTVException iptvException = (IPTVException) exception;
					StringBuilder builder = new StringBuilder(
							iptvException.getDesc());
					builder.append(" ").append(iptvException.getExceptionId());
					Toast.makeText(getActivity(), builder.toString(),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "登录失败 ,网络异常", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				request_counts += 1;
				loginSDK();// 重新SDK登录
			}
			break;
		case SDKTool.ACTION_LOGIN:// SDK登录结果
			// Any SDK login result ends the retry sequence.
			request_counts = 0;
			// 获取返回信息
			boolean res = (Boolean) message.obj;
			if (!res) {
				BaseApplication.isLogin = false;
				Toast.makeText(getActivity(), "登录失败 ", Toast.LENGTH_SHORT).show();
				break;
			}
			// A successful account-less SDK login still leaves isLogin false, so the next time
			// this fragment is created it logs in again.
			if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(pwd)) {
				BaseApplication.isLogin = false;
				break;
			}
			LoginUtil loginUtil = new LoginUtil();
			// The same handler is handed on, so any messages posted to it arrive in this method
			// too.
			loginUtil.userLogin(mobile, pwd, getActivity(), mUIHandler);// 用账号密码登录
			break;
		default:
			break;
		}
	}

	// ############################ Handler ############################
	public static class UIHandler extends Handler {
		/**
		 * The weak reference lets the fragment be collected while messages are still queued;
		 * messages that arrive after that are dropped in handleMessage.
		 */
		private final WeakReference<PersonalFragment> weakReference;

		public UIHandler(PersonalFragment context) {
			weakReference = new WeakReference<PersonalFragment>(context);
		}

		// 交给fragment处理消息
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PersonalFragment context = weakReference.get();
			if (null != context) {
				context.manageHandlerMessage(msg);
			}
		}
	}

}
