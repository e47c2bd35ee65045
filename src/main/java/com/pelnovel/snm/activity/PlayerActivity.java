/*
 * Plays one episode of a Media passed in the intent in a full-screen BVideoView, after authorizing
 * its content code through SDKTool and rewriting the first returned URL. Work is split over two
 * handlers: mEventHandler runs on a background HandlerThread and performs the player and
 * authorization steps in the order they were sent, while mUIHandler runs on the main looper and
 * handles SDK results, buffering and error events, the 300 ms progress refresh and the delayed
 * hiding of controls (8 s) and volume bar (5 s). The resume point lives in last_position, which is
 * restored from stored history before playback and written back in onDestroy. Flags isPause,
 * isFinish and isError decide whether a completion opens the "播放结束" dialog. Touch gestures toggle
 * controls on single tap and pause on double tap, change volume on a vertical drag, and collect a
 * seek target on a horizontal drag that is applied when the finger lifts. The lock flag disables
 * gestures, control display and the back key.
 */
package com.pelnovel.snm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BVideoView;
import com.pelnovel.snm.model.Episod;
import com.pelnovel.snm.model.Media;
import com.pelnovel.common.utils.DeviceUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.EpisodeSelectAdapter;
import com.pelnovel.snm.adapter.MyspinnerAdapter;
import com.pelnovel.snm.model.ContentAuthorizeResult;
import com.pelnovel.snm.model.HistoryBean;
import com.pelnovel.snm.model.TelecomUrl;
import com.pelnovel.snm.util.SDKTool;
import com.pelnovel.snm.util.StorageUtil;
import com.pelnovel.snm.view.HooTextView;
import com.pelnovel.snm.view.VerticalSeekBar;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener so a single onClick dispatches every control-bar tap by view id.
 */
public class PlayerActivity extends Activity implements View.OnClickListener {

	private final static String TAG = "PlayerActivity";
	private BVideoView player_video;
	private ImageView player_back_img;
	private HooTextView play_title_tv;
	private RelativeLayout control_layout;
	private ImageView play_and_pause_img;
	private SeekBar play_seekbar;
	private LinearLayout collect_la;
	private LinearLayout episode_la;
	private TextView  episode_tv;
	private TextView  play_time_tv;
	private TextView  play_total_time_tv;
	private LinearLayout volume_la;
	private ImageView volume_icon_img;
	private VerticalSeekBar volume_seekbar;
	private RelativeLayout buffering_la;
	private RelativeLayout player_title_la;
	private RelativeLayout player_bottom_la;
	private ImageView collect_icon_img;
	private ImageView player_pause_img;
	private LinearLayout volume_btn_la;
	private LinearLayout change_channel_la;
	private TextView change_channel_tv;
	private LinearLayout lock_la;

	/**
	 * Despite the field names, mEventHandler is bound to mUIHandlerThread's looper, so whatever it
	 * handles runs off the main thread.
	 */
	private EventHandler mEventHandler;
	private HandlerThread mUIHandlerThread;

	private LinearLayout player_definition_la;
	private ArrayList<String> definition_strs;
	private TextView player_definition_tv;
	private PopupWindow popupWindow;

	// 视频总时间
	private int duration;
	// 手势拖动的最大跳转秒数
	private static final int MAX_SEEK_TIME = 90;
	// 每秒对应的滑动像素
	private int mScrolledPixPerVideoSecend;

	/**
	 * These what values are handled by mUIHandler, whose queue also receives SDKTool's ACTION_
	 * codes, so any new value must stay distinct from those.
	 */
	private static final int MSG_HIDE_LAYOUT_TASK = 1;
	private static final int MSG_HIDE_VOLUME_LAYOUT_TASK = 2;
	private static final int HANDLER_BUFFER_END = 3;
	private static final int HANDLER_BUFFER_START = 4;

	private static final int UI_EVENT_UPDATE_CURRPOSITION = 0;

	private AudioManager audioManager;
	
	/**
	 * STOP, PAUSE, PLAY, SEEK, PLAYER_URL, CONTEN_AUTHORIZE, STOP_PLAY_PLAYER and
	 * RESTART_PLAY_PLAYER are handled by EventHandler; PLAY_ERROR and FINISH are handled by
	 * mUIHandler.
	 */
	private static final int STOP_PLAYER = 9;
    private static final int PAUSE_PLAYER = 10;
    private static final int PLAY_PLAYER = 11;
    private static final int SEEK_PLAYER = 12;
	private static final int INIT_PLAYER = 13;
	private static final int PLAYER_TIME_CHANGED = 6;
	private static final int PLAYER_URL = 7;
	private static final int CONTEN_AUTHORIZE = 8;
	private static final int FINISH=15;
    private static final int PLAY_ERROR=14;
    private static final int STOP_PLAY_PLAYER=16;
    private static final int RESTART_PLAY_PLAYER=17;
    
	/**
	 * Filled by contentAuthorize on the event thread; supercid is set to null on the non-season
	 * path, and that null selects the single-code authorization call.
	 */
	private String supercid = "";
	private String cid = "";
	private String tId = "";
	
	private enum PLAYER_STATUS {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
	}

	/**
	 * Set back to PLAYER_IDLE by the completion and error listeners.
	 */
	private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
	
	// 当前的音量
	private int volume = -1;

	// Media_Vod信息
	private Media media_Vod;
	// 当前的集数
	private int current_episod;
	// 请求到的集信息
	private ArrayList<Episod> episodList;
	
	private EpisodeSelectAdapter episodeSelectAdapter;
	private Dialog episode_select_dialog;
	

	/**
	 * 指定播放
	 */
    private int appoint_episod = -1;
	/**
	 * Last non-empty URL handed to playURL; a later call with null or empty input plays this
	 * stored URL again.
	 */
	private String playURL;
    private int last_episode;
    /**
     * Resume point in player position units: restored from history by getEpisodInMedia, refreshed
     * every 300 ms while playing and by drag seeks, used by RESTART_PLAY_PLAYER and saved to
     * history in onDestroy.
     */
    private long last_position;
    /**
     * Reported to the calling activity as the "IsCollect" extra in finish().
     */
    private boolean isCollect=false;
    private boolean isLock=false;
    /**
     * The next three flags together gate the end-of-play dialog in mCompletionListener; any one of
     * them being true suppresses it.
     */
    private boolean isPause=false;
    private boolean isFinish=false;
    /**
     * Set by stopPlay and by onError, cleared when the player reports info code 850.
     */
    private boolean isError=false;
    private TextView play_episode_no_tv;
    
    private static final int HANDLER_SURFACE_SIZE = 5;

    
	//视频手势滑动参数
    private static final int GESTURE_NONE = 0;
    private static final int GESTURE_VOICE = 1;
    private static final int GESTURE_PROGRESS = 2;

    /**
     * Reset to GESTURE_NONE on ACTION_UP, which ends one drag and allows the next drag to act
     * again.
     */
    private int mCurrentGesture;
    private GestureDetector mGestureDetector;
    /**
     * Horizontal scroll pixels not yet converted into whole seconds of seek.
     */
    private int mCurrentDeltaScroll;
    /**
     * Seek target built up during a horizontal drag; 0 means no drag is under way.
     */
    private int mDragPos;
    /**
     * Position in definition_strs of the current display mode, 0 ("自适应") at start.
     */
    private int index=0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate");
		//屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_player);
		// media_Vod is dereferenced on the next line, so the intent must carry a Media under the
		// key "Object".
		media_Vod = (Media) getIntent().getSerializableExtra("Object");   //通过value的名字来extra
		// The anthology number becomes the first requested episode; -1 lets getEpisodInMedia pick
		// the episode from history.
		appoint_episod=media_Vod.getAnthologyNumber();
		episodList = media_Vod.getEpisodList();
		
		// The thread has to be started and mEventHandler built before initData, because initData
		// ends by sending CONTEN_AUTHORIZE to mEventHandler.
		mUIHandlerThread= new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
		mUIHandlerThread.start();
		mEventHandler = new EventHandler(mUIHandlerThread.getLooper());
		initView();
		setListener();
		initData();
	}

	private void initView() {
		player_video=(BVideoView)findViewById(R.id.player_video);
		player_video.showCacheInfo(false);
		player_video.setDecodeMode(1);
		BVideoView.setAKSK("YOUR_ACCESS_KEY",
				"YOUR_SECRET_KEY");
		player_back_img = (ImageView) findViewById(R.id.player_back_img);
		play_title_tv = (HooTextView) findViewById(R.id.play_title_tv);
		control_layout = (RelativeLayout) findViewById(R.id.control_layout);
		play_and_pause_img = (ImageView) findViewById(R.id.play_and_pause_img);
		play_seekbar = (SeekBar) findViewById(R.id.play_seekbar);
		// Kept disabled until the first progress refresh after preparation knows the duration and
		// enables it.
		play_seekbar.setEnabled(false);
		collect_la = (LinearLayout) findViewById(R.id.collect_la);
		// Hidden until initData confirms a Media is present.
		collect_la.setVisibility(View.INVISIBLE);
		episode_la = (LinearLayout) findViewById(R.id.episode_la);
		episode_tv=(TextView) episode_la.findViewById(R.id.episode_tv);
		play_time_tv=(TextView)findViewById(R.id.play_time_tv);
		play_total_time_tv=(TextView)findViewById(R.id.play_total_time_tv);
		volume_la = (LinearLayout) findViewById(R.id.volume_la);
		volume_la.setVisibility(View.GONE);
		volume_icon_img = (ImageView) findViewById(R.id.volume_icon_img);
		volume_seekbar = (VerticalSeekBar) findViewById(R.id.volume_seekbar);
		buffering_la = (RelativeLayout) findViewById(R.id.buffering_la);
		player_title_la = (RelativeLayout) findViewById(R.id.player_title_la);
		player_bottom_la=(RelativeLayout) findViewById(R.id.player_bottom_la);
		collect_icon_img=(ImageView) collect_la.findViewById(R.id.collect_icon_img);
		player_pause_img=(ImageView)findViewById(R.id.player_pause_img);
		volume_btn_la=(LinearLayout)findViewById(R.id.volume_btn_la);
		change_channel_la=(LinearLayout)findViewById(R.id.change_channel_la);
		change_channel_tv=(TextView)change_channel_la.findViewById(R.id.change_channel_tv);
		player_definition_la=(LinearLayout)findViewById(R.id.player_definition_la);
		player_definition_tv=(TextView)player_definition_la.findViewById(R.id.player_definition_tv);
		lock_la=(LinearLayout)findViewById(R.id.lock_la);
		play_episode_no_tv=(TextView)findViewById(R.id.play_episode_no_tv);
		
	}
	
	private void setListener() {
		player_video.setOnPreparedListener(mPreparedListener);
		player_video.setOnCompletionListener(mCompletionListener);
		player_video.setOnErrorListener(mErrorListener);
		player_video.setOnInfoListener(infoListener);
		player_video.setOnPlayingBufferCacheListener(mBufferCacheListener);
		player_back_img.setOnClickListener(this);
		play_and_pause_img.setOnClickListener(this);
		collect_la.setOnClickListener(this);
		episode_la.setOnClickListener(this);
		player_title_la.setOnClickListener(this);
		volume_btn_la.setOnClickListener(this);
		player_bottom_la.setOnClickListener(this);
		// volumeListener sets the system stream volume, so any progress change on this bar changes
		// the audible level.
		volume_seekbar.setOnSeekBarChangeListener(volumeListener);
		play_seekbar.setOnSeekBarChangeListener(playSeekbarListener);
		change_channel_la.setOnClickListener(this);
		lock_la.setOnClickListener(this);
		player_definition_la.setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mGestureDetector= new GestureDetector(this,new MyGestureListener());
		// Pixels per second of drag seek: 70% of the screen width is spread over MAX_SEEK_TIME
		// seconds, e.g. 1280 px wide gives 896 / 90 = 9 px per second after integer division.
		int screenWidth = (int) (DeviceUtil.getResolution(this).x* 0.7);
		mScrolledPixPerVideoSecend = screenWidth / MAX_SEEK_TIME;
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		 int max_volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);	
		 // Seeds volume from the system so the volume bar opens at the real current level.
		 volume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		 volume_seekbar.setMax(max_volume);
		 if(volume==0){
			 volume_icon_img.setImageResource(R.drawable.player_mute_img_src);
		 }else{
			 volume_icon_img.setImageResource(R.drawable.player_volume_img_src);
		 }
   	     // The episode picker and episode number are shown only when there is more than one
   	     // episode.
   	     if ((episodList != null && episodList.size() > 1)) {
		    	episode_la.setVisibility(View.VISIBLE);
		    	play_episode_no_tv.setVisibility(View.VISIBLE);
		}else{
			play_episode_no_tv.setVisibility(View.GONE);
			episode_la.setVisibility(View.GONE);
		}
   	  if (media_Vod != null) {
		  play_title_tv.setText(media_Vod.getMediaName());
	  }	 
		 change_channel_la.setVisibility(View.GONE);
		 if(media_Vod!=null){
			 // Favourite state is read from storage so the star icon and the result returned by
			 // finish() start in sync with stored favourites.
			 isCollect = StorageUtil.isMyFavorExist(this,media_Vod.getMediaId());
			 collect_la.setVisibility(View.VISIBLE);
		}
		 if(isCollect){
			 collect_icon_img.setImageResource(R.drawable.player_collect_btn_bg_select);
		 }else{
			 collect_icon_img.setImageResource(R.drawable.player_collect_btn_bg);
		 }
    // The two labels are compared literally in changeFramesSize, so these strings must match the
    // ones checked there.
    definition_strs = new ArrayList<String>();
	definition_strs.add("自适应");
	definition_strs.add("全屏");
	player_definition_tv.setText(definition_strs.get(index));
	
	//默认进来对指定集鉴权并播放
	Message message=new Message();
	message.what=CONTEN_AUTHORIZE;
	message.obj=appoint_episod;
	mEventHandler.sendMessage(message);
  }

	/**
	 * 初始化播放参数
	 */
	private void contentAuthorize(int episod_index) {
		/**
		 * 获取选择的集
		 */
		Episod episod = getEpisodInMedia(episod_index);
		// Type "1" (season) authorizes the episode code together with the media's own code as
		// parent; any other type authorizes the episode code alone with supercid null. A missing
		// episode posts ACTION_CODE_TRANS_FILD, which shows a toast and finishes the activity
		// after 2 s.
		if ("1".equals(media_Vod.type)) {
			// 季
			supercid = media_Vod.getIptvCode();
			tId = media_Vod.getColumnIptvCode();
			if (episod == null) {
				mUIHandler.sendEmptyMessage(SDKTool.ACTION_CODE_TRANS_FILD);
				return;
			}
			cid = episod.getIptvCode();
		} else {
			//栏目
			tId = media_Vod.getColumnIptvCode();
			if (episod == null) {
				mUIHandler.sendEmptyMessage(SDKTool.ACTION_CODE_TRANS_FILD);
				return;
			}
			cid = episod.getIptvCode();
			supercid = null;
		}
		if (supercid == null) {
			// mUIHandler is passed in so the result can arrive on the main looper, where it is
			// handled under SDKTool.ACTION_CONTENTAUTHORIZE.
			SDKTool.getCodeAndContentAuthorize(cid, "0", "-1", "", "1", "0",
					"1", mUIHandler);
		} else {
			// The two lists are parallel: the episode code first, then the parent code, each with
			// content type "0".
			ArrayList<String> contentCodes = new ArrayList<String>();
			contentCodes.add(cid);
			contentCodes.add(supercid);
			ArrayList<String> contentTypes = new ArrayList<String>();
			contentTypes.add("0");
			contentTypes.add("0");
			SDKTool.getCodeAndContentAuthorize(contentCodes, contentTypes, "-1",
					"1", "0", "1", mUIHandler);
		}
	}
	
	@Override
	protected void onResume() {
		Log.e(TAG, "onResume");
		isPause=false;
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Pausing goes through the event thread, and isPause is set first so a completion arriving
		// while paused does not open the end dialog.
		isPause=true;
		mEventHandler.sendEmptyMessage(PAUSE_PLAYER);
		Log.e(TAG, "onPause");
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
		//延迟8秒钟隐藏控制层
		mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
		mEventHandler.sendEmptyMessage(RESTART_PLAY_PLAYER);
		
		super.onRestart();
	}
	
	
	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestroy");

		// Season media store the current episode index with the position; other media store -1 as
		// the episode.
		if(media_Vod!=null){
			Log.e(TAG, "保存历史记录 集数："+current_episod+"  时间："+last_position);
			if("1".equals(media_Vod.type)){
				StorageUtil.addHistory(this, media_Vod, (int)last_position, current_episod);
			}else{
				StorageUtil.addHistory(this, media_Vod, (int)last_position, -1);
			}
		}
		// Drops pending UI messages so no delayed FINISH, auto-hide or progress refresh runs after
		// destruction.
		mUIHandler.removeCallbacksAndMessages(null);
		// Ends the event thread's looper once the messages already queued for mEventHandler
		// have run.
		mEventHandler.post(new Runnable() {
			@Override
			public void run() {
				mUIHandlerThread.quit();
			}
		});
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		// The stop is queued on the event thread before the activity finishes. isFinish keeps the
		// completion callback from showing the end dialog. The caller gets result 100 with IsCollect.
		mEventHandler.sendEmptyMessage(STOP_PLAYER);
		isFinish=true;
		Intent intent = new Intent();
		intent.putExtra("IsCollect", isCollect);
		setResult(100, intent);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		// Handles every listener registered in setListener.
		switch (v.getId()) {
		case R.id.player_back_img:
			finish();
			break;
		case R.id.player_definition_la:
			
		    showControlLayout(true);
			showWindow(player_definition_tv,player_definition_tv);
			break;
		case R.id.play_and_pause_img:
			showControlLayout(true);
			// Toggles playback directly on the main thread and keeps the small pause overlay and
			// the play/pause icon in step with the player state.
			if (player_video.isPlaying()) {
				player_video.pause();
				play_and_pause_img.setImageResource(R.drawable.player_play_img_src);
				player_pause_img.setVisibility(View.VISIBLE);
			} else {
				player_video.resume();
				play_and_pause_img.setImageResource(R.drawable.player_paues_img_src);
				player_pause_img.setVisibility(View.GONE);
			}
			break;
		case R.id.volume_btn_la:
			//屏蔽控制层隐藏
			mUIHandler.removeMessages(MSG_HIDE_LAYOUT_TASK);
			mUIHandler.removeMessages(MSG_HIDE_VOLUME_LAYOUT_TASK);
			if(volume_la.getVisibility()==View.VISIBLE){
				volume_la.setVisibility(View.GONE);
			}else{
				// Shows the bar at the last known volume and hides it again after 5 s unless it is
				// touched.
				volume_seekbar.setProgressAndThumb(volume);
				volume_la.setVisibility(View.VISIBLE);
				mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_LAYOUT_TASK,5000);
			}
			// The control-layer timer removed above is restarted here, so the controls stay up for
			// 8 s after this tap.
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
			
			break;
		case R.id.control_layout:

			showControlLayout(true);
			break;

		case R.id.player_title_la:
		case R.id.player_bottom_la:
			showControlLayout(true);
			break;
		case R.id.episode_la:
			showEpisodeSelectLayout(true);
			break;
		case R.id.collect_la:
			showControlLayout(true);
			// Flips the stored favourite and the icon together; the new state is also what
			// finish() reports to the caller.
			if (isCollect) {
				if (media_Vod != null) {
					StorageUtil.deleteMyfavor(this, media_Vod.getMediaId());
				}
				isCollect = false;
				collect_icon_img.setImageResource(R.drawable.player_collect_btn_bg);
			} else {
				if (media_Vod != null) {
					StorageUtil.addMyFavor(this, media_Vod);
				}
				isCollect = true;
				collect_icon_img.setImageResource(R.drawable.player_collect_btn_bg_select);
			}
			break;
		case R.id.lock_la:
			if(isLock){
				// isLock must be cleared before showControlLayout(true), because that method hides
				// everything while isLock is set.
				isLock=false;
				 ImageView lock_img=(ImageView)lock_la.findViewById(R.id.player_lock_img);
				 lock_img.setImageResource(R.drawable.player_unlock_img_src);
				 showControlLayout(true);
			}else{
				isLock=true;
				ImageView lock_img=(ImageView)lock_la.findViewById(R.id.player_lock_img);
				lock_img.setImageResource(R.drawable.player_lock_img_src);
				showControlLayout(false);
			}
			break;
		default:
			
			break;
		}

	}
	
	/**
	 * 显示或隐藏控制层
	 * @param isShow
	 */
	private void showControlLayout(boolean isShow){
		// Removing the pending hide first makes each call restart the 8 s timer instead of
		// stacking several hides.
		mUIHandler.removeMessages(MSG_HIDE_LAYOUT_TASK);
		// While locked a request to show is turned into a hide; the hide branch also dismisses the
		// definition popup and clears the reference.
		if (isShow&&!isLock) {
			volume_la.setVisibility(View.GONE);
			player_title_la.setVisibility(View.VISIBLE);
			player_bottom_la.setVisibility(View.VISIBLE);
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
		} else {
			volume_la.setVisibility(View.GONE);
			player_title_la.setVisibility(View.GONE);
			player_bottom_la.setVisibility(View.GONE);
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow=null;
			}
		}
	}
	
	/**
	 * 显示或隐藏控制层及音量条
	 * @param isShow
	 * @param isShowVolume
	 */
	private void showControlLayout(boolean isShow,boolean isShowVolume){
		// Shows the volume bar with the controls; if isShowVolume is false, everything is hidden
		// as when isShow is false.
		mUIHandler.removeMessages(MSG_HIDE_LAYOUT_TASK);
		if (isShow&&!isLock&&isShowVolume) {
			volume_la.setVisibility(View.VISIBLE);
			player_title_la.setVisibility(View.VISIBLE);
			player_bottom_la.setVisibility(View.VISIBLE);
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
		} else {
			volume_la.setVisibility(View.GONE);
			player_title_la.setVisibility(View.GONE);
			player_bottom_la.setVisibility(View.GONE);
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow=null;
			}
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Volume keys return true, so the system does not change the volume itself; here the new
		// level is only handed to volume_seekbar, and the stream is set in
		// volumeListener.onProgressChanged. At 0 the down key keeps 0; at the bar maximum the up
		// key changes nothing.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// 减音量
			showControlLayout(true, true);
			//降低音量时重置5秒后自动隐藏音量条的消息
			mUIHandler.removeMessages(MSG_HIDE_VOLUME_LAYOUT_TASK);
			volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (volume > 0) {
				volume_seekbar.setProgressAndThumb(volume-1);
			} else {
				volume_seekbar.setProgressAndThumb(volume);
			}
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_LAYOUT_TASK,5000);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// 加音量
			showControlLayout(true, true);
			//调高音量时重置5秒后自动隐藏音量条的消息
			mUIHandler.removeMessages(MSG_HIDE_VOLUME_LAYOUT_TASK);
			volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if(volume<volume_seekbar.getMax()){
			volume_seekbar.setProgressAndThumb(volume+1);
			}
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_LAYOUT_TASK,5000);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!isLock){
				finish();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		boolean ret=true;
		// While locked, touches skip the gesture detector and go straight to the default handling.
		if(!isLock){
		if (mGestureDetector.onTouchEvent(event))
			return ret;
		// 处理手势结束
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				// A horizontal drag takes effect only when the finger lifts: the player seeks to
				// mDragPos, the resume point and seek bar follow, and the drag target is cleared.
				if (mCurrentGesture == GESTURE_PROGRESS) {
					player_video.seekTo(mDragPos);
					last_position=mDragPos;
					play_seekbar.setProgress(mDragPos);
					clearDragPos();
				}
				mCurrentGesture = GESTURE_NONE;
					break;
		}
		}
		ret= super.onTouchEvent(event);
		return ret;
	}
	
	private void clearDragPos() {
		// Zero marks "no drag in progress", so the next onProgressSlide reads the current position
		// again.
		mDragPos = 0;
	}
	
	/**
	 * Only the sign of percent matters: it moves the volume by one step, bounded by 0 and the
	 * stream maximum, e.g. 7 of 15 becomes 8 on an upward drag. onScroll calls this once per drag,
	 * because it sets GESTURE_VOICE afterwards.
	 */
	private void onVolumeSlide(float percent) {
		
		//调节音量时重置5秒后自动隐藏音量条的消息
		mUIHandler.removeMessages(MSG_HIDE_VOLUME_LAYOUT_TASK);
		 int mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
         volume=audioManager.getStreamVolume( AudioManager.STREAM_MUSIC);
        if (percent > 0 && volume < mMaxVolume) {
        	volume++;
        } else if (percent < 0 && volume > 0) {
        	volume--;
        }
        volume_la.setVisibility(View.VISIBLE);
        volume_seekbar.setProgressAndThumb(volume);
 
        mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_LAYOUT_TASK, 5000);
	}
	

	private void onProgressSlide(float distanceX) {
		// The first call of a drag takes the current position as the starting target.
		if (mDragPos == 0 && mCurrentGesture != GESTURE_PROGRESS) {
			mDragPos = player_video.getCurrentPosition();
		}
		mCurrentGesture = GESTURE_PROGRESS;
		// GestureDetector's distanceX is the previous x minus the new x, so a drag to the right
		// gives a negative delta. With 9 px per second, a 20 px move right gives delta -20,
		// deltaTime -2 by integer division, mDragPos grows by 2, and the 2 leftover pixels are
		// dropped when the delta is reset.
		mCurrentDeltaScroll = (int) (mCurrentDeltaScroll + distanceX);
		if (Math.abs(mCurrentDeltaScroll) >= mScrolledPixPerVideoSecend) {
			int deltaTime = mCurrentDeltaScroll / mScrolledPixPerVideoSecend;

			mDragPos -= deltaTime;
			// The target is kept within 0 and the duration before the accumulated delta is
			// cleared.
			if (mDragPos > player_video.getDuration()) {
				mDragPos = (int) player_video.getDuration();
			}

			if (mDragPos < 0)
				mDragPos = 0;

			mCurrentDeltaScroll = 0;
		}
	}
	
	/**
	 * 显示集数选择
	 */
	private void showEpisodeSelectLayout(boolean isShow) {
		if (isShow) {
			// The dialog is built once and reused; it sits on the right edge at full height.
			if (episode_select_dialog == null) {
				episode_select_dialog = new Dialog(this, R.style.PlayerDialog);
				episode_select_dialog.setContentView(R.layout.episode_select_dialog);
				episode_select_dialog.setCancelable(true);
				Window window = episode_select_dialog.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				params.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
				params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
				params.gravity = Gravity.RIGHT;
				window.setAttributes(params);
				window.setWindowAnimations(R.style.playerDialogAnim);
			}
			GridView episode_select_grid = (GridView) episode_select_dialog.findViewById(R.id.episode_select_grid);
			// A reused adapter gets the current list, and the playing episode is marked on every
			// opening.
			if (episodeSelectAdapter == null) {
				episodeSelectAdapter = new EpisodeSelectAdapter(PlayerActivity.this,episodList, false);
			} else {
				episodeSelectAdapter.setEpisodList(episodList);
				episodeSelectAdapter.notifyDataSetChanged();
			}
			episodeSelectAdapter.setCurrent_position(current_episod);
			episode_select_grid.setAdapter(episodeSelectAdapter);
			episode_select_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Picking an episode resets the resume point to 0 and requests authorization
					// for that index. getEpisodInMedia may still restore a position from history
					// if the index matches the stored episode.
					current_episod = position;
					mUIHandler.sendEmptyMessage(HANDLER_BUFFER_START);
					last_position=0;	
					Message message=new Message();
					message.what=CONTEN_AUTHORIZE;
					message.obj=current_episod;
					mEventHandler.sendMessage(message);
					episodeSelectAdapter.setCurrent_position(current_episod);
					episodeSelectAdapter.notifyDataSetChanged();
					buffering_la.setVisibility(View.VISIBLE);
					episode_select_dialog.dismiss();
				}
			});
			/**
			 * 集数选框打开时,主界面操作都隐藏
			 */
			showControlLayout(false);
			episode_select_dialog.show();
			episode_select_dialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							showControlLayout(true);
						}
					});

		} else {
			if (episode_select_dialog != null) {
				episode_select_dialog.dismiss();
			}
			/**
			 * 集数选框关闭时,主界面操作都显示
			 */
			showControlLayout(true);
		}
	}

	/**
	 * Called from contentAuthorize on the event thread; chooses the episode to play and sets
	 * last_position, appoint_episod and, for seasons, current_episod. Returns null when media_Vod
	 * is null, the list is null or empty, or the season index is out of range.
	 */
	private Episod getEpisodInMedia(int episod_index) {
		if (media_Vod != null) {
			HistoryBean historyBean = StorageUtil.queryHistory(this,
					media_Vod.getMediaId());
			// 如果是电视剧
			if ("1".equals(media_Vod.type)) {
				if (historyBean != null) {
					last_episode = historyBean.getEpisode();
					// A negative index resumes the stored episode when no episode was requested or
					// the request matches history; any other request starts from 0.
					if (episod_index < 0) {
						/**
						 * 如果指定的集号与历史播放记录集号不同,从头播放
						 */
						if ((appoint_episod == -1 || appoint_episod == last_episode)) {
							appoint_episod = last_episode;
							last_position = historyBean.getPlayingTime();
							// Resuming backs up 10 units: a stored 125 resumes at 115, while a
							// stored 8 stays at 8.
							if(last_position>10){
								last_position=last_position-10;
							}
						}else{
							last_position =0;
						}
					} else {
						/**
						 * 如果电视剧的集数与历史播放记录集号相同,从最后播放时间开始播放
						 */
						if (last_episode == episod_index) {
							last_position = historyBean.getPlayingTime();
							if(last_position>10){
								last_position=last_position-10;
							}
						}else{
							last_position = 0;
						}
						appoint_episod = episod_index;
					}
				} else {
					/**
					 * 如果没有历史记录,从头播放
					 */
					if (episod_index < 0) {
						last_position = 0;
						last_episode = 0;
						appoint_episod = last_episode;
					} else {
						last_position = 0;
						last_episode = episod_index;
						appoint_episod = last_episode;
					}
				}
				current_episod = appoint_episod;
				if (episodList != null) {
					// An index at or past the list size is only logged, and the null return leads
					// contentAuthorize to the code-conversion failure path.
					if (episodList.size() > appoint_episod) {
						Episod episod = episodList.get(appoint_episod);
						// The label is set through mUIHandler because this method runs on the
						// event thread; it shows the episode 1-based, e.g. index 2 as "3集".
						mUIHandler.post(new Runnable() {
							@Override
							public void run() {
                                if ("1".equals(media_Vod.type)) {
                                	play_episode_no_tv.setText((current_episod + 1)
    										+ "集");

								}else{
									play_episode_no_tv.setText("");
								}	
							}
						});
						return episod;
					} else {
						Log.e(TAG, "播放集数异常");
					}
				}
				// 如果是普通视频
			} else {
				// Non-season media always play the first episode and resume at the stored time
				// without the 10-unit back-up.
				if (historyBean != null) {
					last_position = historyBean.getPlayingTime();
				} else {
					last_position = 0;
				}
				if (episodList != null) {
					if (episodList.size() > 0) {
						Episod episod = episodList.get(0);
						return episod;
					} else {
						Log.e(TAG, "播放列表为空");
					}
				}
			}
		}
		return null;
	}
	
	 /**
     * 视频播放线程
     */
	class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}
           @Override
		public void handleMessage(Message msg) {
		   // Messages run one at a time on the background thread, so a stop, an authorization and
		   // a URL sent in that order are carried out in that order.
		   switch (msg.what) {
		case STOP_PLAYER:
			stopPlay();
			break;
		case PAUSE_PLAYER:
			if(player_video!=null){
				if (player_video.isPlaying()) {
					player_video.pause();
				}
			}
			
			break;
		case PLAY_PLAYER:
			if(player_video!=null){
				player_video.start();		
			}
			break;
		case SEEK_PLAYER:
			// obj must be an Integer position, as sent by playSeekbarListener.
			int position=(Integer)msg.obj;
			player_video.seekTo(position);
			break;
		case PLAYER_URL:
			String playURL=(String)msg.obj;
			playURL(playURL);
			break;
		case CONTEN_AUTHORIZE:
			int appoint_episod=(Integer)msg.obj;
			//每次更换播放资源时停止之前的播放
			stopPlay();
			contentAuthorize(appoint_episod);
			break;
		case STOP_PLAY_PLAYER:
			// Replay from the end or error dialog: playURL(null) reuses the stored URL and starts
			// with no resume seek.
			stopPlay();
			playURL(null);
			break;
		case RESTART_PLAY_PLAYER:
			if(player_video!=null){
					// Used by onRestart to continue from the last refreshed position.
					player_video.seekTo(last_position);
					player_video.start();		
			}
			break;

		default:
			break;
		}
     }
   }
   
	private BVideoView.OnPreparedListener mPreparedListener = new BVideoView.OnPreparedListener() {

		@Override
		public void onPrepared() {

			// 开始播放就发查询时间信息
			mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK,8000);

		}
	};

	/**
	 * BVideoView播放状态监听listener
	 */
	private BVideoView.OnCompletionListener mCompletionListener = new BVideoView.OnCompletionListener() {

		@Override
		public void onCompletion() {
			Log.e(TAG, "onCompletion");
			mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
			mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
				// The dialog is posted to the main looper and skipped when the activity is
				// finishing, an error or stop has been flagged, or the activity is paused.
				if(!isFinish&&!isError&&!isPause){
				mUIHandler.post(new Runnable() {
					
					@Override
					public void run() {
						showErrorDialog("播放结束");
						play_and_pause_img.setImageResource(R.drawable.player_play_img_src);                  
					}
				});
				}
		}
	};

	private BVideoView.OnErrorListener mErrorListener = new BVideoView.OnErrorListener() {

		@Override
		public boolean onError(int framework_err, int impl_err) {
			Log.e(TAG, "onError =" + framework_err + "  " + impl_err);
			// Sets isError before forwarding framework_err to mUIHandler, so no end dialog follows
			// the error dialog.
			isError = true;
			mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
			mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
			Message message=mUIHandler.obtainMessage();
			message.what=PLAY_ERROR;
			message.obj=framework_err;
			mUIHandler.sendMessage(message);
			return false;
		}
	};
	
	private BVideoView.OnInfoListener infoListener=new BVideoView.OnInfoListener() {
		
		@Override
		public boolean onInfo(int what, int extra) {
			Log.e(TAG, "onInfo ="+what+"  "+extra);
		    switch(what){
			case 701:// 开始缓冲
				mUIHandler.sendEmptyMessage(HANDLER_BUFFER_START);
				break;
			case 702:// 缓冲结束
				mUIHandler.sendEmptyMessage(HANDLER_BUFFER_END);
				break;
			// Clears the error flag set by stopPlay or onError, so a later completion can open the
			// end dialog again, and hides the buffering indicator.
			case 850:
				isError = false;
				mUIHandler.sendEmptyMessage(HANDLER_BUFFER_END);
				break;
			}
			
			return false;
		}
	};

	/**
	 * BVideoView播放缓冲监听listener
	 */
	private BVideoView.OnPlayingBufferCacheListener mBufferCacheListener = new BVideoView.OnPlayingBufferCacheListener() {

		@Override
		public void onPlayingBufferCache(int arg0) {
			Log.e(TAG, "onPlayingBufferCache =" + arg0+"  ");
			
		
			
		}
	};

	/**
	 * Created while the activity is constructed, so it is bound to the main looper and may touch
	 * views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UI_EVENT_UPDATE_CURRPOSITION:
				// Each refresh stores the position as the resume point, shows both times and sets
				// the seek bar range to the duration, then reschedules itself in 300 ms until
				// removed by completion, error, seek-bar tracking or destroy.
				int currentPosition =  player_video.getCurrentPosition();
				duration = (int)player_video.getDuration();
				//保存当前的进度
				last_position=currentPosition;

				updateTextViewWithTimeFormat(play_time_tv, currentPosition);
     			updateTextViewWithTimeFormat(play_total_time_tv, duration);
     			
				play_seekbar.setMax( duration);
				play_seekbar.setProgress(currentPosition);
				play_seekbar.setEnabled(true);
				mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 300);
				break;
			case MSG_HIDE_LAYOUT_TASK:
				showControlLayout(false);
				break;
			case HANDLER_BUFFER_END:
				buffering_la.setVisibility(View.GONE);
				break;
			case HANDLER_BUFFER_START:
				buffering_la.setVisibility(View.VISIBLE);
				break;
			case MSG_HIDE_VOLUME_LAYOUT_TASK:
				volume_la.setVisibility(View.GONE);
				break;
			case PLAY_ERROR:
				// Codes 301 to 304 and 1 pick a message; any other code gets the generic "其他错误"
				// text.
				int framework_err=(Integer) msg.obj;
				switch(framework_err){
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
				case 1:
					showErrorDialog("播放失败，未知错误");
					break;
				default:
					showErrorDialog("播放失败，其他错误");
					break;
				}
				break;
			case FINISH:
				finish();
				break;
				/**
				 * 内容鉴权
				 */
			case SDKTool.ACTION_CONTENTAUTHORIZE:
				// Only the first returned URL is played, with the stream host rewritten as the other
				// players do. An empty URL list does nothing, with no message and no finish.
				Object obj = msg.obj;
				if (obj != null) {
					if (obj instanceof ContentAuthorizeResult) {
						ContentAuthorizeResult contentAuthorizeResult = (ContentAuthorizeResult) obj;
						// Return code "0" means authorized; any other code shows a toast and
						// finishes after 2 s.
						if (contentAuthorizeResult != null
								&& "0".equals(contentAuthorizeResult.returncode)) {
							ArrayList<TelecomUrl> urls = contentAuthorizeResult.urls;	
							if(urls.size()>0){
								Message message1=new Message();
								message1.obj=SDKTool.replaceStringToURL(urls.get(0).playurl);
								message1.what=PLAYER_URL;
								mEventHandler.sendMessage(message1);
							}
						} else {
							Toast.makeText(PlayerActivity.this, "内容鉴权失败",
									Toast.LENGTH_SHORT).show();
							Log.e(TAG, "description = "
									+ contentAuthorizeResult.description
									+ "  returncode = "
									+ contentAuthorizeResult.returncode);
							mUIHandler.sendEmptyMessageDelayed(FINISH, 2000);
						}
					} else {
						// Any non-null obj that is not a ContentAuthorizeResult is treated as an
						// Exception: its trace is printed and the activity finishes after 2 s.
						Exception e = (Exception) obj;
						e.printStackTrace();
						Toast.makeText(PlayerActivity.this, "内容鉴权错误，请重新进入",
								Toast.LENGTH_SHORT).show();
						mUIHandler.sendEmptyMessageDelayed(FINISH, 2000);
					}
				}
				break;
			/**
			 * 节目ID转换失败
			 */
			case SDKTool.ACTION_CODE_TRANS_FILD:
				Toast.makeText(PlayerActivity.this, "节目code转换失败",
						Toast.LENGTH_SHORT).show();
				mUIHandler.sendEmptyMessageDelayed(FINISH, 2000);
				break;
			/**
			 * 父级ID转换失败
			 */
			case SDKTool.ACTION_SUPER_CODE_TRANS_FILD:
				Toast.makeText(PlayerActivity.this, "父集code转换失败",
						Toast.LENGTH_SHORT).show();
				mUIHandler.sendEmptyMessageDelayed(FINISH, 2000);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	
	/**
	 * 播放出错弹框
	 */
	private void showErrorDialog(String info) {

		// Serves both playback errors and normal completion; it cannot be cancelled, so the user
		// must choose exit or replay.
		final Dialog dialog = new Dialog(this, R.style.PlayerDialog);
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
				
			 // Replay goes through the event thread, which stops the player and plays the stored
			 // URL from the start.
			 mEventHandler.sendEmptyMessage(STOP_PLAY_PLAYER);
			}
		});

		dialog.show();
	}
	private void stopPlay(){
		if (player_video != null) {
			// The flag is set before stopping so that a completion callback arriving after the
			// stop does not open the end dialog.
			isError=true;
			player_video.stopPlayback();
		}
	};
	
	/**
	 * 将传递的url处理后交给播放器播放
	 * @param playURL
	 */
	private void playURL(String playURL) {
		// A new URL is stored, set on the player and, when the resume point is above 10, sought to
		// with a toast before starting; e.g. 115 resumes there, while 8 makes no seek. Null or
		// empty input plays the stored URL again without a seek.
		if (!TextUtils.isEmpty(playURL)) {	
			this.playURL=playURL;
			player_video.setVideoPath(this.playURL);
			Log.e(TAG, "playerListener 视频总长度 ： " + duration
					+ " playerListener 上一次的进度 ：" + last_position);
			if (last_position > 10) {
				player_video.seekTo(last_position);
				com.pelnovel.snm.util.T.showShort(getApplicationContext(), "自动跳转至您上次观看的位置");
			}
			player_video.start();
		} else {
			player_video.setVideoPath(this.playURL);
			player_video.start();
		}
	}
	
	
	 /**
     * 窗口信息设置
     * @param view 弹窗依附的View
     * @param txt 显示所选项的TextView
     */
private void showWindow(View view,final TextView txt){
	
	// The popup lists definition_strs with the current index marked by the adapter.
	LinearLayout definition_lay = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.definition_window, null);
	ListView definition_lv = (ListView)definition_lay.findViewById(R.id.definition_lv);
	
	int temp = index;
	MyspinnerAdapter myspinnerAdapter=new MyspinnerAdapter(PlayerActivity.this,definition_strs,temp);
	definition_lv.setAdapter(myspinnerAdapter);
	// Kept in the field so showControlLayout can dismiss it when the controls hide.
	popupWindow = new PopupWindow();
	// 宽度与依附的View一致
    popupWindow.setWidth(view.getWidth());
	popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
	//设置背景
	popupWindow.setBackgroundDrawable(new BitmapDrawable());
	//设置外部点击消失
	popupWindow.setOutsideTouchable(true);
	//设置显示的内容
	popupWindow.setContentView(definition_lay);
	//设置可以获取焦点
	popupWindow.setFocusable(true);
    //设置窗口位置
	popupWindow.showAsDropDown(view, 0, 0);
	
	//选择窗口元素后的事件监听
	definition_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {	
			    // Stores the choice so the next popup marks it, shows it in the anchor text and
			    // applies the scaling mode.
			    index=position;
			    String size = definition_strs.get(position);
				txt.setText(size);
				changeFramesSize(size);
				popupWindow.dismiss();
				popupWindow=null;
			
		}
	});
	
}

/**
 * "全屏" selects scale-to-fit; any other label, including "自适应", selects fit with cropping.
 */
private void changeFramesSize(String size){
	
	//根据设置，播放器改变帧呈现大小
	if("全屏".equals(size)){
		
		player_video.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
		
	}else{
		player_video.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
	}
	
}
	/**
	 * 传入秒，将时间按00:00:00转换显示
	 * 
	 * @param textView
	 * @param second
	 */
	private void updateTextViewWithTimeFormat(TextView textView, int second) {
		// Splits seconds into hours, minutes and seconds: 3725 shows as "01:02:05", while 125
		// shows as "02:05" because the hour part is dropped when zero.
		int hh = second / 3600;
		int mm = second % 3600 / 60;
		int ss = second % 60;
	
		String strTemp;
		if (0 != hh) {
			strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
		} else {
			strTemp = String.format("%02d:%02d", mm, ss);
		}
		textView.setText(strTemp);

	}
	
	private SeekBar.OnSeekBarChangeListener volumeListener=new SeekBar.OnSeekBarChangeListener() {
		

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean isChanged) {
			// The mute icon is shown only at progress 0.
			if(progress==0){
				 volume_icon_img.setImageResource(R.drawable.player_mute_img_src);
			}else{
				volume_icon_img.setImageResource(R.drawable.player_volume_img_src);
			}
			// Every progress change, whether from the user or set in code, is written to the music
			// stream with FLAG_PLAY_SOUND, and volume tracks it for the next showing of the bar.
			volume=progress;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
		
		}

		/**
		 * 拖动时取消控制层和音量条的自动隐藏
		 */
		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
			mUIHandler.removeMessages(MSG_HIDE_LAYOUT_TASK);
			mUIHandler.removeMessages(MSG_HIDE_VOLUME_LAYOUT_TASK);
		}

		/**
		 * 拖动结束后重新计时隐藏
		 */
		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_LAYOUT_TASK,5000);
			//将控制层隐藏的消息重新放入消息队列
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
		}
	};
	private SeekBar.OnSeekBarChangeListener playSeekbarListener=new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
			// Stops the progress refresh while dragging so the 300 ms loop does not move the thumb
			// under the finger.
			mUIHandler.removeMessages(MSG_HIDE_LAYOUT_TASK);
			mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
		}

		/**
		 * seekbar停止移动时发消息
		 */
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		    Log.e(TAG,"停止拖动");
		    // The seek runs on the event thread, and the refresh restarts at once to follow the
		    // new position.
		    Message message=mEventHandler.obtainMessage();
			message.what=SEEK_PLAYER;
			message.obj=seekBar.getProgress();
	        mEventHandler.sendMessage(message);
	        mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
			mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);

		}
	};

	
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e){
			Log.e(TAG, "onSingleTapConfirmed");
			// A single tap toggles the controls based on whether the title bar is visible.
			if(player_title_la.getVisibility()==View.VISIBLE){
				showControlLayout(false);
			}else{
				showControlLayout(true);
			}
			return true;
			
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			Log.e(TAG, "onScroll");
			if (e1 == null || e2 == null)
				return false;
			// Distances are measured from the start of the drag, not between consecutive events.
			float mOldX = e1.getX(), mOldY = e1.getY();
			float newX = e2.getX();
			float newY = e2.getY();
			// More than 50 px vertical and under 50 px horizontal counts as a volume drag, the
			// reverse as a seek drag; diagonal or small moves do nothing.
			if ( Math.abs(mOldY - newY) > 50 && Math.abs(mOldX - newX) < 50) {
				showControlLayout(true,true);
				if (mCurrentGesture != GESTURE_VOICE) {
					onVolumeSlide(mOldY - newY);
					mCurrentGesture = GESTURE_VOICE;
				}
			} else if (Math.abs(mOldY - newY) < 50 && Math.abs(mOldX - newX) > 50) {
				showControlLayout(true);
				onProgressSlide(distanceX);
			}
			return false;
			}
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Double tap toggles playback the same way as the play/pause button, including the
			// overlay and icon.
			if (player_video.isPlaying()) {
				//播放状态时暂停
				player_video.pause();
				player_pause_img.setVisibility(View.VISIBLE);
				play_and_pause_img.setImageResource(R.drawable.player_play_img_src);
			} else {
				//暂停状态时播放
				player_video.resume();
				player_pause_img.setVisibility(View.GONE);
				play_and_pause_img.setImageResource(R.drawable.player_paues_img_src);
			}
			return true;
		}
	}
	
}
