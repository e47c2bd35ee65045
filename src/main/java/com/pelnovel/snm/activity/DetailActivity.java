/*
 * Shows one TV program's details and plays it, either live or as an on-demand recording, in a
 * video view that switches between a small portrait player and a full-screen landscape player.
 * When the details load, a background handler thread runs authorization: it logs in if needed,
 * gets a play URL through SDKTool and plays it. Results come back to the main-thread handler as
 * messages. The two threads share the player state mPlayerStatus, which SYNC_Playing guards so
 * that a new URL waits for the old stream to go idle. Side dialogs switch channel or pick a
 * program from a five-day schedule, and separate HTTP requests load votes and related titles.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.cyberplayer.core.BVideoView.OnCompletionListener;
import com.baidu.cyberplayer.core.BVideoView.OnErrorListener;
import com.baidu.cyberplayer.core.BVideoView.OnInfoListener;
import com.baidu.cyberplayer.core.BVideoView.OnPlayingBufferCacheListener;
import com.baidu.cyberplayer.core.BVideoView.OnPreparedListener;
import com.evlevio.iptv.entity.IPTVException;
import com.pelnovel.snm.model.Media;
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
import com.pelnovel.snm.adapter.RelativeRecommandAdapter;
import com.pelnovel.snm.model.ContentAuthorizeResult;
import com.pelnovel.snm.model.DetailListBean;
import com.pelnovel.snm.model.FollowerId;
import com.pelnovel.snm.model.MediaList;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.model.ProgramList;
import com.pelnovel.snm.model.Project;
import com.pelnovel.snm.model.StarPhoto;
import com.pelnovel.snm.model.Tag;
import com.pelnovel.snm.model.TagList;
import com.pelnovel.snm.model.TelecomUrl;
import com.pelnovel.snm.model.Week;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.LoginUtil;
import com.pelnovel.snm.util.ReservationUtil;
import com.pelnovel.snm.util.SDKTool;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.utils.TimeUtil;
import com.pelnovel.snm.view.HooTextView;
import com.pelnovel.snm.view.MyGridView;
import com.pelnovel.snm.view.TopBar;
import com.pelnovel.snm.view.VerticalSeekBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 *        节目详情,包括直播节目详情和点播节目详情
 */
public class DetailActivity extends Activity implements OnClickListener ,
OnPreparedListener, OnPlayingBufferCacheListener, OnInfoListener, OnErrorListener, OnCompletionListener {

	private final String TAG = DetailActivity.class.getSimpleName();
	/**
	 * mUIHandler handles the codes from HANDLER_BUFFER_END to CID_NULL, plus MSG_HIDE_* and
	 * UI_EVENT_UPDATE_CURRPOSITION, on the main thread. They share one switch with the SDKTool
	 * action codes and the literal cases 15 and 100000, so every value must differ, because a
	 * duplicate case label would not compile.
	 */
	private static final int HANDLER_BUFFER_END = 0x2;
	private static final int HANDLER_BUFFER_START = 0x3;
	private static final int FINISH = 0x4; 
	private static final int PLAY_END = 0X5;
	public static final int PLAY_PROGRAM = 0X6;
	public static final int UPDATE_TIME_PROGRESS = 0x7;
	private static final int PLAY_ERROR = 0X8;//播放异常
	private static final int CID_NULL = 0X9;//CID为空
	private static final int MSG_HIDE_VOLUME_LAYOUT_TASK = 0X0000000A;
	private static final int MSG_HIDE_LAYOUT_TASK = 1;
	private static final int UI_EVENT_UPDATE_CURRPOSITION = 0;
	/**
	 * mCurrentGesture holds one of these three values. onTouchEvent resets it to GESTURE_NONE on
	 * each landscape ACTION_UP, so a vertical swipe changes volume by a single step and a
	 * horizontal drag builds up only within one swipe.
	 */
	private static final int GESTURE_NONE = 1000;
	private static final int GESTURE_VOICE = 1001;  // 音量手势
	private static final int GESTURE_PROGRESS = 1002;
	/**
	 * A swipe across 70% of the screen width moves playback by this many seconds;
	 * mScrolledPixPerVideoSecend is derived from it in onCreate.
	 */
	private static final int MAX_SEEK_TIME = 90;//最大滑动进度时间
	private boolean isAddOrder = false;
	private TopBar topBar;
	/**
	 * 小屏点播进度条
	 */
	private SeekBar small_play_seekbar;
	/**
	 * 大屏点播控制条
	 */
	private SeekBar play_seekbar;
	/**
	 * 全屏按钮
	 */
	private ImageView full_screen_btn;
	/**
	 * 点播和直播播放控制按钮
	 */
	private ImageView small_play_btn;
	/**
	 * 播放器
	 */
	private BVideoView player_video;
	/**
	 * 视频控制层
	 */
	private RelativeLayout small_control_lay;
	/**
	 * 视频返回按钮
	 */
	private ImageView player_back_img;
	/**
	 * 视频播放标题
	 */
	private HooTextView play_title_tv;
	/**
	 * 节目选择控件
	 */
	private LinearLayout player_definition_la;
	/**
	 * 频道类切控件
	 */
	private LinearLayout change_channel_la;
	/**
	 * 开始播放和播放暂停
	 */
	private ImageView play_and_pause_img;
	/**
	 * 播放时间
	 */
	private TextView play_time_tv;
	private TextView play_total_time_tv;
	/**
	 * 音量图标
	 */
	private ImageView volume_icon_img;
	/**
	 * 音量控制
	 */
	private VerticalSeekBar volume_seekbar;
	private ProgressBar small_progressbar;
	private ProgressBar big_progressbar;
	private AudioManager audioManager = null;
	/**
	 * Last known music-stream volume index, on the same scale as volume_seekbar. It is -1 only
	 * until initView reads the real value.
	 */
	private int volume = -1;
	/**
	 * 锁屏按钮
	 */
	private ImageView player_lock_img;
	private LinearLayout player_guide_la;
	private RelativeLayout video_la;
	private RelativeLayout player_control_title_la;
	private RelativeLayout player_control_bottom_la;
	private LinearLayout volume_btn_la;
	private LinearLayout volume_la;
	private TextView live_state_tv;
	private ImageView player_pause_img;
	private RelativeLayout progressBar;
	private ProgressBar det_program_pb;
	private TextView homelineness_watch_text_plus;
	private ImageView homelineness_watch_img;
	private TextView homelineness_watch_text;
	private TextView suit_watch_text_plus;
	private ImageView suit_watch_img;
	private TextView suit_watch_text;
	private TextView program_description_tv;
	private MyGridView correlation_movie_grid;
	private LinearLayout program_description_la;
	private LinearLayout suit_lay;
	private LinearLayout homelineness_lay;
	private RelativeLayout suit_lay_parent;
	private LinearLayout correlation_la;
	private ProgressBar vote_progressbar;
	//相关影视
	private ArrayList<Media> correlation_movie_list;
	private RelativeRecommandAdapter movieAdapter;
	
	private String programId; //直播回看ID，点播ID
	private Program program;
	/**
	 * 判断是否是直播节目，true直播，false点播
	 */
	private boolean isLive = true;
	private boolean isPause = false;//判断播放器是否停止播放，用于onPause（）释放资源停止播放 使用
	/**
	 * While locked, showControlLayout(true) shows only the lock button, and onBackPressed ignores
	 * the back key.
	 */
	private boolean isLock = false;//判断播放器是否锁屏
	/**
	 * A deliberate stopPlayback is preceded by setting this false, so the onCompletion or onError
	 * it causes does not pop the "播放结束" or error dialog. onCompletion sets it back to true after
	 * checking it.
	 */
	private boolean isEnd = true;
	/**
	 * Set true once the user switches program or channel. From then on a details reload does not
	 * send CONTEN_AUTHORIZE again, because the switch code has already sent one.
	 */
	private boolean isUpdate = false;
	/**
	 * Read once from preferences in initView. changeVideoViewSize uses it to show the gesture
	 * guide the first time landscape is entered.
	 */
	private boolean isFirst = false;//判断是否是第一次启动
	/**
	 * Set by finish() before STOP_PLAYER is queued, so the completion that the stop triggers shows
	 * no dialog.
	 */
	private boolean isFinish = false;//判断当前界面是否在释放资源
	private String mobile;
	private String pwd;
	/**
	 * 回看、时移 播放位置
	 */
	private int backPlayPosition = 0;
	/**
	 * Vote counts parsed from the details response. getProVote increments them locally after a
	 * successful vote, without reloading.
	 */
	private int like; //like人数
	private int dislike;
	public static final int WEEKDAYS = 7;
	/**
	 * 屏幕方向
	 */
	private boolean screenOriatation = false;
	/**
	 * Shared retry counter for login and code-conversion failures. Failure one sets it to 1 and
	 * retries, and so on, until the fourth consecutive failure (counter already 3, which is over
	 * 2) shows a toast and resets it to 0.
	 */
	private int request_counts = 0;//登录或者鉴权失败时的请求次数
	/**
	 * 频道类别集合
	 */
	private ArrayList<Tag> channelTags;

	/**
	 * 视频播放相关信息
	 */
	private String startTimeString;
	/**
	 * Like startTimeString, kept in "yyyy-MM-dd HH:mm:ss" form, because DateUtil.timeToMillis
	 * parses it with that pattern for seek-bar lengths and seek URLs.
	 */
	private String endTime;
	private SharePreferenceUtil share;//SharePreferen管理类

	/**
	 * 播放URL地址
	 */
	private String live_url ;
	private String shift_url;//时移地址
	
	/**
	 * Runs every player command (authorize, play URL, stop, pause, resume, seek) in order on
	 * mHandlerThread. This keeps the blocking wait in playUrl off the main thread.
	 */
	private EventHandler mEventHandler;
	private HandlerThread mHandlerThread;
	
	private GestureDetector mGestureDetector;
	/**
	 * Target position in seconds that a horizontal landscape swipe is building up; it is sent as a
	 * seek on ACTION_UP and then cleared.
	 */
	private int mDragPos = 0;
	/**
	 * Pixels of horizontal scroll per second of video. Example: a 1080-pixel-wide screen gives
	 * (int)(1080 * 0.7) / 90 = 756 / 90 = 8.
	 */
	private int mScrolledPixPerVideoSecend;
	/**
	 * Scroll distance gathered since the last whole second was applied. The remainder is dropped
	 * once a step is taken.
	 */
	private int mCurrentDeltaScroll;
	private int mCurrentGesture;
	
	/**
	 * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday (1) maps to index 0 and Saturday (7) to index
	 * 6.
	 */
	public static String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
	
	//频道适配
	private PlayerChannelAdapter channelAdapter;
	//频道类别适配器
	private PlayerChannelTagAdapter channelTagAdapter;
	//回看尺栏适配器
	private PlayerWeekAdapter weekAdapter;
	//回看节目适配器
	private PlayerProgramAdapter programAdapter; 
	//切换频道的布局，可以弹出的对话框
	private Dialog channel_select_dialog;
	//节目选择的布局，可以弹出的对话框
	private Dialog program_select_dialog;
	/**
	 * Five dates, from two days ago to two days ahead. initDate rebuilds the list each time the
	 * program dialog opens.
	 */
	private ArrayList<Week> weeks;
	
	/**
	 * Message codes for mEventHandler. They share a value space only with each other, since
	 * mUIHandler never receives them.
	 */
	private static final int CONTEN_AUTHORIZE = 0X64;  // 直播、鉴权、回看
	private static final int PLAYER_URL = 0X65;  // 播放URL
	private static final int STOP_PLAYER = 0X66;  // 停止播放
	private static final int PAUSE_PLAYER = 0X67;  // 暂停播放
	private static final int PLAY_PLAYER = 0X68;  // 重新开始播放
	private static final int SEEK_PLAYER = 0X69;  // 拖动时 重新请求地址
	private static final int CONTEN_AUTHORIZE_DEFAULT = 0X6A;
	
	/**
	 * IDLE moves to PREPARING in playUrl, to PREPARED in onPrepared, and back to IDLE in
	 * onCompletion or onError.
	 */
	private enum PLAYER_STATUS { PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED, }
	
	/**
	 * Monitor that playUrl waits on until the player reports idle. onCompletion and onError notify
	 * it after setting the status to IDLE.
	 */
	private final Object SYNC_Playing = new Object();
	private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The handler thread must exist before getDetailData, because its response posts
		// CONTEN_AUTHORIZE to mEventHandler. initView must run before setListener, which attaches
		// listeners to the views it finds.
		super.onCreate(savedInstanceState);
		//设置屏幕常亮
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//加载视图
		setContentView(R.layout.act_detail); 
		// A missing ProgramId becomes an empty string, so the request map and the log call never
		// receive null.
		programId = getIntent().getStringExtra("ProgramId");
		if (TextUtils.isEmpty(programId)) {
			programId = "";
		}
		Log.v(TAG, programId);
		
		// Background priority keeps player setup and the blocking wait in playUrl from competing
		// with UI work.
		mHandlerThread = new HandlerThread("DetailActivity_event_handler_thread", Process.THREAD_PRIORITY_BACKGROUND);
		mHandlerThread.start();
		mEventHandler = new EventHandler(mHandlerThread.getLooper());
					
		//初始化视图
		initView();
		//初始化监听
		setListener();
		//初始化网络操作
		getDetailData(programId);

		// Horizontal swipes are converted to seconds using the screen width: 70% of the width
		// equals MAX_SEEK_TIME seconds.
		mGestureDetector = new GestureDetector(this, new MyGestureListener());
		Point resolution = DeviceUtil.getResolution(this);
		mScrolledPixPerVideoSecend = (int) (resolution.x * 0.7) / MAX_SEEK_TIME;
	}

	private void initView() { 
		// Makes the hardware volume keys adjust the music stream, which is the stream the volume
		// seek bar and onKeyDown also read.
		setVolumeControlStream(AudioManager.STREAM_MUSIC); 
		//头部导航栏
		topBar = new TopBar(findViewById(R.id.top_bar));
		//点击返回
		OnClickListener ocl_back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		topBar.addReturn(ocl_back);
		//播放器布局
		video_la = (RelativeLayout)findViewById(R.id.video_la);
		// The portrait player height is the screen width times 0.5625, a 16:9 box. For example, a
		// 1080-pixel width gives 607 pixels.
		LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  
				computeVideoViewHeight(0.5625f));
		video_la.setLayoutParams(relativeParams);
		//初始化播放器
		player_video = (BVideoView)video_la.findViewById(R.id.player_video);
		//显示或隐藏缓冲进度
		player_video.showCacheInfo(false);
		//设置解码模式
		player_video.setDecodeMode(1);
		//设置播放器参数
		BVideoView.setAKSK("YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");
		//设置监听相关
		player_video.setOnPreparedListener(this);
		player_video.setOnCompletionListener(this);
		player_video.setOnErrorListener(this);
		player_video.setOnInfoListener(this);
		player_video.setOnPlayingBufferCacheListener(this);
		
		//视频控制布局
		small_control_lay = (RelativeLayout)video_la.findViewById(R.id.small_control_lay);
		small_play_btn = (ImageView)small_control_lay.findViewById(R.id.small_play_btn);
		full_screen_btn = (ImageView)small_control_lay.findViewById(R.id.full_screen_btn);
		small_play_seekbar = (SeekBar)small_control_lay.findViewById(R.id.small_play_seekbar);
		
		player_control_title_la = (RelativeLayout)video_la.findViewById(R.id.player_control_title_la);
		// The full-screen title and bottom bars, volume panel, lock and guide start hidden. Only
		// landscape mode or a tap shows them.
		player_control_title_la.setVisibility(View.GONE);
		player_back_img = (ImageView)player_control_title_la.findViewById(R.id.player_back_img);
		play_title_tv = (HooTextView)player_control_title_la.findViewById(R.id.play_title_tv);
		player_definition_la = (LinearLayout)player_control_title_la.findViewById(R.id.player_definition_la);
		change_channel_la = (LinearLayout) player_control_title_la.findViewById(R.id.change_channel_la);
		
		player_control_bottom_la = (RelativeLayout)video_la.findViewById(R.id.player_control_bottom_la);
		player_control_bottom_la.setVisibility(View.GONE);
		play_and_pause_img = (ImageView)player_control_bottom_la.findViewById(R.id.play_and_pause_img);
		play_seekbar = (SeekBar)player_control_bottom_la.findViewById(R.id.play_seekbar);
		play_time_tv = (TextView)player_control_bottom_la.findViewById(R.id.play_time_tv);
		play_total_time_tv = (TextView)player_control_bottom_la.findViewById(R.id.play_total_time_tv);
		volume_btn_la = (LinearLayout)player_control_bottom_la.findViewById(R.id.volume_btn_la);
		volume_icon_img = (ImageView)volume_btn_la.findViewById(R.id.volume_icon_img);

		volume_la = (LinearLayout)video_la.findViewById(R.id.volume_la);
		volume_la.setVisibility(View.GONE);
		volume_seekbar = (VerticalSeekBar)volume_la.findViewById(R.id.volume_seekbar);
		live_state_tv = (TextView)video_la.findViewById(R.id.live_state_tv);
		player_pause_img = (ImageView)video_la.findViewById(R.id.player_pause_img);
		player_pause_img.setVisibility(View.GONE);
		small_progressbar = (ProgressBar)video_la.findViewById(R.id.small_progressbar);
		big_progressbar = (ProgressBar)video_la.findViewById(R.id.big_progressbar);
		big_progressbar.setVisibility(View.GONE);
		player_lock_img = (ImageView)video_la.findViewById(R.id.player_lock_img);
		player_lock_img.setVisibility(View.GONE);
		player_guide_la = (LinearLayout) video_la.findViewById(R.id.player_guide_la);
		player_guide_la.setVisibility(View.GONE);
		progressBar = (RelativeLayout) findViewById(R.id.progressbar_loading);
		det_program_pb = (ProgressBar)findViewById(R.id.det_program_pb);
		homelineness_watch_text_plus = (TextView) findViewById(R.id.homelineness_watch_text_plus);
		homelineness_watch_img = (ImageView) findViewById(R.id.homelineness_watch_img);
		homelineness_watch_text = (TextView) findViewById(R.id.homelineness_watch_text);
		suit_watch_text_plus = (TextView) findViewById(R.id.suit_watch_text_plus);
		suit_watch_img = (ImageView) findViewById(R.id.suit_watch_img);
		suit_watch_text = (TextView) findViewById(R.id.suit_watch_text);
		program_description_tv = (TextView)findViewById(R.id.program_description_tv);
		vote_progressbar = (ProgressBar) findViewById(R.id.vote_progressbar);
		correlation_movie_grid = (MyGridView) findViewById(R.id.correlation_movie_grid);
		program_description_la= (LinearLayout) findViewById(R.id.program_description_la);
		program_description_la.setVisibility(View.GONE);
		suit_lay = (LinearLayout) findViewById(R.id.suit_lay);
		homelineness_lay = (LinearLayout) findViewById(R.id.homelineness_lay);
		suit_lay_parent = (RelativeLayout) findViewById(R.id.suit_lay_parent);
		suit_lay_parent.setVisibility(View.GONE);
		correlation_la = (LinearLayout) findViewById(R.id.correlation_la);
		correlation_la.setVisibility(View.GONE);
		
		// The same preferences object later records that the first full-screen play has happened.
		share = BaseApplication.getInstance().getSharePreferenceUtil();
		//是否是第一次播放
		isFirst = share.isFirstPlay();
		
		//处理音量
		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);  
		// The seek bar's maximum equals the stream's maximum index, so its progress can be passed
		// straight to setStreamVolume.
		int max_volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		//设置最大音量
		volume_seekbar.setMax(max_volume);
		// A volume of 0 shows the mute icon; anything above 0 shows the normal volume icon. The
		// volume seek bar listener keeps the same rule.
		if( volume == 0){
			volume_icon_img.setImageResource(R.drawable.player_mute_img_src);
		}else{
			volume_icon_img.setImageResource(R.drawable.player_volume_img_src);
		}
		
	}

	private void setListener() {
		// Both play seek bars share playSeekbarListener, so a drag on either one sends the same
		// SEEK_PLAYER message.
		program_description_tv.setOnClickListener(this); // 详情
		suit_lay.setOnClickListener(this); //好看
		homelineness_lay.setOnClickListener(this); // 不好看
		correlation_movie_grid.setOnItemClickListener(onItemClickListener);//相关影视点击
		
		full_screen_btn.setOnClickListener(this); // 全屏
		player_back_img.setOnClickListener(this);
		player_definition_la.setOnClickListener(this); // 自动隐藏的尺栏 
		change_channel_la.setOnClickListener(this);	// 自动隐藏的尺栏
		player_control_title_la.setOnClickListener(this);
		player_control_bottom_la.setOnClickListener(this);
		player_lock_img.setOnClickListener(this);
		volume_btn_la.setOnClickListener(this);
		
		small_play_seekbar.setOnSeekBarChangeListener(playSeekbarListener);
		play_seekbar.setOnSeekBarChangeListener(playSeekbarListener);
		volume_seekbar.setOnSeekBarChangeListener(volumeListener);
	}
	
	/**
	 * 音量控制
	 */
	private OnSeekBarChangeListener volumeListener = new OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Dragging cancels both auto-hide timers. Releasing the bar hides the volume panel
			// after 5 seconds and the whole control layer after 8.
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_LAYOUT_TASK, 5000);  
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mUIHandler.removeMessages(MSG_HIDE_LAYOUT_TASK);
			mUIHandler.removeMessages(MSG_HIDE_VOLUME_LAYOUT_TASK);
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int currPosition, boolean fromUser) {
			if(currPosition == 0){
				volume_icon_img.setImageResource(R.drawable.player_mute_img_src);
			}else{
				volume_icon_img.setImageResource(R.drawable.player_volume_img_src);
			}
			// Each progress change sets the stream volume directly. FLAG_PLAY_SOUND makes the
			// system play its volume feedback sound.
			volume = currPosition;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currPosition,  
					AudioManager.FLAG_PLAY_SOUND);  
		}
	};
	
	@Override
	protected void onResume() {
		// Starts the loop that refreshes the on-air progress bar every 5 seconds. The
		// UPDATE_TIME_PROGRESS case reschedules itself, and only onDestroy removes it.
		mUIHandler.sendEmptyMessageDelayed(UPDATE_TIME_PROGRESS, 5000);
		isPause = false;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mUIHandler.removeCallbacksAndMessages(null);
		// Pending UI messages are dropped first, so no delayed task touches views after destroy.
		// Quitting the thread safely still runs the player commands already queued, such as the
		// stop that finish() sends.
		mHandlerThread.quitSafely();
		super.onDestroy();
		
	}

	private void setpercentlay(int like, int dislike) {
		// Fills the vote bar with the share of likes. Example: 30 likes and 10 dislikes give max
		// 40 and progress 30, which is 75% filled. Callers only pass a nonzero sum.
		Log.e(TAG,"like人数:"+like+"dislike人数"+dislike);
		vote_progressbar.setMax(like+dislike);
		vote_progressbar.setProgress(like);
		vote_progressbar.setVisibility(View.VISIBLE);
	}

	// 网络请求获取数据
	private void getDetailData(String programId) {
		// Loads program details from the server. A successful load sets program, isLive and the
		// seek-bar lengths, starts authorization on first load, and fills the title bar,
		// description, votes and related titles.
		Log.d(TAG, "ProgramId: " + programId);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("programId", programId);
		map.put("channelId", getIntent().getStringExtra("ChannelId"));
		// A logged-in user is identified by userId; otherwise the subscriberId from preferences is
		// sent instead.
		if (! TextUtils.isEmpty(BaseApplication.getInstance().getSharePreferenceUtil().getUserId())) {
			map.put("userId", BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
		} else {
			map.put("subscriberId",BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId());
		}
		map.put("operatorCode",BaseApplication.getInstance().getSharePreferenceUtil().getOperatorCode());
		HooRequestParams params = new HooRequestParams(map);
		ResponseHandler<DetailListBean> handler = new ResponseHandler<DetailListBean>(
				DetailListBean.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onSuccess(HooHttpResponse response) {
				DetailListBean body = (DetailListBean) response.getBody();
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				if (rc == 0) {//不为空不需要 判空
					// The returned program replaces programId as well, so later votes and dialogs
					// use the server's ID.
					program = body.getProgram();
					DetailActivity.this.programId = program.getProgramId();
					// A state of 2 (which isState labels as already aired) is treated as on-demand
					// playback. Any other state is played as the live channel.
					int data_state = DateUtil.relativeCurrentSysTime(program.getStartTime(), program.getEndTime());
					if (data_state == 2) {
						play_title_tv.setText(program.getProgramName());
						isLive = false;
						small_play_btn.setEnabled(true);
						startTimeString = program.getStartTime();
						endTime = program.getEndTime();
						// The on-demand length is in seconds. Example: 20:00:00 to 21:30:00 gives
						// 5,400,000 ms / 1000 = 5400 as both seek bars' maximum.
						int length = (int) ((DateUtil.timeToMillis(endTime, "yyyy-MM-dd HH:mm:ss") - DateUtil
								.timeToMillis(startTimeString, "yyyy-MM-dd HH:mm:ss")) / 1000);
						play_seekbar.setMax(length);
						small_play_seekbar.setMax(length);
					} else {
						play_title_tv.setText(program.getChannelName());
						isLive = true;
						small_play_btn.setEnabled(false);
					}

					// On the first load this starts authorization and playback. After a switch,
					// isUpdate is true and the switch code has already queued authorization.
					if (!isUpdate) {
						// 发送信息
						Message message = mEventHandler.obtainMessage();
						message.what = CONTEN_AUTHORIZE;
						message.obj = 0;
						mEventHandler.sendMessage(message);
					}
					getCorrelationMovie(program.getProgramId() , program.getProgramName()) ;
					Log.d(TAG,"请求回调数据" + program.toString());
					isState(program);
					if (!TextUtils.isEmpty(program.getDescription())) {
						program_description_la.setVisibility(View.VISIBLE);
						// The leading spaces indent the first line of the description, matching
						// the text passed to DetailDecActivity on a tap.
						program_description_tv.setText("        "+ program.getDescription());
					} else {
						program_description_la.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(program.getLike())&& !TextUtils.isEmpty(program.getDisLike())) {
						// Both counts must be numeric strings, because Integer.parseInt throws on
						// anything else. An empty value for either hides the whole vote area.
						like = Integer.parseInt(program.getLike());
						dislike = Integer.parseInt(program.getDisLike());
						suit_watch_text.setText("好看("+ like + ")");
						homelineness_watch_text.setText("不好看(" + dislike + ")");
						// The percentage bar is skipped when there are no votes at all, which
						// keeps its maximum from being set to 0.
						if ((like + dislike) != 0) {
							setpercentlay(like, dislike);
						}
						suit_lay_parent.setVisibility(View.VISIBLE);
					} else {
						suit_lay_parent.setVisibility(View.GONE);
					}
					// A voteResult of "1" highlights the "好看" button and "2" highlights "不好看",
					// showing the user's earlier vote.
					if("1".equalsIgnoreCase(program.getVoteResult())){
						suit_watch_img.setBackgroundResource(R.drawable.live_det_btn_bg_suitwatch_pressed);
						suit_watch_text.setTextColor(getResources().getColor(R.color.suit_watch_txt_press));
					}else if("2".equalsIgnoreCase(program.getVoteResult())){
						homelineness_watch_img.setBackgroundResource(R.drawable.live_det_btn_bg_homelineness_pressed);
						homelineness_watch_text.setTextColor(getResources().getColor(R.color.homeless_watch_txt_press));
					}
				} else {
					Log.e("rc+rm", rc + ";" + rm);
					com.pelnovel.snm.util.T.showShort(DetailActivity.this, rm);
				}
				// The loading overlay is hidden whatever rc is, so a server error leaves the page
				// visible with only a toast.
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				Log.e(TAG, "节目详情失败！");
				progressBar.setVisibility(View.GONE);
				com.pelnovel.snm.util.T.showShort(DetailActivity.this,"获取节目详情失败！");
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
		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(30017) + "?"+ params.toString());
		HttpUtil.post(HooPhoneConstant.getURL(30017), params, handler);
	}

	// 网络请求获取数据
	private void getCorrelationMovie(String programId , final String programName) {

		// Loads related titles for the program. The grid section is shown only when the list has
		// at least one entry, and hidden when it is null or empty.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("programId", programId);
		HooRequestParams params = new HooRequestParams(map);
		ResponseHandler<MediaList> handler = new ResponseHandler<MediaList>(MediaList.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
					@Override
					public void onSuccess(HooHttpResponse response) {
						MediaList body = (MediaList) response.getBody();
						ResponseHeader header = response.getHeader();
						int rc = header.getRc();
						String rm = header.getRm();
						if (rc == 0) {
							correlation_movie_list = body.getMediaList();
							if (correlation_movie_list != null && correlation_movie_list.size() > 0) {
							if (movieAdapter == null) {
								movieAdapter = new RelativeRecommandAdapter(DetailActivity.this,correlation_movie_list);
							} else {
								movieAdapter.setMedias(correlation_movie_list);
							}
							// The adapter is reset on each load. The existing adapter is reused,
							// and only its media list is replaced.
							correlation_movie_grid.setAdapter(movieAdapter);
							movieAdapter.notifyDataSetChanged();
							correlation_la.setVisibility(View.VISIBLE);
							} else {
								correlation_la.setVisibility(View.GONE);
							}
						} else {
							Log.e("rc+rm", rc + ";" + rm);
							com.pelnovel.snm.util.T.showShort(DetailActivity.this, rm);
						}
					}

					@Override
					public void onError(int statusCode, Throwable error,String content) {
						Log.e(TAG, "获取相关影视！");
						com.pelnovel.snm.util.T.showShort(DetailActivity.this,"相关影视获取失败！");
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
		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(30011 + 44) + "?"+ params.toString());
		HttpUtil.post(HooPhoneConstant.getURL(30011 + 44), params, handler);

	}

	//点击节目推荐点击进入电影详情
	private OnItemClickListener onItemClickListener = new OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The list index is valid only while correlation_movie_list is the list the adapter
			// was given, which the success handler keeps true. finish() here also queues
			// STOP_PLAYER.
			Media media = correlation_movie_list.get(position);
			Intent movie_intent = new Intent(DetailActivity.this, MovieDetailActivity.class);
			movie_intent.putExtra("mediaId", media.getMediaId());
			startActivity(movie_intent);
			finish();
			}
		};

	// 网络请求获取数据
	private void getProVote(String programId ,final String busiType , final String voteValue) {
		Log.d(TAG, "ProgramId: " + programId);
		// Sends a vote with busiType "0" and voteValue "1" or "2". On success it raises the local
		// count by one, refreshes the bar and plays a "+1" fade on the chosen button.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("busiId", programId);
		map.put("busiType", busiType);
		map.put("voteValue", voteValue);
		if (! TextUtils.isEmpty(BaseApplication.getInstance().getSharePreferenceUtil().getUserId())) {
			map.put("userId", BaseApplication.getInstance().getSharePreferenceUtil().getUserId());			
		}
		map.put("subscriberId",BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId());
		HooRequestParams params = new HooRequestParams(map);

		ResponseHandler<DetailListBean> handler = new ResponseHandler<DetailListBean>(DetailListBean.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onSuccess(HooHttpResponse response) {
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				if (rc == 0) {//不为空不需要 判空
					com.pelnovel.snm.util.T.showShort(DetailActivity.this,rm);
					// Any voteValue other than "1" takes the dislike branch, and onClick only ever
					// passes "1" or "2".
					if (voteValue.equals("1")) {
						like +=1;
						setpercentlay(like, dislike);
						suit_watch_img.setBackgroundResource(R.drawable.live_det_btn_bg_suitwatch_pressed);
						suit_watch_text_plus.setVisibility(View.VISIBLE);
						suit_watch_text.setTextColor(getResources().getColor(R.color.suit_watch_txt_press));
						suit_watch_text_plus.setText("+1");
						suit_watch_text_plus.setTextColor(getResources().getColor(R.color.suit_watch_txt_press));
						// 设置渐变动画，3000毫秒完成
						AlphaAnimation alp = new AlphaAnimation(1, 0);
						alp.setDuration(3000);
						suit_watch_text_plus.setAnimation(alp);
						alp.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								suit_watch_text_plus.setVisibility(View.INVISIBLE);
								suit_watch_text.setText("好看(" + like + ")");
							}
						});
					} else {
						dislike += 1;
						setpercentlay(like, dislike);
						//变色
						homelineness_watch_img.setBackgroundResource(R.drawable.live_det_btn_bg_homelineness_pressed);
						homelineness_watch_text.setTextColor(getResources().getColor(R.color.homeless_watch_txt_press));
						homelineness_watch_text_plus.setVisibility(View.VISIBLE);
						homelineness_watch_text_plus.setText("+1");
						homelineness_watch_text_plus.setTextColor(getResources().getColor(R.color.homeless_watch_txt_press));
						// 设置渐变动画，3000毫秒完成
						AlphaAnimation alp = new AlphaAnimation(1, 0);
						alp.setDuration(3000);
						homelineness_watch_text_plus.setAnimation(alp);
						alp.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								homelineness_watch_text_plus.setVisibility(View.INVISIBLE);
								homelineness_watch_text.setText("不好看(" + dislike+ ")");
								
								
							}
						});
					}
				} else {
					com.pelnovel.snm.util.T.showShort(DetailActivity.this, rm);
				}
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				T.showShort(DetailActivity.this, R.string.lan_err);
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
		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(30011+13) + "?"+ params.toString());
		HttpUtil.post(HooPhoneConstant.getURL(30011+13), params, handler);
	}

	/**
	 * 根据节目的播放状态进行UI处理
	 * @param program
	 */
	private void isState(Program program) {
		// Fills the title bar according to whether the program is airing now, starts later, or has
		// already aired. It also stores the start and end strings that the progress and seek code
		// use.
		int data_state = DateUtil.relativeCurrentSysTime(program.getStartTime(), program.getEndTime());
		topBar.setRightImageHide();
		startTimeString = program.getStartTime();
		endTime = program.getEndTime();
		StringBuilder builder = new StringBuilder();
		// For a time string of the form yyyy-MM-dd HH:mm:ss, the characters from index 11 up to
		// three before the end are HH:mm, so the label reads like "20:00-21:30".
		builder.append(program.getStartTime().substring(11, program.getStartTime().length() - 3)).append("-")
		.append(program.getEndTime().substring(11, program.getStartTime().length() - 3));
		String palyTime = builder.toString();
		if (1 == data_state) {//当前节目正在播出
			// The on-air progress bar is only shown in portrait, because landscape hides it in
			// changeVideoViewSize.
			if (!screenOriatation) {
				det_program_pb.setVisibility(View.VISIBLE);
			}
			// The bar's maximum is the program's length and its progress is the elapsed part, both
			// from TimeUtil. The UPDATE_TIME_PROGRESS loop keeps advancing it.
			det_program_pb.setMax(TimeUtil.getTimeRange(program.getStartTime(), program.getEndTime()));
			det_program_pb.setProgress(TimeUtil.getTimeProgress(program.getStartTime(), program.getEndTime()));
			StringBuilder builder2 = new StringBuilder(program.getChannelName());	
			builder2.append("-").append("正在播出").append("(")
			.append(palyTime).append(")");
			topBar.setCenter(program.getProgramName(), builder2.toString());
			topBar.setCenterdowntextColor(Color.parseColor("#969696"));

		} else if (data_state == 0) {// 即将播放的节目
			// A day difference of 1 from DateUtil.getDateDiff shows "明天" and a difference of 2
			// shows "后天". Any other upcoming program shows the generic "即将播出" label.
			if (DateUtil.getDateDiff(program.getEndTime()) == 1) {// 明天要播放的节目
				StringBuilder builder2 = new StringBuilder(program.getChannelName());	
				builder2.append("-").append("明天").append("(")
				.append(palyTime).append(")");
				topBar.setCenter(program.getProgramName(),builder2.toString());
			} else if (DateUtil.getDateDiff(program.getEndTime()) == 2) {// 后天播放的节目
				StringBuilder builder2 = new StringBuilder(program.getChannelName());	
				builder2.append("-").append("后天").append("(")
				.append(palyTime).append(")");
				topBar.setCenter(program.getProgramName(),builder2.toString());
			} else {// 即将播放的节目
				StringBuilder builder2 = new StringBuilder(program.getChannelName());	
				builder2.append("-").append("即将播出").append("(")
				.append(palyTime).append(")");
				topBar.setCenter(program.getProgramName(),builder2.toString());
			}
		} else {
			StringBuilder builder2 = new StringBuilder(program.getChannelName());	
			builder2.append("-").append("已播出");
			topBar.setCenter(program.getProgramName(), builder2.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId() ) {
		case R.id.full_screen_btn:
			// Only the orientation is requested here. When the change reaches
			// onConfigurationChanged, the player is laid out full screen.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case R.id.player_control_title_la:
		case R.id.player_control_bottom_la:
			// A tap on either bar keeps the controls up and restarts the 8-second auto-hide timer
			// through showControlLayout.
			showControlLayout(true);
			break;
		case R.id.player_back_img:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case R.id.player_definition_la:// 切换回看尺栏
			showProgramSelectLayout(true);
			break;
		case R.id.change_channel_la:// 切换频道尺栏
			showChannelSelectLayout(true);
			break;
		case R.id.volume_btn_la: {
			// Both hide timers are cancelled first, so a pending hide cannot close the panel that
			// is being toggled. The control layer's 8-second timer then always restarts, and the
			// volume panel gets its own 5-second timer only when it opens.
			mUIHandler.removeMessages(MSG_HIDE_LAYOUT_TASK);
			mUIHandler.removeMessages(MSG_HIDE_VOLUME_LAYOUT_TASK);
			if (volume_la.getVisibility() == View.VISIBLE) {
				volume_la.setVisibility(View.GONE);
			} else {
				volume_seekbar.setProgressAndThumb(volume);
				volume_la.setVisibility(View.VISIBLE);
				mUIHandler.sendEmptyMessageDelayed(
						MSG_HIDE_VOLUME_LAYOUT_TASK, 5000);
			}
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
			break;
		}
		case R.id.player_lock_img:
			// Unlocking shows the full control layer again. Locking hides it, and later taps then
			// bring back only the lock button.
			if (isLock) {
				// 解除锁屏
				isLock = false;
				player_lock_img.setImageResource(R.drawable.player_unlock_img_src);
				showControlLayout(true);
			} else {
				isLock = true;
				player_lock_img.setImageResource(R.drawable.player_lock_img_src);
				showControlLayout(false);
			}
			break;
		case R.id.program_description_tv: {
			Intent decIntent = new Intent(this, DetailDecActivity.class);
			// Opens the full description in its own screen, with the same leading indent used in
			// the detail page.
			decIntent.putExtra("detailDec", "        " + program.getDescription());
			startActivity(decIntent);
			break;
		}
		case R.id.suit_lay:
			// Votes use the current programId, which each details load overwrites with the
			// server's value.
			getProVote(programId, "0", "1"); // 好看
			break;
		case R.id.homelineness_lay:
			getProVote(programId, "0", "2"); // 不好看
			break;
		case R.id.game_lay:
			Intent intent = new Intent(this,ShareSdkActivity.class);
			Project project = new Project();
			project.setActLinkUrl(program.getActivityList().get(0).getActLinkUrl());
			project.setActName(program.getActivityList().get(0).getActName());
			project.setActImg(program.getActivityList().get(0).getActImg());
			intent.putExtra("project", project);
			intent.putExtra("RecommendContentUrl", program.getActivityList().get(0).getActLinkUrl());
			startActivity(intent);	
			break;
		default:
			break;
		}
	}

	// 进入图片浏览
	private void imageBrower(StarPhoto starPhoto) {
		Intent intent = new Intent();
		intent.setClass(this, AlbumListActivity.class);
		intent.putExtra("starPhoto", starPhoto);
		startActivity(intent);
	}

	// 节目预约原网络请求
	private void reservationProgram(final Program program,final String userId) {// 加订单请求

		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		if (!TextUtils.isEmpty(userId)) {
			map.put("userId", userId);
			map.put("type", "2");// 表示直播节目的关注、预约
			map.put("sourceType", "2");// 关注或预约来源来源栏目
			map.put("sourceId", program.getProgramId());// //来源的id
			Log.v(TAG, "resProgramId: " + program.getProgramId() + " "+ program.getProgramName());
			HooRequestParams params = new HooRequestParams(map);
			ResponseHandler<FollowerId> handler = new ResponseHandler<FollowerId>(FollowerId.class);
			handler.setOnHttpResponseListener(new OnHttpResponseListener() {

				@Override
				public void onSuccess(HooHttpResponse response) {
					FollowerId body = (FollowerId) response.getBody();
					ResponseHeader header = response.getHeader();
					int rc = header.getRc();
					String rm = header.getRm();
					Log.v(TAG, rc + "--" + rm);
					if (rc == 0) {
						com.pelnovel.snm.util.T.show(DetailActivity.this,"预约《"+ program.getProgramName() + "》成功!",1000);
						// 预约成功后节目的返回值
						returnOrderStateForPreviousPage(true);
						program.setOperationId(body.getFollowerId());
						ArrayList<Program> prolist = new ArrayList<Program>();
						prolist.add(program);
						ReservationUtil.reservationProgram(DetailActivity.this, program);
					} else {
						Log.e(TAG, "rc: " + rc + "--rm: " + rm);
					}
					isAddOrder = false;
				}

				@Override
				public void onError(int statusCode, Throwable error,
						String content) {
					Log.e(TAG, "网络请求错误");
					isAddOrder = false;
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
			Log.e("DetailAdvAdapter","请求URL：" + HooPhoneConstant.getURL(50001) + "?"+ params.toString());
			HttpUtil.post(HooPhoneConstant.getURL(50001), params, handler);
		} else {
			com.pelnovel.snm.util.T.showShort(this, "该功能需要登录才能使用");
		}
	}

	/**
	 *  订单删除记录[取消预约]
	 * @param optionId 预约记录ID
	 * @param userId 用户ID
	 */
	private void deleteMyProList(final String optionId,final String userId) {

		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		if (!TextUtils.isEmpty(userId)) {
			map.put("userId", userId);
			map.put("followerIds", optionId);// 传入订单的id

			HooRequestParams params = new HooRequestParams(map);
			ResponseHandler<Program> handler = new ResponseHandler<Program>(Program.class);
			handler.setOnHttpResponseListener(new OnHttpResponseListener() {

				@Override
				public void onSuccess(HooHttpResponse response) {
					ResponseHeader header = response.getHeader();
					int rc = header.getRc();
					if (rc == 0) {
						com.pelnovel.snm.util.T.showShort(DetailActivity.this, "取消预约成功");
						ArrayList<Program> prolist = new ArrayList<Program>();
						prolist.add(program);
						ReservationUtil.cancelreservationProgram(DetailActivity.this,program);
						program.setOperationId("");
						returnOrderStateForPreviousPage(false);
					}
					isAddOrder = false;
				}

				@Override
				public void onError(int statusCode, Throwable error,String content) {
					com.pelnovel.snm.util.T.show(DetailActivity.this,"网络异常，请重试", 5000);
					isAddOrder = false;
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
			Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(50002)+ "?" + params.toString());
			HttpUtil.post(HooPhoneConstant.getURL(50002), params, handler);
		} else {
			com.pelnovel.snm.util.T.showShort(this, "该功能需要登录才能使用");
		}

	}

	//把改变的预约状态设为返回值
	private void returnOrderStateForPreviousPage(boolean result) {
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("result", result);
		bundle.putSerializable("program", program);
		resultIntent.putExtras(bundle);
		setResult(Activity.RESULT_OK, resultIntent);
	}
	
	private void contentAuthorize() {
		// Plays only when logged in. Otherwise it starts an SDKTool login whose result comes back
		// as ACTION_LOGIN or ACTION_LOGIN_FILD, and a successful login queues
		// CONTEN_AUTHORIZE_DEFAULT.
		if (BaseApplication.isLogin) {
			if (isLive) {
				// Live playback authorizes the channel's IPTV code and on-demand playback the
				// program's IPTV code, each with its own fixed argument set. The result arrives on
				// mUIHandler as an SDKTool action. An empty code posts CID_NULL instead.
				if (!TextUtils.isEmpty(program.getChannelIptvCode())) {
					SDKTool.getCodeAndContentAuthorize(program.getChannelIptvCode(), 
							"1", "-1", "", "2", "1", "6", mUIHandler);
				}else {
					mUIHandler.sendEmptyMessage(CID_NULL);
				}
			} else {
				if (!TextUtils.isEmpty(program.getIptvCode())) {
					SDKTool.getCodeAndContentAuthorize(program.getIptvCode(), "2",
							"-1", "", "4", "300", "5", mUIHandler);
				} else {
					mUIHandler.sendEmptyMessage(CID_NULL);
				}
			}
		} else {
			// Uses the stored mobile and password when both are present, otherwise the SDK's login
			// without credentials. The fields stay set for the LoginUtil call in ACTION_LOGIN.
			mobile = BaseApplication.getInstance().getSharePreferenceUtil().getMobile();
			pwd = BaseApplication.getInstance().getSharePreferenceUtil().getPassword();
			if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(pwd)) {
				SDKTool.login(DetailActivity.this,mobile, pwd, "smcphone", "deviceType", "deviceVersion", mUIHandler);
			} else {
				SDKTool.login(DetailActivity.this, mUIHandler);
			}
			
		}
	}
	
	// 2+1默认码流
	private void contentAuthorize_default() {
		// Matches the logged-in branch of contentAuthorize but skips the login check. It is queued
		// after a successful SDK login and for each retry after a login or code-conversion
		// failure.
		if (isLive) {
			if (!TextUtils.isEmpty(program.getChannelIptvCode())) {
				SDKTool.getCodeAndContentAuthorize(program.getChannelIptvCode(), "1", "-1", "", "2", "1", "6", mUIHandler);
			} else {
				mUIHandler.sendEmptyMessage(CID_NULL);
			}
		} else {
			if (!TextUtils.isEmpty(program.getIptvCode())) {
				SDKTool.getCodeAndContentAuthorize(program.getIptvCode(),"2", "-1", "", "4", "300", "5", mUIHandler);
			} else {
				mUIHandler.sendEmptyMessage(CID_NULL);
			}
		}
	}
	
	/**
	 * 播放URL
	 * @param url
	 */
	private void playUrl(String url) {
		// Runs on mHandlerThread, called from PLAYER_URL and SEEK_PLAYER, so the wait below blocks
		// only player commands and never the UI. The player is stopped first by the authorize or
		// seek case.
		Log.e(TAG, "URL = " + url);
		//等待播放器回到空闲状态
		// Blocks until onCompletion or onError calls notify on SYNC_Playing and so reports
		// that the player has stopped. Without this wait, setVideoPath could run while the old
		// stream is still being torn down.
		synchronized (SYNC_Playing) {
			while (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
				try {
					SYNC_Playing.wait();
					Log.v(TAG, "wait player status to idle");
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
		// Setting the path, the scaling mode and start begins an asynchronous prepare. Success
		// comes back in onPrepared, and failure in onError.
		player_video.setVideoPath(url);
		player_video.setVideoScalingMode(1);
		player_video.start();
		// While PREPARING or PREPARED, the authorize, stop and seek cases call stopPlayback before
		// anything else.
		mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
	}

	@Override
	public void onCompletion() {
		//结束播放
		Log.v(TAG, "onCompletion");
		// Stops the position updater, so the seek bars freeze at their last value once the stream
		// ends.
		mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
		synchronized (SYNC_Playing) {
			mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
			SYNC_Playing.notify();
		}
		// Shows the end dialog only for a stream that ended by itself. A deliberate stop (isEnd
		// false), a closing screen (isFinish) or a paused screen (isPause) shows nothing.
		if ((isEnd) && (!isFinish) && (!isPause)) {
			mUIHandler.sendEmptyMessage(PLAY_END);
		}
		// Re-arms the end dialog for the next stream. A stop that set this false is therefore
		// ignored only once.
		isEnd = true;
	}

	@Override
	public boolean onError(int what, int extra) {
		synchronized (SYNC_Playing) {
			mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
			SYNC_Playing.notify();
		}

		// Uses the same conditions as onCompletion. The player's error code travels in obj so that
		// PLAY_ERROR can choose the message text.
		if ((isEnd) && (!isFinish) && (!isPause)) {
			Message message = mUIHandler.obtainMessage();
			message.what = PLAY_ERROR;
			message.obj = what;
			mUIHandler.sendMessage(message);
		}
		return true;
	}

	@Override
	public boolean onInfo(int what, int extra) {
		// Codes 701 and 702 toggle the buffering indicator. Code 850 is treated like the end of
		// buffering and also schedules the controls to hide after 8 seconds.
		switch (what) {
		case 701://开始缓冲
			mUIHandler.sendEmptyMessage(HANDLER_BUFFER_START);
			break;
		case 702: //缓冲结束
			mUIHandler.sendEmptyMessage(HANDLER_BUFFER_END);
			break;
		case 850:
			mUIHandler.sendEmptyMessage(HANDLER_BUFFER_END); 
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onPlayingBufferCache(int percent) {
		
	}

	@Override
	public void onPrepared() {
		// Completes the status cycle that playUrl started. In portrait the scaling mode is applied
		// again, and the 300 ms position updater begins.
		mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
		if (!screenOriatation) {
			player_video.setVideoScalingMode(1);
		}
		mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
		mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
	}

	/**
	 * Created through the no-argument Handler constructor while the activity is built on the main
	 * thread, so it is bound to the main looper. Background code and SDKTool can post view updates
	 * here.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UI_EVENT_UPDATE_CURRPOSITION:
				// Live playback has no seekable length. The labels show the current time and the
				// time two hours before it (for example 19:00:00 to 21:00:00 at 21:00), both in
				// GMT+8, with both bars full and disabled.
				if (isLive) {
					long current_time = System.currentTimeMillis();
					String total_time = DateUtil.milliSeconds2TimeFormat(current_time, "HH:mm:ss", "GMT+8");
					play_total_time_tv.setText(total_time);
					String play_time = DateUtil.milliSeconds2TimeFormat(current_time - 120 * 60 * 1000, "HH:mm:ss", "GMT+8");
					play_time_tv.setText(play_time);
					// 7,200,000 equals the 120 * 60 * 1000 ms used for the start label just above,
					// so a full bar stands for that two-hour window.
					small_play_seekbar.setMax(7200000);
					small_play_seekbar.setProgress(7200000);
					small_play_seekbar.setEnabled(false);
					play_seekbar.setEnabled(false);
					play_seekbar.setMax(7200000);
					play_seekbar.setProgress(7200000);
				} else {
					play_seekbar.setEnabled(true);
					small_play_seekbar.setEnabled(true);
					// The player's position is added to the seek offset, and the sum is treated as
					// seconds to match the seek bar maximum. Example: a seek to 600 followed by 30
					// seconds of playback shows 630.
					int currPosition = (int) player_video.getCurrentPosition();
					//根据播放的进度，如果seek，需要做时间处理
					if (backPlayPosition > 0) {
						currPosition += backPlayPosition;
					}
					updateTextViewWithTimeFormat(play_time_tv, currPosition);
					play_seekbar.setProgress(currPosition);
					small_play_seekbar.setProgress(currPosition);
				}
				// Reschedules itself every 300 ms until onCompletion removes it or onDestroy
				// clears the handler.
				mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 300);
				break;
			case HANDLER_BUFFER_END: {
				// Dragging is enabled again only for on-demand playback. Live bars stay disabled.
				if (!isLive) {
					play_seekbar.setEnabled(true);
				}
				small_play_btn.setImageResource(R.drawable.player_paues_img_src);
				small_progressbar.setVisibility(View.GONE);
				big_progressbar.setVisibility(View.GONE);
			}
				break;
			case HANDLER_BUFFER_START: {
				// Dragging is blocked while buffering. The large spinner is shown in landscape and
				// the small one in portrait, and the layout code swaps them if the orientation
				// changes mid-buffer.
				play_seekbar.setEnabled(false);
				if( screenOriatation ){
					small_progressbar.setVisibility(View.GONE);
					big_progressbar.setVisibility(View.VISIBLE);
				}else{
					big_progressbar.setVisibility(View.GONE);
					small_progressbar.setVisibility(View.VISIBLE);
				}
			}
				break;

			case FINISH:
				finish();
				break;
			case PLAY_END:
				showErrorDialog("播放结束");
				break;
			case PLAY_ERROR: {
				// obj carries the player's error code from onError. Codes 301 and 304, and any
				// code not listed, share the generic "其他错误" message.
				int error = (Integer) msg.obj;
				switch (error) {
				case 1:
					showErrorDialog("播放失败，未知错误");
					break;
				case 301:
					showErrorDialog("播放失败，其他错误");
					break;
				case 302:
					showErrorDialog("播放失败，视频源无法打开");
					break;
				case 303:
					showErrorDialog("播放失败，播放器器不支持该视频源");
					break;
				case 304:
					showErrorDialog("播放失败，其他错误");
					break;
				default:
					showErrorDialog("播放失败，其他错误");
					break;
				}
				break;
			}
			case UPDATE_TIME_PROGRESS: {
				// Advances the portrait on-air bar using the stored start and end strings, then
				// runs again after 5 seconds.
				det_program_pb.setProgress(TimeUtil.getTimeProgress(startTimeString, endTime));
				mUIHandler.sendEmptyMessageDelayed(UPDATE_TIME_PROGRESS, 5000);
				break;
			}
			case CID_NULL: {
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(DetailActivity.this, "CID为空", 0).show();
				break;
			}
			//切换节目，arg1为0表示直播
			case 15: {
				// obj carries the chosen Program and arg1 is 0 for live and anything else for
				// on-demand. The code resets the seek offset, shows buffering, queues
				// authorization, and reloads details with isUpdate set so that they do not
				// authorize twice.
				Program program_Live = (Program) msg.obj;
				Log.e(TAG,"what = " + msg.what +"  msg.arg1 =  "+ msg.arg1 + " program_Live = " + program_Live.toString());
				int live = msg.arg1;
				if (program_select_dialog != null) {
					program_select_dialog.dismiss();
				}
				if (program_Live != null) {
					program = program_Live;
					if (live == 0) {
						isLive = true;
					}else {
						isLive = false;
					}
					backPlayPosition = 0;
					mUIHandler.sendEmptyMessage(HANDLER_BUFFER_START);
					mEventHandler.sendEmptyMessage(CONTEN_AUTHORIZE);
					programId = program.getProgramId();
					isUpdate = true;
					getDetailData(programId);
					if (!isLive) {
						startTimeString = program.getStartTime();
						endTime = program.getEndTime();
						// The same length in seconds as in getDetailData, for example 5400 for a
						// 90-minute program. The total label and both bars restart at zero.
						int length = (int) ((DateUtil.timeToMillis( endTime, "yyyy-MM-dd HH:mm:ss") - DateUtil.timeToMillis(startTimeString ,
								"yyyy-MM-dd HH:mm:ss")) / 1000);
						play_seekbar.setMax(length);
						play_seekbar.setProgress(0);
						small_play_seekbar.setMax(length);
						small_play_seekbar.setProgress(0);
						updateTextViewWithTimeFormat(play_total_time_tv, length);
						if (screenOriatation) {
							live_state_tv.setVisibility(View.VISIBLE);
						}else {
							live_state_tv.setVisibility(View.GONE);
						}
						play_title_tv.setText(program.getProgramName());
					}else {
						play_seekbar.setEnabled(false);
						play_seekbar.setMax(7200000);
						play_seekbar.setProgress(7200000);
						small_play_seekbar.setMax(7200000);
						small_play_seekbar.setProgress(7200000);
						play_title_tv.setText(program.getChannelName());
						live_state_tv.setVisibility(View.GONE);
					}
				}
				break;
			}
			case SDKTool.ACTION_LOGIN:
				// After a successful SDK login this queues authorization without a second login
				// check. It then runs the app's own login with the stored mobile and password.
				// Without those it clears the login flag, although playback has already been
				// queued.
				boolean res = (Boolean) msg.obj;
				request_counts = 0;
				if (!res) {
					BaseApplication.getInstance().isLogin = false;
					Toast.makeText(DetailActivity.this, "登录失败 ", 0).show();
				} else {
					BaseApplication.getInstance().isLogin = true;
					mEventHandler.sendEmptyMessage(CONTEN_AUTHORIZE_DEFAULT);
					if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(pwd)) {
						LoginUtil loginUtil = new LoginUtil();
						loginUtil.userLogin(mobile, pwd, DetailActivity.this,
								mUIHandler);
					} else {
						BaseApplication.getInstance().isLogin = false;
					}
				}
				break;
			case SDKTool.ACTION_LOGIN_FILD:
				// Each failure queues CONTEN_AUTHORIZE_DEFAULT again. After the counter passes 2,
				// it shows the IPTVException description and ID, or a network message for any
				// other exception.
				BaseApplication.getInstance().isLogin = false;
				if (request_counts > 2) {
					request_counts = 0;
					Exception e = (Exception) msg.obj;
					if (e instanceof IPTVException) {
						IPTVException iptvException = (IPTVException) e;
						StringBuilder builder = new StringBuilder(iptvException.getDesc());
						builder.append(" ").append(iptvException.getExceptionId());
						Toast.makeText(
								DetailActivity.this,
								builder.toString(), 0)
								.show();
					} else {
						Toast.makeText(DetailActivity.this, "登录失败 ,网络异常", 0)
								.show();
					}
				} else {
					request_counts += 1;
					mEventHandler.sendEmptyMessage(CONTEN_AUTHORIZE_DEFAULT);
				}
				break;
			case SDKTool.ACTION_CODE_TRANS_FILD: {
				Toast.makeText(DetailActivity.this, "节目code转换失败", 0).show();
				break;
			}
			case SDKTool.ACTION_SUPER_CODE_TRANS_FILD: {
				Toast.makeText(DetailActivity.this, "父集code转换失败", 0).show();
				break;
			}
			case SDKTool.ACTION_CODE_TRANS_EXCEPTION: {
				// Uses the same counter and retry rule as login failures, so a mix of the two
				// kinds shares one budget of three retries.
				if (request_counts > 2) {
					request_counts = 0;
					Exception e = (Exception) msg.obj;
					if (e instanceof IPTVException) {
						IPTVException iptvException = (IPTVException) e;
						Toast.makeText(
								DetailActivity.this,
								"CODE转换失败     "
										+ iptvException.getExceptionId(), 0)
								.show();
					} else {
						Toast.makeText(DetailActivity.this, "CODE转换失败，网络异常", 0)
								.show();
					}

				} else {
					request_counts += 1;
					mEventHandler.sendEmptyMessage(CONTEN_AUTHORIZE_DEFAULT);
				}
				break;
			}

			case SDKTool.ACTION_CONTENTAUTHORIZE: {
				// obj is either a ContentAuthorizeResult or an Exception. A null obj does nothing.
				// Any response resets the retry counter.
				Object obj = msg.obj;
				request_counts = 0;
				if (obj != null) {
					if (obj instanceof ContentAuthorizeResult) {
						ContentAuthorizeResult authorizeResult = (ContentAuthorizeResult) obj;
						// Only returncode "0" counts as authorized, and only the first URL entry
						// is used. Its play URL goes through SDKTool.replaceStringToURL and is
						// queued as PLAYER_URL on the event thread.
						if (authorizeResult != null && "0".equals(authorizeResult.returncode)) {
							ArrayList<TelecomUrl> telecomUrls = authorizeResult.urls;
							if (telecomUrls.size() > 0) {
								TelecomUrl telecomUrl = telecomUrls.get(0);
								if (!TextUtils.isEmpty(telecomUrl.playurl)) {
									live_url = SDKTool.replaceStringToURL(telecomUrl.playurl);
									Message message = new Message();
									message.obj = live_url;
									message.what = PLAYER_URL;
									mEventHandler.sendMessage(message);
								} else {
									Toast.makeText(DetailActivity.this, "无播放地址", 0).show();
								}
								// The time-shift URL is stored separately whenever present,
								// whether or not a play URL was found.
								if (!TextUtils.isEmpty(telecomUrl.timeshifturl)) {
									shift_url = SDKTool.replaceStringToURL(telecomUrl.timeshifturl);
								}
							} else {
								Toast.makeText(DetailActivity.this, "无播放地址", 0).show();
								Log.e(TAG,"description = " + authorizeResult.description + "  returncode = "
										+ authorizeResult.returncode);
							}
						} else {
							Toast.makeText(
									DetailActivity.this,
									"内容鉴权失败    "
											+ authorizeResult.returncode, 0)
									.show();
							Log.e(TAG,"description = " + authorizeResult.description + "  returncode = "
									+ authorizeResult.returncode);
						}
					} else {
						Exception exception = (Exception) obj;
						if (exception instanceof IPTVException) {
							IPTVException iptvException = (IPTVException) exception;
							Toast.makeText(
									DetailActivity.this,
									"鉴权失败     "
											+ iptvException.getExceptionId(),
									0).show();
						} else {
							Toast.makeText(DetailActivity.this, "鉴权失败，网络异常请稍后重试",0).show();
						}
					}
				}
				break;
			}
			// 登录成功
			case 100000:
				BaseApplication.getInstance().isLogin = true;
				break;
			case MSG_HIDE_LAYOUT_TASK:
				// Runs 8 seconds after the last interaction that scheduled it. Every path that
				// shows the controls removes the old timer first, so only the latest one fires.
				showControlLayout(false);
				break;
			case MSG_HIDE_VOLUME_LAYOUT_TASK:
				volume_la.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	

	@Override
	public void finish() {
		// The flag is set before STOP_PLAYER is queued, so the completion caused by the stop does
		// not open the end dialog. onDestroy's quitSafely lets this queued stop still run.
		isFinish = true;
		mEventHandler.sendEmptyMessage(STOP_PLAYER);
		Intent data = new Intent();
		if (program != null) {
			data.putExtra("ChannelId", program.getChannelId());
		}
		// The caller receives result code 101, carrying the current program's ChannelId when
		// details have loaded.
		setResult(101, data);
		super.finish();
	}

	// 根据屏幕的宽度计算视频容器的高度
	private int computeVideoViewHeight(float proportion) {
		// Height is the screen width times the ratio, truncated. For example, 720 * 0.5625 = 405.
		Point point = DeviceUtil.getResolution(this);
		int height = (int) (point.x * proportion);
		return height;
	}
	
	//设置播放相关
	class EventHandler extends Handler {
	
		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.e(TAG, "what = " + msg.what);
			switch (msg.what) {
			case CONTEN_AUTHORIZE_DEFAULT:
				// Stops any current stream before authorizing, and clears isEnd so the stop's
				// completion is silent. It then authorizes without the login check.
				if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
					isEnd = false;
					player_video.stopPlayback();
					Log.e(TAG, "stopPlayback");
				}
				contentAuthorize_default();
				break;
			case CONTEN_AUTHORIZE: {
				// Same stop-first rule as above, but it goes through contentAuthorize, which logs
				// in first when needed.
				if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
					isEnd = false;
					player_video.stopPlayback();
					Log.e(TAG, "stopPlayback");
				}
				contentAuthorize();
				break;
			}

			case PLAYER_URL: {
				String url = (String) msg.obj;
				playUrl(url);
				break;
			}
			case STOP_PLAYER: {
				// No isEnd change is made here. finish() relies on isFinish to keep this stop
				// silent.
				if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
					player_video.stopPlayback();
				}
				break;
			}
			case PAUSE_PLAYER: {
				// Pauses only a playing stream. PLAY_PLAYER then restarts it when the screen
				// returns.
				if (player_video != null && player_video.isPlaying()) {
					player_video.pause();
				}
				break;
			}
			case PLAY_PLAYER: {
				if (player_video != null) {
					player_video.start();
				}
				break;
			}
			case SEEK_PLAYER: {
				// Only on-demand playback seeks. The position is in seconds from program start and
				// becomes the new offset for the position display.
				int position = (Integer) msg.obj;
				if (!isLive) {
					backPlayPosition = position;
					//先停止播放
					if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
						isEnd = false;
						player_video.stopPlayback();
						//显示缓冲
						mUIHandler.sendEmptyMessage(HANDLER_BUFFER_START);
					}
					// The new start is the program start plus the offset. Example: a program
					// starting at 20:00:00 with position 600 gives a start of 20:10:00, written as
					// yyyyMMddHHmmss.
					long second = DateUtil.timeToMillis(startTimeString, "yyyy-MM-dd HH:mm:ss");
					String start = DateUtil.milliSeconds2TimeFormat(second + position * 1000,"yyyyMMddHHmmss");
					String endTimeString = DateUtil.getTVODTime(endTime);
					StringBuilder newString = new StringBuilder("playseek=");
					newString.append(start).append("-")
					.append(endTimeString);
					StringBuilder oldString = new StringBuilder("playseek=");
					String startTime = DateUtil.getTVODTime(startTimeString);
					oldString.append(startTime).append("-")
					.append(endTimeString);
					// String.replace is literal. The seek takes effect only when live_url contains
					// exactly "playseek=" followed by the DateUtil.getTVODTime start and end
					// joined by "-"; otherwise the URL is replayed unchanged.
					String back_live_url = live_url.replace(oldString,newString);
					playUrl(back_live_url);
				}
				break;
			}
			
			default:
				break;
			}
		}

	}
	
	/**
	 * 格式化时间显示
	 * @param view
	 * @param second
	 */
	private void updateTextViewWithTimeFormat(TextView view, int second) {
		// Formats a count of seconds. Example: 3725 gives hh=1, mm=2, ss=5 and "01:02:05", while
		// 125 drops the hour and gives "02:05".
		int hh = second / 3600;
		int mm = second % 3600 / 60;
		int ss = second % 60;
		String strTemp = null;
		if (hh != 0) {
			strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
		} else {
			strTemp = String.format("%02d:%02d", mm, ss);
		}
		view.setText(strTemp);
	}
	
	//播放错误，播放结束的时候提示
	private void showErrorDialog(String info){
		// Cannot be dismissed by back or an outside tap. Exit closes the screen through finish(),
		// and replay plays live_url again from its start with the offset reset to zero.
		final Dialog dialog = new Dialog(this, R.style.PlayerDialog);
		dialog.setContentView(R.layout.play_info_dialog);
		dialog.setCancelable(false);
		
		TextView content_tv = (TextView)dialog.findViewById(R.id.content_tv);
		content_tv.setText(info);
		
		Button exit_btn = (Button)dialog.findViewById(R.id.exit_btn);
		exit_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		
		Button again_play_btn = (Button)dialog.findViewById(R.id.again_play_btn);
		again_play_btn.setOnClickListener(new OnClickListener() {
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
	

	@Override
	protected void onRestart() {
		// Resumes the player through the event thread after onPause paused it. The controls are
		// scheduled to hide after 8 seconds.
		mEventHandler.sendEmptyMessage(PLAY_PLAYER);
		mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
		super.onRestart();
	}


	@Override
	protected void onPause() {
		// isPause is set before the pause is queued, so any completion or error during the
		// background period stays silent until onResume clears it.
		isPause = true;
		mEventHandler.sendEmptyMessage(PAUSE_PLAYER);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape sets the fullscreen window flag and marks screenOriatation. Portrait removes
		// that flag and the layout-no-limits flag. Both then resize the player for the new
		// orientation.
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			screenOriatation = true;
		} else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes(); 
			attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			screenOriatation = false;
		}
		changeVideoViewSize(newConfig.orientation);
	}
	
	/**
	 * 小屏，全屏切换处理
	 */
	private void changeVideoViewSize(int orientation) {
		// Landscape fills the screen with the player, hides the top bar, small controls and on-air
		// bar, and shows either the one-time guide or the full controls with an 8-second hide
		// timer.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  
					LayoutParams.MATCH_PARENT);  
			video_la.setLayoutParams(relativeParams);
			
			topBar.setVisibility(View.GONE);
			small_control_lay.setVisibility(View.GONE);
			det_program_pb.setVisibility(View.GONE);
			//判断是否是第一次播放
			if (isFirst) {
				player_guide_la.setVisibility(View.VISIBLE);
				share.saveNoFirstPlay();
			} else {
				player_guide_la.setVisibility(View.GONE);
				player_control_title_la.setVisibility(View.VISIBLE);
				player_control_bottom_la.setVisibility(View.VISIBLE);
				player_lock_img.setVisibility(View.VISIBLE);
				// A visible small buffering spinner is swapped for the large one, so buffering
				// stays visible after rotating.
				if (small_progressbar.getVisibility() == View.VISIBLE) {
					small_progressbar.setVisibility(View.GONE);
					big_progressbar.setVisibility(View.VISIBLE);
				}
				if (isLive) {
					live_state_tv.setVisibility(View.GONE);
				}else {
					live_state_tv.setVisibility(View.VISIBLE);
				}
				mUIHandler.removeMessages(MSG_HIDE_LAYOUT_TASK);
				mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
			}
		}else {
			LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  
					computeVideoViewHeight(0.5625f));  
			video_la.setLayoutParams(relativeParams);
			// Returning to portrait always unlocks and hides every full-screen overlay, so a lock
			// never carries over to the small player.
			isLock = false;
			player_lock_img.setVisibility(View.GONE);
			player_control_title_la.setVisibility(View.GONE);
			player_control_bottom_la.setVisibility(View.GONE);
			live_state_tv.setVisibility(View.GONE);
			volume_la.setVisibility(View.GONE);
			player_guide_la.setVisibility(View.GONE);
			topBar.setVisibility(View.VISIBLE);
			// The on-air bar comes back only when both times are known and the program is airing
			// now (state 1).
			det_program_pb.setVisibility(startTimeString != null && endTime != null
					&& DateUtil.relativeCurrentSysTime(startTimeString, endTime) == 1 ? View.VISIBLE : View.GONE);
			small_control_lay.setVisibility(View.VISIBLE);
			if (big_progressbar.getVisibility() == View.VISIBLE) {
				big_progressbar.setVisibility(View.GONE);
				small_progressbar.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		//如果在视频锁的情况下不执行任何事情
		if (!isLock) {
			// In landscape, back only returns to portrait; the screen closes from portrait.
			if (screenOriatation) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else {
				finish();
			}
		}
	}

	/**
	 * 显示频道选择界面
	 * @param isShow
	 */
	private void showChannelSelectLayout(boolean isShow) {
		// Shows a right-hand channel picker. The dialog is built once and reused. Its dismiss
		// listener brings the controls back, and it lists tags on the left and the selected tag's
		// channels on the right.
		if (isShow) {
			if (channel_select_dialog == null) {
				channel_select_dialog = new Dialog(this, R.style.PlayerDialog);
				channel_select_dialog.setContentView(R.layout.player_channel_dialog);
				channel_select_dialog.setCancelable(true);
				Window window = channel_select_dialog.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				params.width = LayoutParams.WRAP_CONTENT;
				params.height = LayoutParams.MATCH_PARENT;
				params.gravity = Gravity.RIGHT;
				window.setAttributes(params);
				window.setWindowAnimations(R.style.playerDialogAnim);
			}
			TextView channel_select_tv = (TextView)channel_select_dialog.findViewById(R.id.channel_select_tv);
			channel_select_tv.setText("当前频道：" + program.getChannelName());
				
			final ListView channel_type_list = (ListView)channel_select_dialog.findViewById(R.id.channel_type_list);
			final ListView channel_name_list = (ListView)channel_select_dialog.findViewById(R.id.channel_name_list);
			
			channel_select_dialog.show();
			showControlLayout(false);
			channel_select_dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					showControlLayout(true);
				}
			});
			
			//如果当前类别标签为空，则先请求后台数据
			if(channelTags == null || channelTags.isEmpty()){//只默认请求一次就行了
				getLiveChannelTagList(channel_type_list , channel_name_list);
			}else{
				//构建视图
				intiChannelTypeList(channel_type_list , channelTags , channel_name_list);
			}
		}else{
			if(channel_select_dialog != null){
				channel_select_dialog.dismiss();
			}
			showControlLayout(true);
		}
	}
	
	/**
	 * 显示或隐藏控制布局
	 */
	private void showControlLayout(boolean isShow) {
		// Three cases: showing while locked brings back only the lock button, showing while
		// unlocked brings back both bars and the lock, and hiding removes all of them plus the
		// volume panel. The two show cases restart the 8-second timer.
		mUIHandler.removeMessages(MSG_HIDE_LAYOUT_TASK);
		if (isShow && isLock) {
			player_lock_img.setVisibility(View.VISIBLE);
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
		} else if (isShow && !isLock) {
			player_control_title_la.setVisibility(View.VISIBLE);
			player_control_bottom_la.setVisibility(View.VISIBLE);
			player_lock_img.setVisibility(View.VISIBLE);
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
		} else {
			volume_la.setVisibility(View.GONE);
			player_control_title_la.setVisibility(View.GONE);
			player_control_bottom_la.setVisibility(View.GONE);
			player_lock_img.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 获取频道标签
	 */
	private void getLiveChannelTagList(final ListView typeList, final ListView channelList) {
		// Fetches the channel type tags. On success it caches them in channelTags and builds the
		// tag list, which then loads its first channel list.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userId", BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
		map.put("type", "TV_CHANNEL_TYPE_CODE");
		HooRequestParams params = new HooRequestParams(map);
		
		ResponseHandler<TagList> handler = new ResponseHandler<TagList>(TagList.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onSuccess(HooHttpResponse response) {
				TagList body = (TagList) response.getBody();
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				if (rc == 0) {
					channelTags = body.getTypeTagList();
					intiChannelTypeList(typeList , channelTags , channelList);
					
					Log.v(TAG, rm);
				}else{
					Log.e(TAG, rm);
					T.showShort(DetailActivity.this, rm);
				}
			}
			@Override
			public void onError(int statusCode, Throwable error, String content) {
				Log.e(TAG, DetailActivity.this.getResources().getString(R.string.lan_err));
				T.showShort(DetailActivity.this, R.string.lan_err);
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
		Log.e(TAG, "请求URL："+ HooPhoneConstant.getURL(30002) + "?" + params.toString());
		HttpUtil.post(HooPhoneConstant.getURL(30002), params, handler);
	}
	
	/**
	 * 初始化标签列表显示
	 * @param typeList
	 * @param tags
	 * @param channelList
	 */
	private void intiChannelTypeList(final ListView typeList, final ArrayList<Tag> tags, final ListView channelList) {
		// Preselects the tag whose ID equals the program's channel category, or the first tag when
		// none matches. tags must hold at least one entry, because the default load reads
		// tags.get(select_position).
		int select_position = 0;
		for (int i = 0; i < tags.size(); i++) {
			if (tags.get(i).getTagId().equals(program.getChannelAssort())) {
				select_position = i;
				break;
			}
		}
		if (channelTagAdapter == null) {
			channelTagAdapter = new PlayerChannelTagAdapter(this, tags);
			channelTagAdapter.setSelectPosition(select_position);
		} else {
			channelTagAdapter.setTags(tags);
			channelTagAdapter.setSelectPosition(select_position);
			channelTagAdapter.notifyDataSetChanged();
		}
		typeList.setAdapter(channelTagAdapter);
		
		 typeList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a tag moves the highlight and replaces the channel list with that tag's
				// channels.
				channelTagAdapter.setSelectPosition(position);
				channelTagAdapter.notifyDataSetChanged();
				getLiveChannelList(tags.get(position).getTagId(), channelList);
			}
		 });
		 //默认初始化频道列表
		getLiveChannelList(tags.get(select_position).getTagId(), channelList);
	}
	
	public void getLiveChannelList(String tagid, final ListView channelList) {
		// Fetches the channels for one tag. operatorCode is sent only when it is set, and a failed
		// rc is only logged.
		String operatorCode = BaseApplication.getInstance().getSharePreferenceUtil().getOperatorCode();
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("tagId", tagid);
		map.put("subscriberId", BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId());
		map.put("userId", BaseApplication.getInstance().getSharePreferenceUtil().getUserId()); 
		if (!TextUtils.isEmpty(operatorCode)) {
			map.put("operatorCode", operatorCode);
		}
		HooRequestParams params = new HooRequestParams(map);
		ResponseHandler<ProgramList> handler = new ResponseHandler<ProgramList>(ProgramList.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onSuccess(HooHttpResponse response) {
				ProgramList body = (ProgramList) response.getBody();
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				if (rc == 0) {
					ArrayList<Program> channelList_data = body.getProgramList();
					initChannelList(channelList, channelList_data);
					Log.v(TAG, "频道列表请求成功！");
				} else {
					Log.e(TAG, "rc: " + rc + " rm: " + rm);
				}
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				T.showShort(DetailActivity.this, R.string.lan_err);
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
		Log.e(TAG, "请求URL："+ HooPhoneConstant.getURL(30019) + "?" + params.toString());
		HttpUtil.post(HooPhoneConstant.getURL(30019), params, handler);
	}

	/**
	 * 显示频道列表
	 * @param channelList
	 * @param channelList_data
	 */
	private void initChannelList(ListView channelList, final ArrayList<Program> channelList_data) {
		// Highlights and scrolls to the current channel. -1 means the current channel is not under
		// this tag, so nothing is highlighted or scrolled.
		int select_position = -1;
		for (int i = 0; i < channelList_data.size(); i++) {
			if (channelList_data.get(i).getChannelId().equals(program.getChannelId())) {
				select_position = i;
				break;
			}
		}
		if (channelAdapter == null) {
			channelAdapter = new PlayerChannelAdapter(this, channelList_data);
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
		//切换频道
		channelList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing a channel always switches to its live stream. It shows buffering,
				// queues authorization, then reloads details with isUpdate set so they do not
				// queue authorization again.
				channel_select_dialog.dismiss();
				Program rogram_Live = channelList_data.get(position);
				if (rogram_Live != null) {
					program = rogram_Live;
					isLive = true;
					mUIHandler.sendEmptyMessage(HANDLER_BUFFER_START);
					mEventHandler.sendEmptyMessage(CONTEN_AUTHORIZE);
					programId = program.getProgramId();
					isUpdate = true;
					getDetailData(programId);
					play_title_tv.setText(program.getChannelName());
					channelAdapter.setSelectPosition(position);
					channelAdapter.notifyDataSetChanged();
					play_seekbar.setEnabled(false);
					play_seekbar.setMax(7200000);
					play_seekbar.setProgress(7200000);
					play_title_tv.setText(program.getChannelName());
				} else {
					T.showShort(DetailActivity.this, "无播放地址");
				}
			}
		});
	}
	
	
	/**
	 * @param startDate
	 * @param endDate
	 * @param programList
	 */
	private void getLiveChannelProgramList(final String startDate, final String endDate, final ListView programList) {
		// Fetches one channel's schedule for a date range; callers pass the same day as both start
		// and end. The user is identified by userId, else subscriberId, else neither.
		String operatorCode = BaseApplication.getInstance().getSharePreferenceUtil().getOperatorCode();
		String subscriberId = BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId();
		String userId = BaseApplication.getInstance().getSharePreferenceUtil().getUserId();
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		if (!TextUtils.isEmpty(userId)) {
			map.put("userId", userId);
		} else if (!TextUtils.isEmpty(subscriberId)) {
			map.put("subscriberId", subscriberId);
		}
		map.put("channelId", program.getChannelId());
		map.put("startDate", startDate);
		map.put("endDate", endDate);
		if (!TextUtils.isEmpty(operatorCode)) {
			map.put("operatorCode", operatorCode);
		}
		HooRequestParams params = new HooRequestParams(map);
		ResponseHandler<ProgramList> handler = new ResponseHandler<ProgramList>(ProgramList.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onSuccess(HooHttpResponse response) {
				ProgramList body = (ProgramList) response.getBody();
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				if (rc == 0) {
					ArrayList<Program> channelPrograms = body.getProgramList();
					initProgramList(programList, channelPrograms);
					Log.v(TAG, rm);
				} else {
					Log.e(TAG, rm);
					T.showShort(DetailActivity.this, rm);
				}
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				Log.e(TAG, DetailActivity.this.getResources().getString(
						R.string.lan_err));
				T.showShort(DetailActivity.this, R.string.lan_err);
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
		Log.e(TAG, "请求URL："+ HooPhoneConstant.getURL(30005) + "?" + params.toString());
		HttpUtil.post(HooPhoneConstant.getURL(30005), params, handler);
	}
	
	/**
	 * 显示直播列表
	 * @param programList
	 * @param programs
	 */
	private void initProgramList(ListView programList, ArrayList<Program> programs) {
		// For live playback the program airing now (state 1) is selected. For on-demand playback
		// the program with the current ID is selected. When none matches, the first row is used.
		int selectPosition = 0;
		for (int i = 0; i < programs.size(); i++) {
			Program program1 = programs.get(i);
			if (isLive) {
				int j = DateUtil.relativeCurrentSysTime(program1.getStartTime(), program1.getEndTime());
				if (1 == j) {
					selectPosition = i;
					break;
				}
			}else {
				if(program1.getProgramId().equals(program.getProgramId())){
					selectPosition = i;
					break;
				}
			}
		}

		if (programAdapter == null) {
			if(isLive){
				// The adapter receives mUIHandler and the current program ID, or null when live;
				// this value is kept in step on reuse.
				programAdapter = new PlayerProgramAdapter(this, programs, null, mUIHandler);
			}else{
				programAdapter = new PlayerProgramAdapter(this, programs, program.getProgramId(), mUIHandler);
			}
		} else {
			programAdapter.setPrograms(programs);
			if(isLive){
				programAdapter.setProgramId(null);
			}else{
				programAdapter.setProgramId(program.getProgramId());
			}
			programAdapter.notifyDataSetChanged();
		}
		programList.setAdapter(programAdapter); 
		programList.setSelection(selectPosition);
	}

	 /**
	 * 显示切换节目界面
	 * @param isShow
	 */
	private void showProgramSelectLayout(boolean isShow) {
		// Shows a right-hand picker for the date and the program. The date list and the program
		// list for the selected date are rebuilt on every open, and dismissing the picker brings
		// the controls back.
		if (isShow) {
			if (program_select_dialog == null) {
				program_select_dialog = new Dialog(this, R.style.PlayerDialog);
				program_select_dialog.setContentView(R.layout.player_program_dilaog);
				program_select_dialog.setCancelable(true);

				Window window = program_select_dialog.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				params.width = LayoutParams.WRAP_CONTENT;
				params.height = LayoutParams.MATCH_PARENT;
				params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				window.setAttributes(params);
				window.setWindowAnimations(R.style.playerDialogAnim);
			}
			TextView view1 = (TextView) program_select_dialog
					.findViewById(R.id.program_select_tv);
			final ListView date_list = (ListView) program_select_dialog.findViewById(R.id.date_list);
			final ListView program_name_list = (ListView) program_select_dialog
					.findViewById(R.id.program_name_list);
			//初始化日期布局
			initDate(); 
			initDateList(date_list , weeks , program_name_list);
			
			program_select_dialog.show();
			showControlLayout(false);
			program_select_dialog
					.setOnDismissListener(new OnDismissListener() {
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
	 * 时间尺栏，日期初始化
	 */
	private ArrayList<Week> initDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		if(weeks == null){
			weeks = new ArrayList<Week>();
		}else{
			weeks.clear();
		}
		// i runs from -2 to 2, giving five entries with today in the middle.
		for(int i = -2; i < 3; i++){
			Calendar calendar = Calendar.getInstance();
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			// Calendar is lenient by default, so a day before the 1st rolls back into the previous
			// month and a day past the month's end rolls forward.
			calendar.set(Calendar.DAY_OF_MONTH, day + i);
			Date time = calendar.getTime();
			String date = sdf.format(time);
			String dateOfWeek = DateToWeek(time);
			if(i == 0) {
				dateOfWeek = "今天";
			}
			Week week = new Week(dateOfWeek, date);
			weeks.add(week);
			Log.v(TAG, date + dateOfWeek);
		}
		return weeks;
	}
	
	/**
	 * Returns the Chinese weekday name for a date. The range check returns null for any
	 * DAY_OF_WEEK outside 1..7.
	 */
	public static String DateToWeek(Date datetime) {
		Calendar cal = Calendar.getInstance(); // 获得一个日历
		cal.setTime(datetime); // 用指定日期初始化这个日历
		int weekday = cal.get(Calendar.DAY_OF_WEEK); // 星期表示1-7，是从星期日开始
		if (weekday < 1 || weekday > 7) {
			return null;
		} else {
			return WEEK[weekday - 1];
		}
	}
	
	/**
	 * 显示日期列表，默认选中节目所在日期
	 * @param dateList
	 * @param weeks
	 * @param programList
	 */
	private void initDateList(final ListView dateList, final ArrayList<Week> weeks ,final ListView programList){
		// Selects the week entry whose date equals the program's start date. A date outside the
		// five-day window leaves the selection at -1, so no program list is loaded.
		String date = DateUtil.getProgramDate(program.getStartTime(), "yyyy-MM-dd HH:mm:ss");
		int select_position = -1;
		for (int i = 0; i < weeks.size(); i++) {
			if (weeks.get(i).date.equals(date)) {
				select_position = i;
			}
		}
		if (weekAdapter == null) {
			weekAdapter= new PlayerWeekAdapter(this, weeks);
			weekAdapter.setSelectPosition(select_position);
		} else {
			weekAdapter.setWeeks(weeks);
			weekAdapter.setSelectPosition(select_position);
			weekAdapter.notifyDataSetChanged();
		}
		dateList.setAdapter(weekAdapter);
		// Tapping a date highlights it and loads that single day's schedule into the program list.
		dateList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				weekAdapter.setSelectPosition(position);
				weekAdapter.notifyDataSetChanged();
				final Week week = weeks.get(position);
				//填充回看数据
				getLiveChannelProgramList(week.date, week.date, programList);
			}
		});
		if(weekAdapter.getSelectPosition() >= 0){
			Week week = weeks.get(weekAdapter.getSelectPosition());
			getLiveChannelProgramList(week.date, week.date, programList);
		}
	}
	
	//清除拖动位置
	private void clearDragPos()
	{
		mDragPos = 0;
	}	
	
	private void onVolumeSlide(float percent) {
		// Moves the volume by one step in the swipe's direction and clamps it to 0..max. A
		// positive value (upward swipe) raises it. It then shows the volume panel, which hides
		// again after 5 seconds.
		mUIHandler.removeMessages(MSG_HIDE_VOLUME_LAYOUT_TASK);
		int mMaxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		if (percent > 0 && (volume < mMaxVolume)) { // 正向
			volume += 1;
		} else if (percent < 0 && volume > 0) {
			volume -= 1;
		}

		volume_la.setVisibility(View.VISIBLE);
		volume_seekbar.setProgressAndThumb(volume);
		mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_LAYOUT_TASK,
				5 * 1000);
	}
	
	private void setPauseOrResume(boolean isPause) {
		// Pausing applies only to on-demand playback, because a live stream cannot be paused here.
		// Resuming always calls resume and clears the pause overlay.
		if (isPause) {
			if (!isLive) {
				player_video.pause();
				small_play_btn.setImageResource(R.drawable.player_play_img_src);
				play_and_pause_img
						.setImageResource(R.drawable.player_play_img_src);
				if (screenOriatation) {
					player_pause_img.setImageResource(R.drawable.pause);
				} else {
					player_pause_img
							.setImageResource(R.drawable.player_paues_img_src);
				}
				player_pause_img.setVisibility(View.VISIBLE);
			}
		} else {
			player_video.resume();
			small_play_btn
					.setImageResource(R.drawable.player_paues_img_src);
			play_and_pause_img
					.setImageResource(R.drawable.player_paues_img_src);
			player_pause_img.setVisibility(View.GONE);
		}
	}
	
	//处理手势滑动
	private void onProgressSlide(float x_distance) {
		// 按滑动距离换算拖动的秒数
		if ( mDragPos == 0 && mCurrentGesture != GESTURE_PROGRESS)
		{
			// Starting from the current offset makes a drag relative to where the stream is
			// playing now, not to the program start.
			mDragPos = backPlayPosition;  // 第一次滑动时从当前回看位置开始
		}
		mCurrentGesture = GESTURE_PROGRESS;
		// GestureDetector reports distanceX as the previous X minus the current X, so a swipe to
		// the right is negative. Subtracting its whole-second count below moves mDragPos forward.
		mCurrentDeltaScroll = (int) (mCurrentDeltaScroll + x_distance);
		
		if (Math.abs(mCurrentDeltaScroll) >= mScrolledPixPerVideoSecend) {
			// Example: at 8 pixels per second, an accumulated -17 gives -17 / 8 = -2, so mDragPos
			// rises by 2. The leftover pixel is dropped when the accumulator resets.
			int deltaTime = mCurrentDeltaScroll / mScrolledPixPerVideoSecend;
			mDragPos -= deltaTime;
			// The target is clamped to the range from 0 to the seek bar's maximum. Overshooting
			// the end lands 10 seconds before it.
			if (mDragPos > play_seekbar.getMax())
			{
				mDragPos = play_seekbar.getMax() - 10;
			}
			
			if (mDragPos < 0)
			{
				mDragPos = 0;
			}
			mCurrentDeltaScroll = 0;
		}
	}
	
	
	/**
	 * Handles landscape touch gestures: vertical swipes set the volume, horizontal swipes drag the
	 * seek position, double taps pause or resume, and single taps toggle the controls.
	 */
	private class MyGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			Log.e(TAG, "onScroll");
			if (e1 == null || e2 == null) {
				return false;
			}

			float mOldX = e1.getX(), newX = e2.getX();
			float mOldY = e1.getY(), y = e2.getY();
			// Distances are measured from the gesture's first touch. More than 50 px vertical with
			// under 50 px horizontal counts as a volume swipe; the reverse counts as a seek drag.
			if ((Math.abs(mOldY - y) > 50) && (Math.abs(mOldX - newX) < 50)) {
				showControlLayout(true);
				if (mCurrentGesture != GESTURE_VOICE) {
					onVolumeSlide(mOldY - y);
					mCurrentGesture = GESTURE_VOICE;
				}
			} else if ((Math.abs(mOldY - y) < 50)
					&& (Math.abs(mOldX - newX)) > 50) {// 水平方向滑动
				showControlLayout(true);
				if(!isLive){
					onProgressSlide(distanceX);
				}
			}

			// Returning false leaves the event unconsumed, so onTouchEvent still sees the
			// ACTION_UP that ends a drag.
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// The current playing state chooses between pause and resume. For live playback only
			// the resume path has an effect.
			if (player_video.isPlaying()) {
				setPauseOrResume(true);
			} else {
				setPauseOrResume(false);
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Log.e(TAG, "onSingleTapConfirmed");
			// The first tap after the guide only dismisses the guide. Later taps hide the controls
			// when the title bar or the lock button is on screen, and show them otherwise.
			if (player_guide_la.getVisibility() == View.VISIBLE) {
				player_guide_la.setVisibility(View.GONE);
			} else {
				if (player_control_title_la.getVisibility() == View.VISIBLE) {
					showControlLayout(false);
				} else if (player_lock_img.isShown()) {
					showControlLayout(false);
				} else {
					showControlLayout(true);
				}
			}
			return true;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are taken over only in landscape, where they show the panel and move the
		// seek bar thumb by one step within range. Returning true consumes the key. In portrait
		// the system handles it as usual.
		if (screenOriatation) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				// 显示调节音量界面
				showControlLayout(true);
				volume_la.setVisibility(View.VISIBLE);
				// 更改当前音量
				mUIHandler.removeMessages(MSG_HIDE_VOLUME_LAYOUT_TASK);
				volume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (volume > 0) {
					volume_seekbar.setProgressAndThumb(volume - 1);
				} else
					volume_seekbar.setProgressAndThumb(volume);
				mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_LAYOUT_TASK,
						5 * 1000);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				showControlLayout(true);
				volume_la.setVisibility(View.VISIBLE);
				mUIHandler.removeMessages(MSG_HIDE_VOLUME_LAYOUT_TASK);
				volume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (volume < volume_seekbar.getMax()) {
					volume_seekbar.setProgressAndThumb(volume + 1);
				}
				mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_LAYOUT_TASK,
						5 * 1000);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	/**
	 * 拖动监听
	 */
	private OnSeekBarChangeListener playSeekbarListener = new OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Log.e(TAG, "停止拖动");
			// Dropping a seek bar thumb sends its position as a seek. A drop at the very end is
			// moved 10 seconds back, so the seek still has something to play.
			int progress = seekBar.getProgress();
			if (progress == seekBar.getMax()) {
				progress = seekBar.getMax() -10;
			}
			//拖动到新位置播放
			Message message = mEventHandler.obtainMessage();
			message.what = SEEK_PLAYER;
			message.obj = progress;
			mEventHandler.sendMessage(message);
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
			// The bar is set again to the adjusted value, so the thumb matches the position that
			// was actually requested.
			seekBar.setProgress(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mUIHandler.removeMessages(MSG_HIDE_LAYOUT_TASK);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int currPosition,
				boolean fromUser) {
		}
	};
	
	/**
	 * 登录UI界面
	 */
	private void showLoginDialog() {
		// 初始化参数
		final Dialog dialog = new Dialog(this, R.style.CommonDialog);
		// 设置对话框布局文件
		dialog.setContentView(R.layout.play_info_dialog);
		// Offers login before playback. Choosing login opens the login screen with request code
		// 100, and onActivityResult resumes authorization if that login succeeded.
		dialog.setCancelable(false);

		TextView content_tv = (TextView) dialog.findViewById(R.id.content_tv);
		content_tv.setText("在线视频需登陆后方可收看");

		Button exit_btn = (Button) dialog.findViewById(R.id.exit_btn);
		exit_btn.setText("下次再说");
		exit_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				DetailActivity.this.finish();
			}
		});

		Button again_play_btn = (Button) dialog
				.findViewById(R.id.again_play_btn);
		again_play_btn.setText("登录");
		again_play_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Clearing isEnd keeps a stream that completes while the login screen is open from
				// showing the end dialog.
				isEnd = false;
				Intent intent = new Intent(
						DetailActivity.this,
						LoginMobileActivity.class);
				startActivityForResult(intent, 100);

			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 200 from request 100 is handled. A logged-in state queues authorization
		// again, and otherwise the login prompt is shown again.
		if (requestCode == 100 && resultCode == 200) {
			if (BaseApplication.getInstance().isLogin) {
				mEventHandler.sendEmptyMessage(CONTEN_AUTHORIZE);
			} else {
				showLoginDialog();
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Gestures are handled only in landscape. A drag is applied as one seek when the finger
		// lifts, and the gesture state is then reset for the next touch.
		if (screenOriatation) {
			if (mGestureDetector.onTouchEvent(event)) {
				return true;
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (mCurrentGesture == GESTURE_PROGRESS) {
					play_seekbar.setProgress(mDragPos);
					small_play_seekbar.setProgress(mDragPos);
					//拖动到新位置播放
					Message message = mEventHandler.obtainMessage();
					message.what = SEEK_PLAYER;
					message.obj = mDragPos;
					mEventHandler.sendMessage(message);
					mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK,
							8000);
					clearDragPos();
				}
				mCurrentGesture = GESTURE_NONE;
			}
		}
		return super.onTouchEvent(event);
	}

}
