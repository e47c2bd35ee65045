/*
 * Plays one IPTV channel either live or as a past programme in a BVideoView, with overlay
 * controls, gestures, volume control and pickers for channel and programme. onCreate reads a
 * Program and an isLive flag from the intent. It then starts a background HandlerThread whose
 * EventHandler runs every player command and authorization request. SDKTool reports login and
 * authorization results to the main-thread mUIHandler, and on success mUIHandler sends the play
 * URL back to EventHandler, which calls play(). Both handlers and the player listeners share
 * mPlayerStatus, isLive, isEnd, isFinish, backPlayPosition and live_url, and play() waits on
 * SYNC_Playing until a stopped stream reports idle. Choosing a channel or programme in a dialog,
 * or seeking during playback, goes back through the same stop, authorize and play path rather than
 * seeking inside the current stream.
 */
package com.pelnovel.snm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BVideoView;
import com.evlevio.iptv.entity.IPTVException;
import com.pelnovel.snm.model.Episod;
import com.pelnovel.common.utils.DateUtil;
import com.pelnovel.common.utils.DeviceUtil;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.PlayerChannelAdapter;
import com.pelnovel.snm.adapter.PlayerChannelTagAdapter;
import com.pelnovel.snm.adapter.PlayerProgramAdapter;
import com.pelnovel.snm.adapter.PlayerWeekAdapter;
import com.pelnovel.snm.model.ContentAuthorizeResult;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.model.ProgramList;
import com.pelnovel.snm.model.Tag;
import com.pelnovel.snm.model.TagList;
import com.pelnovel.snm.model.TelecomUrl;
import com.pelnovel.snm.model.Week;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.LoginUtil;
import com.pelnovel.snm.util.SDKTool;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.StorageUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.HooTextView;
import com.pelnovel.snm.view.VerticalSeekBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Receives the clicks of every control registered in setListener. Its lifecycle callbacks and
 * finish() forward player work to the EventHandler thread rather than calling the player directly.
 */
public class LivePlayerActivity extends Activity implements View.OnClickListener {
	private final static String TAG = "PlayerActivity";

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday comes first; DateToWeek relies on this
	 * order.
	 */
	public static String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	public static final int WEEKDAYS = 7;

	// 视频播放相关
	private BVideoView player_video;
	private ImageView player_back_img;
	private HooTextView play_title_tv;

	private RelativeLayout control_layout;
	private ImageView play_and_pause_img;
	private SeekBar play_seekbar;
	private LinearLayout episode_la;
	private TextView episode_tv;// 节目表、选集
	private TextView play_time_tv;
	private TextView play_total_time_tv;
	private TextView play_episode_no_tv;

	private LinearLayout volume_la;
	private ImageView volume_icon_img;
	private VerticalSeekBar volume_seekbar;
	private RelativeLayout buffering_la;

	private RelativeLayout player_title_la;
	private RelativeLayout player_bottom_la;
	private ImageView player_pause_img;
	private LinearLayout volume_btn_la;
	private LinearLayout change_channel_la;
	private TextView change_channel_tv;
	private LinearLayout lock_la;
	private LinearLayout player_definition_la;// 清晰度

	private LinearLayout player_guide_la;// 提示页
	private TextView live_state_tv;
	// 节目单、频道选择相关
	private Dialog program_select_dialog;
	private Dialog channel_select_dialog;
	private PlayerChannelTagAdapter channelTagAdapter;
	private PlayerChannelAdapter channelAdapter;
	private PlayerProgramAdapter programAdapter;

	private ArrayList<Tag> channelTags;
	private ArrayList<Episod> episodList;

	private PlayerWeekAdapter weekAdapter;
	private ArrayList<Week> weeks;

	// 手势和音量控制相关
	private static final int GESTURE_NONE = 0;
	private static final int GESTURE_VOICE = 1;
	private static final int GESTURE_PROGRESS = 2;
	/**
	 * The seconds of seeking mapped onto 70% of the screen width. For example, a 1080 px wide
	 * screen gives (int)(756) / 90 = 8 px per second in initData.
	 */
	private static final int MAX_SEEK_TIME = 90;// 最大拖动时间

	private AudioManager audioManager;
	private GestureDetector mGestureDetector;
	/**
	 * Holds one of the GESTURE_ constants. onTouchEvent resets it to GESTURE_NONE on an ACTION_UP
	 * that the gesture detector does not consume.
	 */
	private int mCurrentGesture = 0;// 手势的方向
	/**
	 * Position in milliseconds built up by onProgressSlide; 0 means no drag has started yet.
	 */
	private int mDragPos = 0; // 拖动的位置
	/**
	 * Mirrors the STREAM_MUSIC level. It stays -1 until initData reads the real value, and
	 * volumeListener and the key and swipe handlers keep it in sync afterwards.
	 */
	private int volume = -1;// 音量
	/**
	 * Horizontal scroll in pixels that has not yet added up to one whole second of seeking.
	 */
	private int mCurrentDeltaScroll;
	private int mScrolledPixPerVideoSecend;// 每秒需要划过的像素数

	private boolean isCollect = false;//判断是否收藏后的标记
	private boolean isLock = false;

	private Program program_Live;

	private boolean isPause = false;
	/**
	 * Set by finish(), so that the completion caused by its own STOP_PLAYER does not open the
	 * "play end" dialog.
	 */
	private boolean isFinish = false;
	/**
	 * True plays the channel's live stream; false plays a single past programme whose URL carries
	 * a playseek range and whose seek bar counts seconds.
	 */
	private boolean isLive = true;
	/**
	 * Cleared just before every deliberate stopPlayback, so the resulting completion is not taken
	 * for the natural end of the stream. onCompletion always sets it back to true.
	 */
	private boolean isEnd = true;
	private boolean isFirst = false;
	private SharePreferenceUtil share;
	/**
	 * Second within the programme at which the last playback seek restarted the stream. The
	 * restarted stream reports its position from that point, so the position update adds this
	 * value back.
	 */
	private int backPlayPosition = 0;

	/**
	 * URL from the last successful authorization. In playback it contains
	 * "playseek=startTime-endTime", which SEEK_PLAYER rewrites, and the replay button in
	 * showErrorDialog plays it again.
	 */
	private String live_url;
	private String shift_url;
	/**
	 * Programme bounds in the yyyyMMddHHmmss form that DateUtil.timeToMillis parses here, and that
	 * SEEK_PLAYER matches against live_url.
	 */
	private String startTime;
	private String endTime;

	/**
	 * Stored credentials, read in contentAuthorize when the user is not logged in and used again
	 * when the SDK login result arrives.
	 */
	private String mobile;
	private String pwd;

	/**** handler的message常量 ***/
	private static final int UI_EVENT_UPDATE_CURRPOSITION = 0;// 更新时间进度
	private static final int MSG_HIDE_LAYOUT_TASK = 1;// 显示、隐藏控制栏
	private static final int MSG_HIDE_VOLUME_LAYOUT_TASK = 2;// 显示、隐藏音量控制栏
	private static final int HANDLER_BUFFER_END = 3;// 缓冲结束
	private static final int HANDLER_BUFFER_START = 4;// 开始缓冲
	private static final int HANDLER_SURFACE_SIZE = 5;// 更改视图大小
	private static final int PLAYER_TIME_CHANGED = 6;

	private static final int PLAYER_URL = 7;// 播放URL
	private static final int CONTEN_AUTHORIZE = 8;// 内容鉴权

	private static final int STOP_PLAYER = 9;// 停止播放器
	private static final int PAUSE_PLAYER = 10;// 暂停播放器
	private static final int PLAY_PLAYER = 11;// 播放
	private static final int SEEK_PLAYER = 12;// seek
	private static final int INIT_PLAYER = 13;
	private static final int FINISH = 14;
	public static final int PLAY_PROGRAM = 15;
	public static final int PLAY_END = 16;
	public static final int CID_NULL = 17;
	public static final int CONTEN_AUTHORIZE_DEFAULT = 18;
	/**
	 * Retry counter for authorization failures. Values 0, 1 and 2 each resend CONTEN_AUTHORIZE, so
	 * three retries happen before the fourth failure shows a toast and resets the counter to 0.
	 */
	private int request_counts = 0;

	/**
	 * Monitor that play() waits on while a previous stream has not yet gone idle. The completion
	 * and error listeners set PLAYER_IDLE and notify it.
	 */
	private final Object SYNC_Playing = new Object();
	private EventHandler mEventHandler;
	private HandlerThread mHandlerThread;

	/***** 状态变量 *****/
	private enum PLAYER_STATUS {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED,
	}

	private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

	/******** 播放结束的回调 ********/
	private BVideoView.OnCompletionListener mCompletionListener = new BVideoView.OnCompletionListener() {
		public void onCompletion() {
			Log.v(TAG, "onCompletion");
			mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
			// 通知START和STOP方法，mVideoView stop完毕
			synchronized (SYNC_Playing) {
				mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
				SYNC_Playing.notify();
			}

			if (isEnd == true && isFinish == false)
				mUIHandler.sendEmptyMessage(PLAY_END);

			isEnd = true;
		}
	};

	/**
	 * Marks the stream prepared and starts the 300 ms position update loop in mUIHandler.
	 */
	private BVideoView.OnPreparedListener mPreparedListener = new BVideoView.OnPreparedListener() {
		public void onPrepared() {
			mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;

			mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
		}
	};

	/**** 监听BufferCache ****/
	private BVideoView.OnPlayingBufferCacheListener mBufferCacheListener = new BVideoView.OnPlayingBufferCacheListener() {
		public void onPlayingBufferCache(int percent) {
		}
	};

	/**
	 * Turns player info codes into mUIHandler messages, so that view changes happen on the main
	 * thread. Codes not listed are ignored, and it returns true for all of them.
	 */
	private BVideoView.OnInfoListener mInfoListener = new BVideoView.OnInfoListener() {
		public boolean onInfo(int what, int extra) {
			switch (what) {
			case 701:// 开始缓冲
				mUIHandler.sendEmptyMessage(HANDLER_BUFFER_START);
				break;
			case 702:// 缓冲结束
				mUIHandler.sendEmptyMessage(HANDLER_BUFFER_END);
				break;
			case 850:
				mUIHandler.sendEmptyMessage(HANDLER_BUFFER_END);// 隐藏缓冲栏并延迟隐藏控制栏
				mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
				break;
			}

			return true;
		}
	};

	/**
	 * Only marks the player idle and releases a waiting play(). No UI message is sent, so an error
	 * shows neither a toast nor the end dialog.
	 */
	private BVideoView.OnErrorListener mErrorListener = new BVideoView.OnErrorListener() {
		public boolean onError(int what, int extra) {
			Log.v(TAG, "onError");
			// 通知START和STOP方法，mVideoView stop完毕
			synchronized (SYNC_Playing) {
				mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
				SYNC_Playing.notify();
			}

			return true;
		}
	};

	/**** 延迟隐藏的handler ****/
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UI_EVENT_UPDATE_CURRPOSITION:// 当前播放更新
				// Live shows a fixed two-hour window that ends now, in GMT+8. For example, at
				// 20:00:00 the total reads 20:00:00 and the current time reads 18:00:00.
				if (isLive) {
					long current_time = System.currentTimeMillis();
					String total_time = DateUtil.milliSeconds2TimeFormat(
							current_time, "HH:mm:ss", "GMT+8");
					play_total_time_tv.setText(total_time);
					String play_time = DateUtil.milliSeconds2TimeFormat(
							(current_time - 2 * 3600 * 1000), "HH:mm:ss", "GMT+8");
					play_time_tv.setText(play_time);
				} else {
					play_seekbar.setEnabled(true);
					int currPosition = player_video
							.getCurrentPosition();
					// After a playback seek the player counts from the restart point. For example,
					// a seek to 600 s followed by 15 s of play shows 615 s on the label and on the
					// bar.
					if (backPlayPosition > 0) {
						currPosition = currPosition + backPlayPosition;
					}
					updateTextViewWithTimeFormat(play_time_tv, currPosition);
					play_seekbar.setProgress(currPosition);
				}

				// The position update re-posts itself every 300 ms. The shown code cancels it in
				// onCompletion and onDestroy.
				mUIHandler
						.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION,
								300);
				break;
			case MSG_HIDE_LAYOUT_TASK:// 隐藏控制栏
				showControlLayout(false);
				break;
			case MSG_HIDE_VOLUME_LAYOUT_TASK:// 隐藏音量控制栏
				volume_la.setVisibility(View.GONE);
				break;
			case HANDLER_BUFFER_START:// 开始缓冲
				play_seekbar.setEnabled(false);
				buffering_la.setVisibility(View.VISIBLE);
				break;
			case HANDLER_BUFFER_END: {// 缓冲结束
				if (!isLive) {
					play_seekbar.setEnabled(true);
				}
				buffering_la.setVisibility(View.GONE);
				break;
			}

			// msg.obj is a Boolean. On success, authorization is sent with
			// CONTEN_AUTHORIZE_DEFAULT, which skips the login check. A second login through
			// LoginUtil then runs with the stored credentials if both are present, and LoginUtil
			// is given mUIHandler to report to.
			case SDKTool.ACTION_LOGIN:// 登录结果
				request_counts = 0;
				boolean res = (Boolean) msg.obj;
				if (!res) {
					BaseApplication.getInstance().isLogin = false;
					Toast.makeText(LivePlayerActivity.this, "登录失败 ",
							Toast.LENGTH_SHORT).show();
				} else {
					mEventHandler.sendEmptyMessage(CONTEN_AUTHORIZE_DEFAULT);
					if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(pwd)) {
						LoginUtil loginUtil = new LoginUtil();
						loginUtil.userLogin(mobile, pwd, LivePlayerActivity.this,
								mUIHandler);
					} else {
						BaseApplication.getInstance().isLogin = false;
					}
				}

				break;

			case 100000:// 登录成功
				BaseApplication.getInstance().isLogin = true;
				break;

			// msg.obj is either a ContentAuthorizeResult or an Exception; null is ignored. Only
			// returncode "0" with at least one URL plays, and it uses the first entry. Every
			// failure branch shows a toast and closes the screen after 2 seconds.
			case SDKTool.ACTION_CONTENTAUTHORIZE:// 内容鉴权
				request_counts = 0;
				Object obj = msg.obj;
				if (obj != null) {
					if (obj instanceof ContentAuthorizeResult) {
						ContentAuthorizeResult result = (ContentAuthorizeResult) obj;
						if (result != null && "0".equals(result.returncode)) {
							ArrayList<TelecomUrl> urls = result.urls;
							if (urls.size() > 0) {
								TelecomUrl telecomUrl = urls.get(0);
								if (!TextUtils.isEmpty(telecomUrl.playurl)) {
									// The play URL passes through SDKTool.replaceStringToURL
									// before it is stored. SEEK_PLAYER and the replay button later
									// reuse this stored form.
									live_url = SDKTool
											.replaceStringToURL(telecomUrl.playurl);
									Message message = new Message();
									message.obj = live_url;
									message.what = PLAYER_URL;
									mEventHandler.sendMessage(message);
								} else {
									Toast.makeText(LivePlayerActivity.this,
											"无播放地址", Toast.LENGTH_SHORT).show();
								}

								if (!TextUtils.isEmpty(telecomUrl.timeshifturl)) {
									shift_url = telecomUrl.timeshifturl;
								}
							} else {
								Toast.makeText(LivePlayerActivity.this,
										"无播放地址", Toast.LENGTH_SHORT).show();
								Log.e(TAG, "description = " + result.description
										+ "  returncode = " + result.returncode);
								// 2秒之后finish当前界面
								mUIHandler.sendEmptyMessageDelayed(FINISH, 2000);
							}
						} else {
							Toast.makeText(LivePlayerActivity.this, "内容鉴权失败",
									Toast.LENGTH_SHORT).show();
							Log.e(TAG, "description = " + result.description
									+ "  returncode = " + result.returncode);
							// 2秒之后finish当前界面
							mUIHandler.sendEmptyMessageDelayed(FINISH, 2000);
						}
					} else {
						Exception ex = (Exception) obj;
						if (ex instanceof IPTVException) {
							IPTVException ie = (IPTVException) ex;
							Toast.makeText(
									LivePlayerActivity.this,
									"鉴权异常     "
											+ ie.getExceptionId(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(LivePlayerActivity.this, "鉴权其他异常",
									Toast.LENGTH_SHORT).show();
						}

						// 2秒之后finish当前界面
						mUIHandler.sendEmptyMessageDelayed(FINISH, 2000);
					}
				}
				break;

			// Code conversion failed. The retry goes through CONTEN_AUTHORIZE, which also stops
			// any current stream first.
			case SDKTool.ACTION_CODE_TRANS_EXCEPTION:// CODE转换失败
				if (request_counts > 2) {
					request_counts = 0;
					Exception ex = (Exception) msg.obj;
					if (ex instanceof IPTVException) {
						IPTVException ie = (IPTVException) ex;
						Toast.makeText(
								LivePlayerActivity.this,
								"CODE异常     "
										+ ie.getExceptionId(),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(LivePlayerActivity.this, "CODE转换失败，网络异常",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					request_counts += 1;
					mEventHandler.sendEmptyMessage(CONTEN_AUTHORIZE);
				}

				break;

			// The token was rejected, so the user is marked as logged out. The retried
			// CONTEN_AUTHORIZE therefore takes the login branch of contentAuthorize instead of
			// authorizing directly.
			case SDKTool.ACTION_LOGIN_FILD:// 鉴权token验证失败，调用登录的接口
				BaseApplication.getInstance().isLogin = false;
				if (request_counts > 2) {
					request_counts = 0;
					Exception ex = (Exception) msg.obj;
					if (ex instanceof IPTVException) {
						IPTVException ie = (IPTVException) ex;
						StringBuilder sb = new StringBuilder(ie.getDesc());
						sb.append(" ").append(ie.getExceptionId());
						Toast.makeText(LivePlayerActivity.this, sb.toString(),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(LivePlayerActivity.this, "登录失败 ,网络异常",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					request_counts += 1;
					mEventHandler.sendEmptyMessage(CONTEN_AUTHORIZE);
				}
				break;

			case FINISH:
				finish();
				break;

			// msg.obj is the chosen Program. arg1 of 0 means live, and any other value means
			// playback of that programme from its start.
			case PLAY_PROGRAM:
				Program program = (Program) msg.obj;
				int live = msg.arg1;
				if (program_select_dialog != null)
					program_select_dialog.dismiss();
				if (program != null) {
					program_Live = program;
					isLive = live == 0 ? true : false;
					backPlayPosition = 0;
					mEventHandler.sendEmptyMessage(CONTEN_AUTHORIZE);

					if (!isLive) {
						startTime = DateUtil.getTVODTime(program_Live
								.getStartTime());
						endTime = DateUtil.getTVODTime(program_Live
								.getEndTime());
						// The seek bar range is the programme length in seconds. For example,
						// 20:00:00 to 20:45:00 gives 2700, and the label shows 45:00.
						int max = (int) ((DateUtil.timeToMillis(endTime,
								"yyyyMMddHHmmss") - DateUtil.timeToMillis(
								startTime, "yyyyMMddHHmmss")) / 1000);
						play_seekbar.setMax(max);
						play_seekbar.setProgress(0);
						updateTextViewWithTimeFormat(play_total_time_tv,
								max);
						live_state_tv.setVisibility(View.VISIBLE);
						play_title_tv.setText(program_Live
								.getProgramName());
					} else {
						// A live stream cannot be seeked, so the bar is disabled and pinned to its
						// full value.
						play_seekbar.setEnabled(false);
						play_seekbar
								.setMax(2 * 3600 * 1000);
						play_seekbar.setProgress(2 * 3600 * 1000);
						play_title_tv.setText(program_Live
								.getChannelName());
						live_state_tv.setVisibility(View.GONE);
					}
				}
				break;

			case PLAY_END:
				showErrorDialog("播放结束");
				break;

			case CID_NULL:
				Toast.makeText(LivePlayerActivity.this, "CID为空", Toast.LENGTH_SHORT)
						.show();
				break;

			// In playback, a failed code conversion falls back to the live stream of the same
			// channel by setting isLive and authorizing again. In live mode it only shows a toast.
			case SDKTool.ACTION_CODE_TRANS_FILD:// 节目code转换失败
				if (isLive) {
					Toast.makeText(LivePlayerActivity.this, "节目code转换失败",
							Toast.LENGTH_SHORT).show();
				} else {
					isLive = true;
					live_state_tv.setVisibility(View.GONE);
					mEventHandler.sendEmptyMessage(CONTEN_AUTHORIZE);
				}
				break;

			case SDKTool.ACTION_SUPER_CODE_TRANS_FILD:// 父集code转换失败
				if (isLive) {
					Toast.makeText(LivePlayerActivity.this, "父集code转换失败",
							Toast.LENGTH_SHORT).show();
				} else {
					isLive = true;
					live_state_tv.setVisibility(View.GONE);
					mEventHandler.sendEmptyMessage(CONTEN_AUTHORIZE);
				}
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
		Log.e(TAG, "onCreate");

		// Keeps the screen from sleeping while this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_player);

		Intent intent = getIntent();

		program_Live = (Program) intent.getSerializableExtra("Object");
		isLive = intent.getBooleanExtra("isLive", true);
		if (program_Live != null) {
			startTime = DateUtil.getTVODTime(program_Live.getStartTime());
			endTime = DateUtil.getTVODTime(program_Live.getEndTime());
			Log.e(TAG, "startTime = " + startTime + " endTime = " + endTime);
		}
		mHandlerThread = new HandlerThread(
				"LivePlayerActivity_event_handler_thread",
				Process.THREAD_PRIORITY_BACKGROUND);
		mHandlerThread.start();
		mEventHandler = new EventHandler(mHandlerThread.getLooper());
		initView();
		setListener();
		initData();

	}

	/**
	 * Binds views and chooses the first-run state. The first play shows the guide overlay with the
	 * controls hidden and saves a flag, so later plays start with the controls shown.
	 */
	private void initView() {
		player_video = (BVideoView) findViewById(R.id.player_video);
		player_video.showCacheInfo(false);
		// 设置解码模式
		player_video.setDecodeMode(1);
		BVideoView.setAKSK("YOUR_ACCESS_KEY",
				"YOUR_SECRET_KEY");

		player_back_img = (ImageView) findViewById(R.id.player_back_img);
		play_title_tv = (HooTextView) findViewById(R.id.play_title_tv);
		control_layout = (RelativeLayout) findViewById(R.id.control_layout);
		play_and_pause_img = (ImageView) findViewById(R.id.play_and_pause_img);
		play_seekbar = (SeekBar) findViewById(R.id.play_seekbar);
		play_seekbar.setEnabled(false);
		episode_la = (LinearLayout) findViewById(R.id.episode_la);
		episode_tv = (TextView) episode_la.findViewById(R.id.episode_tv);
		play_time_tv = (TextView) findViewById(R.id.play_time_tv);
		play_total_time_tv = (TextView) findViewById(R.id.play_total_time_tv);

		volume_la = (LinearLayout) findViewById(R.id.volume_la);
		volume_la.setVisibility(View.GONE);
		volume_icon_img = (ImageView) findViewById(R.id.volume_icon_img);
		volume_seekbar = (VerticalSeekBar) findViewById(R.id.volume_seekbar);
		buffering_la = (RelativeLayout) findViewById(R.id.buffering_la);

		player_title_la = (RelativeLayout) findViewById(R.id.player_title_la);
		player_bottom_la = (RelativeLayout) findViewById(R.id.player_bottom_la);
		player_pause_img = (ImageView) findViewById(R.id.player_pause_img);
		volume_btn_la = (LinearLayout) findViewById(R.id.volume_btn_la);
		change_channel_la = (LinearLayout) findViewById(R.id.change_channel_la);
		change_channel_tv = (TextView) change_channel_la
				.findViewById(R.id.change_channel_tv);
		lock_la = (LinearLayout) findViewById(R.id.lock_la);

		play_episode_no_tv = (TextView) findViewById(R.id.play_episode_no_tv);
		player_definition_la = (LinearLayout) findViewById(R.id.player_definition_la);
		player_definition_la.setVisibility(View.GONE);
		live_state_tv = (TextView) findViewById(R.id.live_state_tv);

		player_guide_la = (LinearLayout) findViewById(R.id.player_guide_la);
		share = BaseApplication.getInstance().getSharePreferenceUtil();
		isFirst = share.isFirstPlay();
		if (isFirst) {
			player_guide_la.setVisibility(View.VISIBLE);
			share.saveNoFirstPlay();
			showControlLayout(false);
		} else {
			player_guide_la.setVisibility(View.GONE);
			showControlLayout(true);
		}
	}

	/**
	 * The player callbacks only post messages or change shared flags, so they can arrive on any
	 * thread without touching views directly.
	 */
	private void setListener() {
		player_video.setOnPreparedListener(mPreparedListener);

		player_video.setOnCompletionListener(mCompletionListener);

		player_video.setOnErrorListener(mErrorListener);

		player_video.setOnInfoListener(mInfoListener);

		// 监听视频的BufferCache信息
		player_video
				.setOnPlayingBufferCacheListener(mBufferCacheListener);
		player_back_img.setOnClickListener(this);
		play_and_pause_img.setOnClickListener(this);
		episode_la.setOnClickListener(this);
		player_title_la.setOnClickListener(this);
		volume_btn_la.setOnClickListener(this);
		player_bottom_la.setOnClickListener(this);
		volume_seekbar.setOnSeekBarChangeListener(volumeListener);
		play_seekbar.setOnSeekBarChangeListener(playSeekbarListener);
		change_channel_la.setOnClickListener(this);
		lock_la.setOnClickListener(this);
	}

	/**
	 * Sets up volume and gesture state, sizes the seek bar for live or playback, and then starts
	 * the first authorization on the event thread. The stream itself begins only when that
	 * authorization returns a URL.
	 */
	private void initData() {
		// 音量控制,初始化定义
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// 初始化mGestureDetector
		mGestureDetector = new GestureDetector(this, new MyGestureListener());
		mScrolledPixPerVideoSecend = (int) (DeviceUtil.getResolution(
				LivePlayerActivity.this).x * 0.7) / MAX_SEEK_TIME;

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int max_volume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统最大音量
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值

		volume_seekbar.setMax(max_volume);// 设置最大音量

		if (volume == 0) {
			volume_icon_img.setImageResource(R.drawable.player_mute_img_src);
		} else {
			volume_icon_img.setImageResource(R.drawable.player_volume_img_src);
		}
		if (episodList != null && episodList.size() > 1) {
			episode_la.setVisibility(View.VISIBLE);
			play_episode_no_tv.setVisibility(View.VISIBLE);
		} else {
			play_episode_no_tv.setVisibility(View.GONE);
			episode_la.setVisibility(View.GONE);
		}


		if (isLive) {
			play_title_tv.setText(program_Live.getChannelName());
		} else {
			play_title_tv.setText(program_Live.getProgramName());
		}
		play_time_tv.setVisibility(View.VISIBLE);
		// Shown in every case as the button that opens the programme-list dialog.
		episode_la.setVisibility(View.VISIBLE);
		episode_tv.setText("节目单");
		change_channel_la.setVisibility(View.VISIBLE);

		// Playback uses seconds from programme start; live uses a fixed range pinned at its
		// maximum.
		if (!isLive) {
			int max = (int) ((DateUtil.timeToMillis(endTime, "yyyyMMddHHmmss") - DateUtil
					.timeToMillis(startTime, "yyyyMMddHHmmss")) / 1000);
			play_seekbar.setMax(max);
			play_seekbar.setProgress(0);
			updateTextViewWithTimeFormat(play_total_time_tv, max);
			live_state_tv.setVisibility(View.VISIBLE);
		} else {
			play_seekbar.setMax(2 * 3600 * 1000);
			play_seekbar.setProgress(2 * 3600 * 1000);
		}
		mEventHandler.sendEmptyMessage(CONTEN_AUTHORIZE);
	}

	/**
	 * Runs on the event thread. When the user is logged in, it asks SDKTool to convert and
	 * authorize the channel code in live mode or the programme code in playback, each with its own
	 * fixed argument set. When not logged in, it logs in first, with the stored credentials if
	 * both are present or with the SDK default otherwise. All results arrive on mUIHandler, and an
	 * empty code only shows a CID_NULL toast.
	 */
	private void contentAuthorize() {
		if (BaseApplication.getInstance().isLogin) {
			if (isLive) {
				if (!TextUtils.isEmpty(program_Live.getChannelIptvCode())) {
					SDKTool.getCodeAndContentAuthorize(
							program_Live.getChannelIptvCode(), "1", "-1",
							"", "2", "1", "6", mUIHandler);
				} else {
					mUIHandler.sendEmptyMessage(CID_NULL);
				}
			} else {
				if (!TextUtils.isEmpty(program_Live.getIptvCode())) {
					SDKTool.getCodeAndContentAuthorize(
							program_Live.getIptvCode(), "2", "-1",
							"", "4", "300", "5", mUIHandler);
				} else {
					mUIHandler.sendEmptyMessage(CID_NULL);
				}
			}

		} else {

			mobile = BaseApplication.getInstance().getSharePreferenceUtil().getMobile();
			pwd = BaseApplication.getInstance().getSharePreferenceUtil().getPassword();
			if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(pwd)) {
				SDKTool.login(this, mobile, pwd, "smcphone", "deviceType",
						"deviceVersion", mUIHandler);
			} else {
				SDKTool.login(this, mUIHandler);
			}

		}

	}

	/**
	 * Same authorization request as contentAuthorize without the login check. It is used right
	 * after mUIHandler receives a successful login result.
	 */
	private void contentAuthorize_default() {
		if (isLive) {
			if (!TextUtils.isEmpty(program_Live.getChannelIptvCode())) {
				SDKTool.getCodeAndContentAuthorize(
						program_Live.getChannelIptvCode(), "1", "-1",
						"", "2", "1", "6", mUIHandler);
			} else {
				mUIHandler.sendEmptyMessage(CID_NULL);
			}
		} else {
			if (!TextUtils.isEmpty(program_Live.getIptvCode())) {
				SDKTool.getCodeAndContentAuthorize(
						program_Live.getIptvCode(), "2", "-1", "", "4",
						"300", "5", mUIHandler);
			} else {
				mUIHandler.sendEmptyMessage(CID_NULL);
			}
		}
	}

	/**
	 * Runs on the event thread and blocks until the previous stream reports idle. Callers that
	 * switch streams call stopPlayback first, and its completion or error callback releases the
	 * wait. The status becomes PREPARING after start, outside the lock.
	 */
	private void play(String playUrl) {// 将获得的地址设置到播放器中开始播放
		Log.e(TAG, "URL = " + playUrl);
		synchronized (SYNC_Playing) {
			if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
				try {
					SYNC_Playing.wait();
					Log.v(TAG, "wait player status to idle");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		player_video.setVideoPath(playUrl);
		player_video.setVideoScalingMode(1);
		player_video.start();
		mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
	}

	@Override
	protected void onResume() {
		Log.e(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.e(TAG, "onPause");
		mEventHandler.sendEmptyMessage(PAUSE_PLAYER);
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.e(TAG, "onStop");

		super.onStop();
	}

	@Override
	protected void onRestart() {
		Log.e(TAG, "onRestart");
		mEventHandler.sendEmptyMessage(PLAY_PLAYER);
		super.onRestart();
		// Controls are scheduled to hide 8 seconds after returning to the screen.
		mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
	}

	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestroy");
		if (program_Live != null) {
			StorageUtil.addHistory(LivePlayerActivity.this,
					program_Live);
		}
		// Quitting the looper safely still runs the event messages already due, such as the stop
		// that finish() sends.
		mHandlerThread.quitSafely();
		mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
		super.onDestroy();
	}

	/**
	 * Every exit path comes here: the back image, the back key, the FINISH message and the exit
	 * button of the error dialog. Result 101 carries the current channel id back to the caller.
	 */
	public void finish() {
		isFinish = true;
		mEventHandler.sendEmptyMessage(STOP_PLAYER);
		Intent intent = new Intent();
		intent.putExtra("ChannelId", program_Live.getChannelId());
		setResult(101, intent);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.player_back_img:// 返回
			finish();
			break;
		case R.id.change_channel_la:// 频道切换
			showChannelSelectLayout(true);
			break;
		// Toggles between pause and resume, and keeps the bar icon and the centre pause image
		// consistent with the new state.
		case R.id.play_and_pause_img:// 播放和暂停
			showControlLayout(true);
			if (player_video.isPlaying()) {// 判断视频是否在播放;如果在播放则进行暂停操作，反之……
				player_video.pause();
				play_and_pause_img
						.setImageResource(R.drawable.player_play_img_src);
				player_pause_img.setVisibility(View.VISIBLE);
			} else {
				player_video.resume();
				play_and_pause_img
						.setImageResource(R.drawable.player_paues_img_src);
				player_pause_img.setVisibility(View.GONE);
			}

			break;
		// Toggles the volume panel. Both pending hides are cancelled first so that old timers
		// cannot close the panel early; the panel hides after 5 seconds and the controls after 8.
		case R.id.volume_btn_la:// 音量调节
			mUIHandler.removeMessages(MSG_HIDE_LAYOUT_TASK);
			mUIHandler.removeMessages(MSG_HIDE_VOLUME_LAYOUT_TASK);
			if (volume_la.getVisibility() == View.VISIBLE) {
				volume_la.setVisibility(View.GONE);
			} else {
				volume_seekbar.setProgressAndThumb(volume);
				volume_la.setVisibility(View.VISIBLE);
				mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_LAYOUT_TASK,
						5000);
			}
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
			break;
		case R.id.control_layout:
			showControlLayout(true);
			break;
		case R.id.player_title_la:
		case R.id.player_bottom_la:
			showControlLayout(true);
			break;
		case R.id.episode_la:// 是否显示播放列表
			showProgramSelectLayout(true);
			break;
		case R.id.collect_la:
			showControlLayout(true);
			break;
		// While locked, showControlLayout shows only the lock button, and onKeyDown ignores the
		// back key.
		case R.id.lock_la:// 解锁、锁住操作
			if (isLock) {
				isLock = false;
				((ImageView) lock_la.findViewById(R.id.player_lock_img))
						.setImageResource(R.drawable.player_unlock_img_src);
				showControlLayout(true);
			} else {
				isLock = true;
				((ImageView) lock_la.findViewById(R.id.player_lock_img))
						.setImageResource(R.drawable.player_lock_img_src);
				showControlLayout(false);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Every call cancels the pending hide first, so at most one hide timer is queued. A shown
	 * state hides itself after 8 seconds. When locked, only the lock button appears.
	 */
	private void showControlLayout(boolean isShow) {
		mUIHandler.removeMessages(MSG_HIDE_LAYOUT_TASK);
		if (isShow && isLock) {
			lock_la.setVisibility(View.VISIBLE);
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
		} else if (isShow && !isLock) {
			volume_la.setVisibility(View.GONE);
			player_title_la.setVisibility(View.VISIBLE);
			player_bottom_la.setVisibility(View.VISIBLE);
			lock_la.setVisibility(View.VISIBLE);
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
		} else {
			volume_la.setVisibility(View.GONE);
			player_title_la.setVisibility(View.GONE);
			player_bottom_la.setVisibility(View.GONE);
			lock_la.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the volume panel together with the title and bottom bars, unlocked only. The hide
	 * branch leaves lock_la unchanged.
	 */
	private void showControlLayout(boolean isShow, boolean isShowVolume) {
		mUIHandler.removeMessages(MSG_HIDE_LAYOUT_TASK);
		if (isShow && isLock == false && isShowVolume) {
			volume_la.setVisibility(View.VISIBLE);
			player_title_la.setVisibility(View.VISIBLE);
			player_bottom_la.setVisibility(View.VISIBLE);
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
		} else {
			volume_la.setVisibility(View.GONE);
			player_title_la.setVisibility(View.GONE);
			player_bottom_la.setVisibility(View.GONE);

		}
	}

	/**
	 * Both volume keys return true, so the system does not change the volume itself. Instead
	 * volume_seekbar moves one step, and volumeListener writes bar changes to STREAM_MUSIC. Volume
	 * down at 0 stays at 0, and volume up stops at the bar's maximum.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			showControlLayout(true, true);
			mUIHandler.removeMessages(MSG_HIDE_VOLUME_LAYOUT_TASK);
			volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (volume > 0) {
				volume_seekbar.setProgressAndThumb(volume - 1);
			} else {
				volume_seekbar.setProgressAndThumb(volume);
			}
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_LAYOUT_TASK,
					5000);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			showControlLayout(true, true);
			mUIHandler.removeMessages(MSG_HIDE_VOLUME_LAYOUT_TASK);
			volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (volume < volume_seekbar.getMax()) {
				volume_seekbar.setProgressAndThumb(volume + 1);
			}
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_LAYOUT_TASK,
					5000);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isLock) {
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	private void clearDragPos() {
		mDragPos = 0;
	}

	/**
	 * The gesture detector sees each event first. The activity's own handling runs only when the
	 * detector returns false.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		if (!mGestureDetector.onTouchEvent(event)) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mCurrentGesture = GESTURE_NONE;
			}
			result = super.onTouchEvent(event);
		}
		return result;
	}

	/**
	 * Moves the volume one step per call, whatever the swipe length. A positive value means an
	 * upward swipe, because it is the old Y minus the new Y. For example, level 7 of 15 swiped up
	 * becomes 8 and is applied through the seek bar.
	 */
	private void onVolumeSlide(float percent) {
		mUIHandler.removeMessages(MSG_HIDE_VOLUME_LAYOUT_TASK);
		int mMaxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统最大音量

		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值

		if (percent > 0 && volume < mMaxVolume) {
			volume++;
		} else if (percent < 0 && volume > 0) {
			volume--;
		}
		volume_la.setVisibility(View.VISIBLE);
		volume_seekbar.setProgressAndThumb(volume);
		mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_LAYOUT_TASK, 5000);
	}

	/**
	 * Converts whole seconds of accumulated scroll into mDragPos, clamped to the stream duration.
	 * With 8 px per second, scrolls adding up to 20 px give 2 seconds. distanceX is positive when
	 * the finger moves left, so a leftward drag moves the position back by 2000 ms, and the
	 * leftover 4 px are dropped.
	 */
	private void onProgressSlide(float distanceX) {

		if (mDragPos == 0 && mCurrentGesture != GESTURE_PROGRESS)
			mDragPos = (int) player_video.getCurrentPosition();

		mCurrentGesture = GESTURE_PROGRESS;
		// 累计滑动距离，够一秒对应的像素数才移动拖动位置
		mCurrentDeltaScroll += distanceX;
		if (Math.abs(mCurrentDeltaScroll) >= mScrolledPixPerVideoSecend) {
			// 计算需要seek多少秒
			int deltaTime = mCurrentDeltaScroll / mScrolledPixPerVideoSecend;
			mDragPos -= (deltaTime * 1000);

			if (mDragPos > player_video.getDuration())
				mDragPos = (int) player_video.getDuration();
			if (mDragPos < 0)
				mDragPos = 0;
			mCurrentDeltaScroll = 0;
		}

	}

	/**
	 * A single tap first dismisses the guide overlay, then toggles the controls according to which
	 * bars are visible.
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Log.e(TAG, "onSingleTapConfirmed");
			if (player_guide_la.getVisibility() == View.VISIBLE) {
				player_guide_la.setVisibility(View.GONE);
			} else if (player_title_la.getVisibility() == View.VISIBLE) {
				showControlLayout(false);
			} else if (lock_la.isShown()) {
				showControlLayout(false);
			} else {
				showControlLayout(true);
			}
			return true;
		}

		/**
		 * A mostly vertical move of more than 50 px changes the volume. Because mCurrentGesture
		 * becomes GESTURE_VOICE, only the first qualifying event changes it until onTouchEvent
		 * resets the gesture. A mostly horizontal move only shows the controls. Returning false
		 * leaves these events unconsumed.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			Log.e(TAG, "onScroll");
			if (e1 != null && e2 != null) {
				float mOldX = e1.getX(), newX = e2.getX();
				float mOldY = e1.getY(), newY = e2.getY();

				if (Math.abs(mOldY - newY) > 50 && Math.abs(mOldX - newX) < 50) {
					showControlLayout(true, true);
					if (mCurrentGesture != GESTURE_VOICE) {
						onVolumeSlide(mOldY - newY);
						mCurrentGesture = GESTURE_VOICE;
					}
				} else if (Math.abs(mOldY - newY) < 50
						&& Math.abs(mOldX - newX) > 50) {
					showControlLayout(true);
				}
			}
			return false;
		}

		/**
		 * Toggles play and pause, then reads isPlaying again to choose the bar icon, so the icon
		 * follows the player's reported state.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (player_video.isPlaying()) {
				player_video.pause();
				player_pause_img.setVisibility(View.VISIBLE);
			} else {
				player_video.resume();
				player_pause_img.setVisibility(View.GONE);
			}

			if (player_video.isPlaying()) {

				play_and_pause_img
						.setImageResource(R.drawable.player_paues_img_src);
			} else {
				play_and_pause_img
						.setImageResource(R.drawable.player_play_img_src);
			}

			return true;
		}

	}

	/**
	 * On release, the bar position in seconds goes to the event thread as SEEK_PLAYER. A release
	 * at the very end backs off by 10 seconds, so with max 2700 the seek goes to 2690. Live
	 * ignores the message in EventHandler.
	 */
	private SeekBar.OnSeekBarChangeListener playSeekbarListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
			Log.e(TAG, "停止拖动");
			int progress = seekBar.getProgress();
			if (progress == seekBar.getMax()) {
				progress = (int) (seekBar.getMax() - 10);
			}
			Message message = mEventHandler.obtainMessage();
			message.what = SEEK_PLAYER;
			message.obj = progress;
			mEventHandler.sendMessage(message);
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
			seekBar.setProgress(progress);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			mUIHandler.removeMessages(MSG_HIDE_LAYOUT_TASK);
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

	};

	/**
	 * Every progress change, whether from the user or from setProgressAndThumb calls, writes the
	 * stream volume and switches between the mute and volume icons. FLAG_PLAY_SOUND makes the
	 * system play its feedback tone.
	 */
	private SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {
			mUIHandler
					.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_LAYOUT_TASK, 5000);
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			mUIHandler.removeMessages(MSG_HIDE_LAYOUT_TASK);
			mUIHandler.removeMessages(MSG_HIDE_VOLUME_LAYOUT_TASK);
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			if (progress == 0) {
				volume_icon_img.setImageResource(R.drawable.player_mute_img_src);
			} else {
				volume_icon_img
						.setImageResource(R.drawable.player_volume_img_src);
			}
			volume = progress;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
					AudioManager.FLAG_PLAY_SOUND);
		}

	};

	/**
	 * Runs on mHandlerThread and handles one message at a time in arrival order. Stops,
	 * authorizations and play() therefore never overlap, and play()'s wait blocks this thread
	 * rather than the UI.
	 */
	class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAYER_URL:
				String url = (String) msg.obj;
				play(url);
				break;
			case CONTEN_AUTHORIZE:// 内容鉴权
				if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
					// A stream that is still open is stopped before a new authorization. Clearing
					// isEnd keeps that completion from showing the end dialog.
					isEnd = false;
					player_video.stopPlayback();
				}
				contentAuthorize();
				break;
			case CONTEN_AUTHORIZE_DEFAULT:// 内容鉴权
				if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
					isEnd = false;
					player_video.stopPlayback();
					Log.e(TAG, "stopPlayback");
				}
				contentAuthorize_default();
				break;

			case STOP_PLAYER:
				if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
					player_video.stopPlayback();
				}
				break;
			case PAUSE_PLAYER:
				if (player_video != null && player_video.isPlaying()) {
					player_video.pause();
				}
				break;

			case PLAY_PLAYER:
				if (player_video != null) {
					player_video.start();
				}
				break;

			// Playback seeks by restarting the stream. It replaces "playseek=start-end" in
			// live_url with a range that begins position seconds after the programme start, in
			// yyyyMMddHHmmss form. For example, a seek to 600 s moves the start ten minutes later.
			// If live_url lacks that exact text, the URL stays unchanged.
			case SEEK_PLAYER:
				int position = (Integer) msg.obj;
				if (!isLive) {
					backPlayPosition = position;
					if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
						isEnd = false;
						player_video.stopPlayback();
						mUIHandler.sendEmptyMessage(HANDLER_BUFFER_START);
					}
					long t2 = DateUtil.timeToMillis(startTime,
							"yyyyMMddHHmmss");
					String start = DateUtil.milliSeconds2TimeFormat(
							(t2 + position * 1000), "yyyyMMddHHmmss");
					StringBuilder newString = new StringBuilder(
							"playseek=");
					newString.append(start).append("-").append(endTime);
					StringBuilder oldString = new StringBuilder(
							"playseek=");
					oldString.append(startTime).append("-").append(endTime);
					String back_live_url = live_url.replace(oldString, newString);
					play(back_live_url);

				}

				break;

			default:
				break;
			}
		}
	}

	/**
	 * The dialog is built once and reused, full height on the right side. Channel tags are cached
	 * in channelTags after the first successful fetch. The controls hide while the dialog is open
	 * and come back through the dismiss listener.
	 */
	private void showChannelSelectLayout(boolean isShow) {
		if (isShow) {
			if (channel_select_dialog == null) {

				channel_select_dialog = new Dialog(LivePlayerActivity.this,
						R.style.PlayerDialog);
				channel_select_dialog.setContentView(R.layout.player_channel_dialog);
				channel_select_dialog.setCancelable(true);
				Window window = channel_select_dialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				lp.gravity = Gravity.RIGHT;
				window.setAttributes(lp);
				window.setWindowAnimations(R.style.playerDialogAnim);
			}
			TextView channel_select_tv = (TextView) channel_select_dialog
					.findViewById(R.id.channel_select_tv);
			channel_select_tv.setText("当前频道："
					+ program_Live.getChannelName());
			ListView channel_type_list = (ListView) channel_select_dialog
					.findViewById(R.id.channel_type_list);
			final ListView channel_name_list = (ListView) channel_select_dialog
					.findViewById(R.id.channel_name_list);
			channel_select_dialog.show();
			showControlLayout(false);
			channel_select_dialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							showControlLayout(true);
						}
					});
			if (channelTags == null || channelTags.isEmpty()) {
				getLiveChannelTagList(channel_type_list, channel_name_list);
			} else {
				intiChannelTypeList(channel_type_list, channelTags,
						channel_name_list);
			}

		} else {
			if (channel_select_dialog != null) {
				channel_select_dialog.dismiss();
			}
			showControlLayout(true);
		}
	}

	/**
	 * The date list is rebuilt on every open, so "today" follows the current clock, and programmes
	 * for the selected day are fetched again.
	 */
	private void showProgramSelectLayout(boolean isShow) {
		if (isShow) {
			if (program_select_dialog == null) {

				program_select_dialog = new Dialog(LivePlayerActivity.this,
						R.style.PlayerDialog);
				program_select_dialog.setContentView(R.layout.player_program_dilaog);
				program_select_dialog.setCancelable(true);
				Window window = program_select_dialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
				window.setAttributes(lp);
				window.setWindowAnimations(R.style.playerDialogAnim);
			}
			TextView program_select_tv = (TextView) program_select_dialog
					.findViewById(R.id.program_select_tv);
			final ListView date_list = (ListView) program_select_dialog
					.findViewById(R.id.date_list);
			final ListView program_name_list = (ListView) program_select_dialog
					.findViewById(R.id.program_name_list);
			initDate();
			initDateList(date_list, weeks, program_name_list);                                     //获取电视直播节目单
			program_select_dialog.show();
			showControlLayout(false);
			program_select_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					showControlLayout(true);
				}
			});

		} else {
			if (program_select_dialog != null) {
				program_select_dialog.dismiss();
			}
			showControlLayout(true);
		}
	}

	/**
	 * Fetches the channel type tags for the user. rc 0 caches them and fills the list, which also
	 * loads the channels of the selected tag; any other rc shows the server message.
	 */
	private void getLiveChannelTagList(final ListView typeList,
			final ListView channelList) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		String userId = BaseApplication.getInstance()
				.getSharePreferenceUtil().getUserId();
		map.put("userId", userId);
		map.put("type", "TV_CHANNEL_TYPE_CODE");

		HooRequestParams params = new HooRequestParams(map);
		ResponseHandler<TagList> handler = new ResponseHandler<TagList>(
				TagList.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onSuccess(HooHttpResponse response) {
				TagList tagList = (TagList) response.getBody();
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				if (rc == 0) {
					channelTags = tagList.getTypeTagList();
					intiChannelTypeList(typeList, channelTags, channelList);
					Log.v(TAG, rm);
				} else {
					Log.e(TAG, rm);
					T.showShort(LivePlayerActivity.this, rm);
				}

			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				Log.e(TAG, getResources().getString(R.string.lan_err));
				T.showShort(LivePlayerActivity.this, R.string.lan_err);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onEnd() {

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}
		});

		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(30002) + "?"
				+ params.toString());

		HttpUtil.post(HooPhoneConstant.getURL(30002), params, handler);

	}

	/**
	 * Selects the tag that matches the current channel's category, or the first tag if none
	 * matches, and then loads its channels. At least one tag is needed, because the final get
	 * reads the selected index.
	 */
	private void intiChannelTypeList(ListView typeList,
			final ArrayList<Tag> tags, final ListView channelList) {
		int select_position = 0;
		for (int i = 0; i < tags.size(); i++) {
			if (tags.get(i).getTagId()
					.equals(program_Live.getChannelAssort())) {
				select_position = i;
				break;
			}
		}

		if (channelTagAdapter == null) {
			channelTagAdapter = new PlayerChannelTagAdapter(LivePlayerActivity.this,
					tags);
			channelTagAdapter.setSelectPosition(select_position);
		} else {
			channelTagAdapter.setTags(tags);
			channelTagAdapter.setSelectPosition(select_position);
			channelTagAdapter.notifyDataSetChanged();
		}
		typeList.setAdapter(channelTagAdapter);
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				channelTagAdapter.setSelectPosition(position);
				channelTagAdapter.notifyDataSetChanged();
				String tagId = tags.get(position).getTagId();
				getLiveChannelList(tagId, channelList);
			}
		});
		String tagId = tags.get(select_position).getTagId();
		getLiveChannelList(tagId, channelList);
	}

	/**
	 * Fetches the channels of one tag. operatorCode is added only when it is stored. A non-zero rc
	 * is only logged.
	 */
	public void getLiveChannelList(String tagid, final ListView channelList) {
		String operatorCode = BaseApplication.getInstance()
				.getSharePreferenceUtil().getOperatorCode();
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("tagId", tagid);
		map.put("subscriberId",BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId());
		map.put("userId",BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
		if (!TextUtils.isEmpty(operatorCode)) {
			map.put("operatorCode", operatorCode);
		}
		HooRequestParams params = new HooRequestParams(map);
		ResponseHandler<ProgramList> handler = new ResponseHandler<ProgramList>(
				ProgramList.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onSuccess(HooHttpResponse response) {
				ProgramList pList = (ProgramList) response.getBody();
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				if (rc == 0) {
					ArrayList<Program> channelList_data = pList.getProgramList();
					initChannelList(channelList, channelList_data);
					Log.v(TAG, "频道列表请求成功！");
				} else {
					Log.e(TAG, "rc: " + rc + " rm: " + rm);
				}

			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				T.showShort(LivePlayerActivity.this, R.string.lan_err);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onEnd() {

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}
		});

		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(30019) + "?"
				+ params.toString());

		HttpUtil.post(HooPhoneConstant.getURL(30019), params, handler);

	}

	/**
	 * Highlights and scrolls to the current channel; -1 means it is not in this tag, and then
	 * there is no scroll. A click switches to the live stream of the chosen channel, and the
	 * dialog's dismiss listener brings the controls back.
	 */
	private void initChannelList(final ListView channelList,
			final ArrayList<Program> channelList_data) {
		int select_position = -1;
		for (int i = 0; i < channelList_data.size(); i++) {
			if (channelList_data.get(i).getChannelId()
					.equals(program_Live.getChannelId())) {
				select_position = i;
				break;
			}
		}

		if (channelAdapter == null) {
			channelAdapter = new PlayerChannelAdapter(LivePlayerActivity.this,
					channelList_data);
			channelAdapter.setSelectPosition(select_position);
		} else {
			channelAdapter.setPrograms(channelList_data);
			channelAdapter.setSelectPosition(select_position);
			channelAdapter.notifyDataSetChanged();
		}
		channelList.setAdapter(channelAdapter);

		if (select_position >= 0) {
			channelList.setSelection(select_position);
		}

		channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				channel_select_dialog.dismiss();
				Program program = channelList_data.get(position);
				if (program != null) {
					program_Live = program;
					isLive = true;
					mUIHandler.sendEmptyMessage(HANDLER_BUFFER_START);
					mEventHandler.sendEmptyMessage(CONTEN_AUTHORIZE);
					play_title_tv.setText(program_Live.getChannelName());
					channelAdapter.setSelectPosition(position);
					channelAdapter.notifyDataSetChanged();

					play_seekbar.setEnabled(false);
					play_seekbar.setMax(2 * 3600 * 1000);
					play_seekbar.setProgress(2 * 3600 * 1000);
					play_title_tv.setText(program_Live.getChannelName());
					live_state_tv.setVisibility(View.GONE);
				} else {
					T.showShort(LivePlayerActivity.this, "无播放地址");
				}
			}
		});
	}

	/**
	 * Fetches the programme list of the current channel for a date range. userId is preferred,
	 * subscriberId is used only without it, and neither is sent when both are empty.
	 */
	private void getLiveChannelProgramList(String startDate, String endDate,
			final ListView programList) {
		String operatorCode = BaseApplication.getInstance()
				.getSharePreferenceUtil().getOperatorCode();
		String subscriberId = BaseApplication.getInstance()
				.getSharePreferenceUtil().getSubscriberId();
		String userId = BaseApplication.getInstance()
				.getSharePreferenceUtil().getUserId();
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		if (!TextUtils.isEmpty(userId)) {
			map.put("userId", userId);
		} else if (!TextUtils.isEmpty(subscriberId)) {
			map.put("subscriberId", subscriberId);
		}
		map.put("channelId", program_Live.getChannelId());
		map.put("startDate", startDate);
		map.put("endDate", endDate);
		if (!TextUtils.isEmpty(operatorCode)) {
			map.put("operatorCode", operatorCode);
		}
		HooRequestParams params = new HooRequestParams(map);
		ResponseHandler<ProgramList> handler = new ResponseHandler<ProgramList>(
				ProgramList.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onSuccess(HooHttpResponse response) {
				ProgramList pList = (ProgramList) response.getBody();
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				if (rc == 0) {
					ArrayList<Program> channelPrograms = pList.getProgramList();
					initProgramList(programList, channelPrograms);
					Log.v(TAG, rm);
				} else {
					Log.e(TAG, rm);
					T.showShort(LivePlayerActivity.this, rm);
				}

			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				Log.e(TAG, getResources().getString(R.string.lan_err));
				T.showShort(LivePlayerActivity.this, R.string.lan_err);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onEnd() {

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}
		});

		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(30005) + "?"
				+ params.toString());

		HttpUtil.post(HooPhoneConstant.getURL(30005), params, handler);

	}

	/**
	 * Builds five entries from two days ago to two days ahead and labels the middle one "今天".
	 * Calendar is lenient by default, so an out-of-range day rolls over. For example, day 1 with i
	 * = -2 becomes the second-to-last day of the previous month.
	 */
	private ArrayList<Week> initDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		if (weeks == null) {
			weeks = new ArrayList<Week>();
		} else {
			weeks.clear();
		}
		for (int i = -2; i < 3; i++) {
			Calendar cal = Calendar.getInstance();
			int day_current = cal.get(Calendar.DAY_OF_MONTH);
			cal.set(Calendar.DAY_OF_MONTH, (day_current + i));
			Date date = cal.getTime();

			String dateTime = sdf.format(date);
			String dateOfWeek = DateToWeek(date);
			if (i == 0) {
				dateOfWeek = "今天";
			}
			Week week = new Week(dateOfWeek, dateTime);
			weeks.add(week);
			Log.v(TAG, dateTime + dateOfWeek);
		}
		return weeks;
	}

	/**
	 * Calendar.SUNDAY is 1, so it maps to WEEK[0]. The range check returns null for anything
	 * outside 1 to 7.
	 */
	public static String DateToWeek(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int dayIndex = cal.get(Calendar.DAY_OF_WEEK);
		if (dayIndex < 1 || dayIndex > WEEKDAYS)
			return null;

		return WEEK[dayIndex - 1];
	}

	/**
	 * Selects the date of the current programme's start time, keeping the last match. If no date
	 * matches, the position is -1 and no programme list loads until a date is tapped.
	 */
	private void initDateList(final ListView dateList,
			final ArrayList<Week> weeks, final ListView programList) {
		int select_position = -1;

		String date = DateUtil.getProgramDate(program_Live.getStartTime(),
				"yyyy-MM-dd HH:mm:ss");
		for (int i = 0; i < weeks.size(); i++) {
			if (weeks.get(i).date.equals(date)) {
				select_position = i;
			}
		}

		if (weekAdapter == null) {
			weekAdapter = new PlayerWeekAdapter(LivePlayerActivity.this, weeks);
			weekAdapter.setSelectPosition(select_position);
		} else {
			weekAdapter.setWeeks(weeks);
			weekAdapter.setSelectPosition(select_position);
			weekAdapter.notifyDataSetChanged();
		}
		dateList.setAdapter(weekAdapter);
		dateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				weekAdapter.setSelectPosition(position);
				weekAdapter.notifyDataSetChanged();
				Week week = weeks.get(position);
				getLiveChannelProgramList(week.date, week.date, programList);                //直播节目单
			}
		});

		if (weekAdapter.getSelectPosition() >= 0) {
			Week week = weeks.get(weekAdapter.getSelectPosition());
			getLiveChannelProgramList(week.date, week.date, programList);
		}
	}

	/**
	 * In live mode, selects the programme airing now, according to relativeCurrentSysTime. In
	 * playback it selects the programme with the playing programme's id, and it defaults to the
	 * first row. The adapter gets that id to mark in playback, null in live, and mUIHandler.
	 */
	private void initProgramList(final ListView programList,
			ArrayList<Program> programs) {
		int selectPosition = 0;
		for (int i = 0; i < programs.size(); i++) {
			Program program = programs.get(i);
			if (isLive) {
				int j = DateUtil.relativeCurrentSysTime(
						program.getStartTime(), program.getEndTime());// 1=正播
				if (1 == j) {
					selectPosition = i;
					break;
				}
			} else {
				if (program.getProgramId().equals(
						program_Live.getProgramId())) {
					selectPosition = i;
					break;
				}
			}

		}

		if (programAdapter == null) {
			if (isLive) {
				programAdapter = new PlayerProgramAdapter(LivePlayerActivity.this,
						programs, null, mUIHandler);
			} else {
				programAdapter = new PlayerProgramAdapter(LivePlayerActivity.this,
						programs, program_Live.getProgramId(), mUIHandler);
			}

		} else {
			programAdapter.setPrograms(programs);
			if (isLive) {
				programAdapter.setProgramId(null);
			} else {
				programAdapter
						.setProgramId(program_Live.getProgramId());
			}
			programAdapter.notifyDataSetChanged();
		}
		programList.setAdapter(programAdapter);
		programList.setSelection(selectPosition);

	}

	/**
	 * Drops the hour part when it is zero. For example, 3725 s gives "01:02:05" and 125 s gives
	 * "02:05".
	 */
	private void updateTextViewWithTimeFormat(TextView view, int second) {
		int hh = second / 3600;
		int mm = second % 3600 / 60;
		int ss = second % 60;
		String strTemp = null;
		if (0 != hh) {
			strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
		} else {
			strTemp = String.format("%02d:%02d", mm, ss);
		}
		view.setText(strTemp);
	}

	/**
	 * Not cancelable, so the user must choose to exit or replay. Replay resets backPlayPosition
	 * and plays live_url again; in playback that URL still holds the original playseek range, so
	 * playing restarts at the programme start.
	 */
	private void showErrorDialog(String info) {
		final Dialog dialog = new Dialog(LivePlayerActivity.this,
				R.style.PlayerDialog);
		dialog.setContentView(R.layout.play_info_dialog);
		dialog.setCancelable(false);
		TextView content_tv = (TextView) dialog.findViewById(R.id.content_tv);
		content_tv.setText(info);
		Button exit_btn = (Button) dialog.findViewById(R.id.exit_btn);
		exit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();

			}
		});

		Button again_play_btn = (Button) dialog.findViewById(R.id.again_play_btn);
		again_play_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				backPlayPosition = 0;
				Message message = mEventHandler.obtainMessage(PLAYER_URL);
				message.obj = live_url;
				mEventHandler.sendMessage(message);
			}
		});
		dialog.show();


	}
}
