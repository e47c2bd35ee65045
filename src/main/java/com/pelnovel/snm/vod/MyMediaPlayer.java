/*
 * Wraps a BVideoView and its overlay controls into a video player that an activity drives by
 * messages. Player commands, content authorization, login and retries run on mEventHandler, which
 * lives on a private background HandlerThread. UI event codes and runnables for toasts and dialogs
 * go to mUIHandler, the handler the caller supplies. A Media sent as CONTEN_AUTHORIZE or
 * PLAY_CHANGE_EPISOD is resolved to an episode from playback history or an index, and SDKTool
 * authorizes it. SDKTool replies to mEventHandler, whose first URL is queued back as PLAYER_URL
 * and played. The player callbacks set mPlayerStatus to idle under SYNC_Playing, so playVideoURL
 * can wait before it opens a new path.
 */
package com.pelnovel.snm.vod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.evlevio.iptv.entity.IPTVException;
import com.pelnovel.snm.model.Episod;
import com.pelnovel.snm.model.Media;
import com.pelnovel.common.utils.DeviceUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.ContentAuthorizeResult;
import com.pelnovel.snm.model.HistoryBean;
import com.pelnovel.snm.model.TelecomUrl;
import com.pelnovel.snm.util.LoginUtil;
import com.pelnovel.snm.util.SDKTool;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.StorageUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.HooTextView;
import com.pelnovel.snm.view.VerticalSeekBar;

import java.util.ArrayList;

/**
 * init registers this object with player_video for the prepared, buffer, info, error and
 * completion callbacks, and as the click listener of the control views.
 */
public class MyMediaPlayer implements BVideoView.OnPreparedListener, BVideoView.OnPlayingBufferCacheListener, BVideoView.OnInfoListener, BVideoView.OnErrorListener, BVideoView.OnCompletionListener, View.OnClickListener{

	

	/**
	 * onPrepared sets PREPARED, and onCompletion and onError reset it to IDLE. playVideoURL waits
	 * while the status is anything but IDLE, and RESUME_PLAYER acts only when it is PREPARED.
	 */
	private enum PLAYER_STATUS {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
	};
	
	/**
	 * Codes 100 to 107 are sent to mUIHandler, so the caller's handler has to handle them.
	 * RESTART_PLAY_PLAYER (108) instead goes to mEventHandler.
	 */
	public static final int UI_EVENT_UPDATE_CURRPOSITION = 100;
	public static final int MSG_HIDE_LAYOUT_TASK = 101;
	public static final int PLAY_ERROR = 102;
	public static final int MSG_HIDE_VOLUME_LAYOUT_TASK = 103;
	public static final int HANDLER_BUFFER_START=104;
	public static final int HANDLER_BUFFER_END=105;
	public static final int PLAY_END = 106;
	public static final int PLAY_CHANGE_EPISOD=107;
	/* Media Player */
	public static final int STOP_PLAYER = 1;
	/**
	 * These codes share one switch in EventHandler.handleMessage with the SDKTool action codes, so
	 * all the values must stay distinct or the switch will not compile.
	 */
	public static final int PLAYER_URL = 2;
	public static final int SEEK_PLAYER = 3;
	private static final int STOP_PLAY_PLAYER = 4;
	public static final int PAUSE_PLAYER = 5;
	public static final int RESUME_PLAYER = 6;
	public static final int RESTART_PLAY_PLAYER = 108;
	public static final int FINISH = 7;
	public static final int CID_NULL =8;
	
	/**
	 * DEFAULT authorizes the episode index carried in arg1 and skips the login check.
	 * CONTEN_AUTHORIZE (0) picks the episode from history and logs in first when
	 * BaseApplication.isLogin is false.
	 */
	public static final int CONTEN_AUTHORIZE_DEFAULT = 9;
	public static final int CONTEN_AUTHORIZE = 0;
	public BVideoView player_video;
	public RelativeLayout player_control_title_la;
	private ImageView player_back_img;
	private ImageView player_lock_img;
	private LinearLayout player_control_bottom_la;
	private ImageView play_and_pause_img;
	public SeekBar play_seekbar;
	private TextView play_time_tv;
	private TextView play_total_time_tv;
	private LinearLayout volume_btn_la;
	private ImageView volume_icon_img;
	private ImageView full_screen_btn;
	public LinearLayout volume_la;
	private VerticalSeekBar volume_seekbar;
	private RelativeLayout small_control_lay;
	private ProgressBar small_progressbar;
	private ProgressBar big_progressbar;
	private ImageView player_pause_img;
	public LinearLayout player_guide_la;

	/**
	 * Holds the last Media received by EventHandler; the retry and re-login paths send it again
	 * with current_episod.
	 */
	private Media media;
	/**
	 * Belongs to the caller and runs on whatever looper the caller created it with. Hide timers,
	 * position updates and every UI runnable from the background thread are posted here.
	 */
	private Handler mUIHandler;
	/**
	 * Started in the constructor and quit in destoryVideoView; every EventHandler message runs on
	 * this one thread, in order.
	 */
	private HandlerThread mUIHandlerThread;
	public EventHandler mEventHandler;

	public PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
	/**
	 * Monitor for the wait in playVideoURL and the notify in onCompletion and onError.
	 */
	private final Object SYNC_Playing = new Object();

	private String playURL;
	public String cid;
	public String supercid;
	public String tId;
	private Activity context;
	public String TAG = "myPlayer";
	/**
	 * Retry counter for code-conversion and login failures. Starting from 0, the first three
	 * failures each retry (0→1→2→3). At the fourth failure the count is 3, which is above 2, so a
	 * toast is shown and the count resets. A successful authorization or login reply also resets
	 * it.
	 */
	private int request_counts = 0;
	/**
	 * Credentials read from SharePreferenceUtil in contentAuthorize; ACTION_LOGIN reuses them.
	 */
	private String mobile;
	private String pwd;
	private SeekBar small_play_seekbar;
	private HooTextView play_title_tv;
	public ImageView small_play_btn;
	private AudioManager audioManager;
	/**
	 * Last known music-stream volume; it stays -1 until init reads the real value. It is shown
	 * when the volume panel opens.
	 */
	private int volume = -1;
	/**
	 * While true, showControlLayout(true) reveals only the lock icon and not the title and bottom
	 * bars.
	 */
	public boolean isLock = false;
	/**
	 * Resume position, in the units of player_video.getCurrentPosition, which
	 * updateTextViewWithTimeFormat treats as seconds. It is set from history or to 0, refreshed by
	 * updateSeebar, and read by playVideoURL and RESTART_PLAY_PLAYER.
	 */
	public int last_position;
	public int current_episod;
	public int last_episode;
	/**
	 * False selects the portrait behavior: scaling on prepare, the small progress bar and the
	 * portrait pause icon. Only the caller changes it.
	 */
	public boolean screenOriatation = false;
	private LinearLayout option_layout;
	/** 音量拖动条 */
	private SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekbar, int progress, boolean b) {

			// Progress equals the stream volume index, because init sets the seekbar max to the
			// stream maximum; 0 switches the icon to mute.
			if (progress == 0) {
				volume_icon_img
						.setImageResource(R.drawable.player_mute_img_src);
			} else {
				volume_icon_img
						.setImageResource(R.drawable.player_volume_img_src);
			}
			volume = progress;
			// Flag 4 is AudioManager.FLAG_PLAY_SOUND. The field volume is also updated so that
			// reopening the panel shows this level.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 4);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekbar) {
			// Cancels the pending hide timers so the panels stay on screen while the user is
			// dragging.
			mUIHandler.removeMessages(MSG_HIDE_LAYOUT_TASK);
			mUIHandler.removeMessages(MSG_HIDE_VOLUME_LAYOUT_TASK);

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekbar) {
			// Re-arms the timers on release: the volume panel hides after 5 s and the whole
			// control layout after 8 s.
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_LAYOUT_TASK,
					5000);
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
		}

	};
	/**
	 * Set by onError and by every stopPlay, and cleared only by info code 850. When it is true,
	 * tapping small_play_btn reloads the stream through STOP_PLAY_PLAYER instead of resuming.
	 */
	public boolean isError = false;

	public MyMediaPlayer(Activity context, View rootView, Handler handler) {
		this.context = context;
		this.mUIHandler = handler;
		// The thread has to be started before getLooper, otherwise there is no looper to bind
		// EventHandler to.
		mUIHandlerThread = new HandlerThread("event handler thread",
				Process.THREAD_PRIORITY_BACKGROUND);
		mUIHandlerThread.start();
		mEventHandler = new EventHandler(mUIHandlerThread.getLooper());
		init(rootView);
	}

	private void init(View rootView) {
		
		player_video = (BVideoView) rootView.findViewById(R.id.player_video);
		player_video.showCacheInfo(false);
		player_video.setDecodeMode(1);
		BVideoView.setAKSK("YOUR_ACCESS_KEY","YOUR_SECRET_KEY");
		player_video.setOnPreparedListener(this);
		player_video.setOnCompletionListener(this);
		player_video.setOnErrorListener(this);
		player_video.setOnInfoListener(this);
		player_video.setOnPlayingBufferCacheListener(this);

		player_control_title_la = (RelativeLayout) rootView
				.findViewById(R.id.player_control_title_la);
		player_control_title_la.setOnClickListener(this);
		player_control_title_la.setVisibility(View.GONE);
		player_control_bottom_la = (LinearLayout) rootView
				.findViewById(R.id.player_control_bottom_la);
		player_control_bottom_la.setOnClickListener(this);
		player_control_bottom_la.setVisibility(View.GONE);
		player_back_img = (ImageView) player_control_title_la
				.findViewById(R.id.player_back_img);
		player_back_img.setOnClickListener(this);
		/*视频名称*/
		play_title_tv=(HooTextView) player_control_title_la.findViewById(R.id.play_title_tv);
		option_layout=(LinearLayout) player_control_title_la.findViewById(R.id.option_layout);
		
		small_control_lay = (RelativeLayout) rootView
				.findViewById(R.id.small_control_lay);
		small_play_btn = (ImageView) small_control_lay
				.findViewById(R.id.small_play_btn);
		small_play_btn.setOnClickListener(this);
		full_screen_btn = (ImageView) small_control_lay
				.findViewById(R.id.full_screen_btn);
		full_screen_btn.setOnClickListener(this);
		small_play_seekbar = (SeekBar) small_control_lay
				.findViewById(R.id.small_play_seekbar);
		// mSeekBarChangeListener is declared further down but is already set here: field
		// initializers run before the constructor body calls init.
		small_play_seekbar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		play_and_pause_img = (ImageView) player_control_bottom_la
				.findViewById(R.id.play_and_pause_img);
		play_and_pause_img.setOnClickListener(this);
		play_seekbar = (SeekBar) player_control_bottom_la
				.findViewById(R.id.play_seekbar);
		play_seekbar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		play_time_tv = (TextView) player_control_bottom_la
				.findViewById(R.id.play_time_tv);
		play_total_time_tv=(TextView) player_control_bottom_la
				.findViewById(R.id.play_total_time_tv);
		
		volume_btn_la=(LinearLayout) player_control_bottom_la.findViewById(R.id.volume_btn_la);
		volume_btn_la.setOnClickListener(this);
		volume_icon_img=(ImageView) volume_btn_la.findViewById(R.id.volume_icon_img);
		
		volume_la = (LinearLayout) rootView.findViewById(R.id.volume_la);
		volume_la.setVisibility(View.GONE);
		volume_seekbar = (VerticalSeekBar) volume_la
				.findViewById(R.id.volume_seekbar);
		volume_seekbar.setOnSeekBarChangeListener(volumeListener);
		player_lock_img = (ImageView) rootView.findViewById(R.id.player_lock_img);
		player_lock_img.setVisibility(View.GONE);
		player_lock_img.setOnClickListener(this);
		
		small_progressbar=(ProgressBar) rootView.findViewById(R.id.small_progressbar);
		big_progressbar=(ProgressBar) rootView.findViewById(R.id.big_progressbar);
		big_progressbar.setVisibility(View.GONE);
		player_pause_img=(ImageView) rootView.findViewById(R.id.player_pause_img);
		player_guide_la=(LinearLayout) rootView.findViewById(R.id.player_guide_la);
		player_guide_la.setVisibility(View.GONE);

		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Gives volume_seekbar the same range as STREAM_MUSIC, so progress can be passed straight
		// to setStreamVolume.
		int max_volume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volume_seekbar.setMax(max_volume);
		/*手势*/
		mGestureDetector=new GestureDetector(context, new MyGestureListener());
		// Pixels of horizontal drag per second of seek: 70% of the resolution width spread over 90
		// seconds. For example, a width of 1080 gives 756 / 90, which truncates to 8.
		mScrolledPixPerVideoSecend = (int) (DeviceUtil.getResolution(context).x * .7) / 90;
		
	}

	@Override
	public void onCompletion() {
		mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
		synchronized (SYNC_Playing) {
			mPlayerStatus=PLAYER_STATUS.PLAYER_IDLE;
			SYNC_Playing.notify();
		}
		mUIHandler.sendEmptyMessage(PLAY_END);
	}
	private String err;
	@Override
	public boolean onError(int what, int extra) {
		synchronized (SYNC_Playing) {
			mPlayerStatus=PLAYER_STATUS.PLAYER_IDLE;
			SYNC_Playing.notify();
		}
		isError=true;
		switch (what) {
		case -110:
			
			err = "播放失败，连接超时";
			break;
		case 1:
			
			err = "播放失败，未知错误";
			break;
		case 301:
			
			err = "播放失败，其他错误";
			break;
		case 302:
			
			err = "播放失败，视频源无法打开";
			break;
		case 303:
			
			err = "播放失败，播放器器不支持该视频源";
			break;
		case 304:
			
			err = "播放失败，其他错误";
			break;
		default:
			
			err = "播放失败，其他错误";
			break;
		}
		// The dialog is built inside a runnable posted to mUIHandler, so it is created on that
		// handler's thread rather than the callback's thread.
		mUIHandler.post(new Runnable() {
			
			@Override
			public void run() {
				showErrorDialog(err);
			}
		});
		return true;
	}

	/**701 缓冲开始
	 *     702、850 缓冲结束*/
	@Override
	public boolean onInfo(int what, int extra) {
		// Code 850 also clears isError; any other code is ignored and still returns true.
		Log.e(TAG, "onInfo = "+what);
		switch (what) {
		case 850:
			isError=false;
			mUIHandler.sendEmptyMessage(HANDLER_BUFFER_END);
			break;
		case 701:
			
			mUIHandler.sendEmptyMessage(HANDLER_BUFFER_START);
			break;
		case 702:
			mUIHandler.sendEmptyMessage(HANDLER_BUFFER_END);
			break;
		}

		return true;
	}
	@Override
	public void onPlayingBufferCache(int percent) {

	}

	@Override
	public void onPrepared() {

		// Written without SYNC_Playing; RESUME_PLAYER reads this value.
		mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
		/*竖屏播放时缩放画面*/
		if(screenOriatation == false)
		player_video.setVideoScalingMode(1);
		// Sends the first position update, then arms the 8 s auto-hide; updateSeebar re-posts the
		// same code every 300 ms.
		mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
		mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);

	}

	/** 内部事件处理类 */
	public class EventHandler extends Handler {

		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Stops the current stream before resolving; index -1 means the episode comes from
			// playback history.
			case CONTEN_AUTHORIZE:
				stopPlay();
				media = (Media) msg.obj;
				contentAuthorize(-1, media, media.getEpisodList());
				break;

			case STOP_PLAYER:
				stopPlay();
				break;

			// Reaches here both from callers and from the authorization success branch below.
			case PLAYER_URL:
				String url = (String) msg.obj;
				playVideoURL(url);
				break;

			case SEEK_PLAYER:
				// obj has to be an Integer in player-position units; a null obj fails on unboxing.
				int position = (Integer) msg.obj;
				player_video.seekTo(position);
				break;

			// stopPlay, then playVideoURL(null), which reopens the previous playURL. Both the
			// retry button and small_play_btn after an error take this path.
			case STOP_PLAY_PLAYER:
				stopPlay();
				playVideoURL(null);
				break;
			case PAUSE_PLAYER:

				if (player_video != null && player_video.isPlaying()) {
					player_video.pause();
				}
				break;

			case RESUME_PLAYER:

				// Resumes only after onPrepared, so a stream that is still loading is left alone.
				if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
					if (!player_video.isPlaying()) {
						player_video.resume();
					}
				}
				break;
			// Seeks to last_position, the value updateSeebar last stored, then starts; resume is
			// called as a second attempt if the player still reports it is not playing.
			case RESTART_PLAY_PLAYER:
				if (player_video != null) {
					player_video.seekTo(last_position);
					player_video.start();
					if (!player_video.isPlaying()) {
						player_video.resume();
					} 

				}
				break;
			case PLAY_CHANGE_EPISOD:
				// arg1 is the episode index; the buffering indicator is requested before the old
				// stream is stopped, and the login check is skipped.
				current_episod=msg.arg1;
				mUIHandler.sendEmptyMessage(HANDLER_BUFFER_START);
				stopPlay();
				media = (Media) msg.obj;
				 contentAuthorize_default(current_episod, media, media.getEpisodList());
				break;

			case CID_NULL:
				showToast("CID为空");
				break;
			// Retries as CONTEN_AUTHORIZE_DEFAULT with the same media and episode until
			// request_counts passes 2, as traced at that field.
			case SDKTool.ACTION_CODE_TRANS_EXCEPTION:
				if (request_counts > 2) {
					request_counts = 0;
					Exception exception = (Exception) msg.obj;
					if (exception instanceof IPTVException) {

						showToast("CODE转换失败     ");
					} else {
						showToast("CODE转换失败,网络异常");
					}

				} else {
					request_counts++;
					Message message = new Message();
					message.what = CONTEN_AUTHORIZE_DEFAULT;
					message.obj = media;
					message.arg1 = current_episod;
					mEventHandler.sendMessage(message);
				}
				break;
				
			case SDKTool.ACTION_SUPER_CODE_TRANS_FILD:

				showToast("父集code转换失败");
				break;

			case SDKTool.ACTION_CODE_TRANS_FILD:

				showToast("节目code转换失败");
				break;

			// Shared target of every retry and of re-authorization after login.
			case CONTEN_AUTHORIZE_DEFAULT:
				int appoint_episod = msg.arg1;
				stopPlay();
				media = (Media) msg.obj;
				contentAuthorize_default(appoint_episod, media, media.getEpisodList());

				break;

			// obj has to be a ContentAuthorizeResult or an Exception; a null obj does nothing. On
			// returncode "0" with at least one URL, only the first URL is used. It is passed
			// through SDKTool.replaceStringToURL and queued as PLAYER_URL, so it plays after this
			// message finishes.
			case SDKTool.ACTION_CONTENTAUTHORIZE:

				request_counts=0;
				Object obj = msg.obj;
				if (obj != null) {
					if (obj instanceof ContentAuthorizeResult) {
						Log.e(TAG, "----------鉴权成功------------");

						ContentAuthorizeResult cAuthorizeResult = (ContentAuthorizeResult) obj;
						if (cAuthorizeResult != null
								&& "0".equals(cAuthorizeResult.returncode)) {
							ArrayList<TelecomUrl> telecomUrls = cAuthorizeResult.urls;

							if (telecomUrls.size() > 0) {
								TelecomUrl url1 = telecomUrls.get(0);
								String play_URL = SDKTool
										.replaceStringToURL(url1.playurl);
								Message message = new Message();
								message.obj = play_URL;
								message.what = MyMediaPlayer.PLAYER_URL;
								mEventHandler.sendMessage(message);
							} 
							else {
								showToast("无播放地址");

							}
						} 
						else {
							showToast("内容鉴权失败");
							Log.e(TAG, "description = "
									+ cAuthorizeResult.description
									+ "  returncode = "
									+ cAuthorizeResult.returncode);
							
						}
					}
					else {
						Exception exception = (Exception) obj;
						if (exception instanceof IPTVException) {
							showToast("鉴权异常     ");
						} else {
							showToast("鉴权失败,网络异常");
						}
					}
				} 
				break;
			case 100000:
				BaseApplication.isLogin=true;
				break;
			case SDKTool.ACTION_LOGIN_FILD:
				// Marks the session logged out; each retry re-authorizes without logging in again.
				// After the limit, an IPTVException is shown as its description followed by its
				// id.
				BaseApplication.isLogin = false;
				if (request_counts > 2) {
					request_counts = 0;
					Exception exception = (Exception) msg.obj;
					if (exception instanceof IPTVException) {
						IPTVException e2 = (IPTVException) exception;
						StringBuilder sb = new StringBuilder(e2.getDesc());
						sb.append(" ").append(e2.getExceptionId());
						showToast(sb.toString());
					} else {
						showToast("登录失败 ,网络异常");
					}

				} else {
					request_counts++;
					Message message = new Message();
					message.what = CONTEN_AUTHORIZE_DEFAULT;
					message.obj = media;
					message.arg1 = current_episod;
					mEventHandler.sendMessage(message);
				}
				break;
			case SDKTool.ACTION_LOGIN:
				// obj has to be a Boolean. On success the current episode is re-authorized first;
				// LoginUtil.userLogin then runs with the cached credentials and replies to this
				// same handler. If no credentials are cached, isLogin is set back to false.
				boolean res = (Boolean) msg.obj;
				request_counts = 0;
				if (!res) {
					// 登录失败
					BaseApplication.isLogin = false;
					showToast("登录失败 ");
				} else {
					BaseApplication.isLogin = true;
					// 重新鉴权
					Message m = new Message();
					m.what = CONTEN_AUTHORIZE_DEFAULT;
					m.arg1 = current_episod;
					m.obj = media;
					mEventHandler.sendMessage(m);
					if (!TextUtils.isEmpty(mobile)	&& !TextUtils.isEmpty(pwd)) {
						new LoginUtil().userLogin(mobile,pwd,context,mEventHandler);
					}
					else {
						BaseApplication.isLogin = false;
					}
				}
				break;
			}
		}

	}

	/**
	 * When logged in, it resolves the episode and asks SDKTool to authorize it, with the reply
	 * going to mEventHandler as ACTION_CONTENTAUTHORIZE. When not logged in, it only starts a
	 * login, with stored credentials if both are present; the ACTION_LOGIN or ACTION_LOGIN_FILD
	 * reply is what triggers authorization afterwards.
	 */
	public void contentAuthorize(int index, Media mediaDetail,ArrayList<Episod> episodList) {

		if (BaseApplication.isLogin) {
			Episod currEpisode = null;
			if(index == -1){
				currEpisode = getEpisodInMedia(mediaDetail, episodList);
			}else{
				currEpisode = getEpisodInMedia(index, mediaDetail, episodList);
			}
			
			// Type "1" sends two codes, the episode and the parent media, each with content type
			// "0". Both codes are required, so a missing code stops the flow with CID_NULL.
			if ("1".equals(mediaDetail.type)) {
				supercid = mediaDetail.getIptvCode();
				tId = mediaDetail.getColumnIptvCode();
				cid = currEpisode != null ? currEpisode.getIptvCode() : null;

				if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(supercid)) {
					mUIHandler.sendEmptyMessage(CID_NULL);
					return;
				}
				
				ArrayList<String> contentCodes = new ArrayList<String>();
				contentCodes.add(cid);
				contentCodes.add(supercid);
				ArrayList<String> contentTypes = new ArrayList<String>();
				contentTypes.add("0");
				contentTypes.add("0");
				SDKTool.getCodeAndContentAuthorize(contentCodes, contentTypes, "-1", "1", "0", "1", mEventHandler);
				
			} else {
				tId = mediaDetail.getColumnIptvCode();
				cid = currEpisode != null ? currEpisode.getIptvCode() : null;
				supercid = null;
				Log.e(TAG,"CID = "+cid);
				if (TextUtils.isEmpty(cid)) {
					mEventHandler.sendEmptyMessage(CID_NULL);
					return;
				}
				SDKTool.getCodeAndContentAuthorize(cid, "0","-1", "", "1", "0", "1", mEventHandler);
			}
		} 
		else {
			mobile = BaseApplication.getInstance().getSharePreferenceUtil().getMobile();
			pwd = BaseApplication.getInstance().getSharePreferenceUtil().getPassword();
			if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(pwd)) {
				SDKTool.login(context, mobile, pwd,"smcphone","deviceType","deviceVersion",mEventHandler);
			}
			else {
				SDKTool.login(context,mEventHandler);
			}
			

		}

	}

	
	/**
	 * The same resolution and SDKTool request as the logged-in branch of contentAuthorize, but
	 * with no login check; retries, episode changes and the post-login path use it.
	 */
	private void contentAuthorize_default(int index, Media mediaDetail,ArrayList<Episod> episodList) {

			Episod currEpisode = null;
			if(index == -1){
				currEpisode = getEpisodInMedia(mediaDetail, episodList);
			}else{
				currEpisode = getEpisodInMedia(index, mediaDetail, episodList);
			}
			
			if ("1".equals(mediaDetail.type)) {
				supercid = mediaDetail.getIptvCode();
				tId = mediaDetail.getColumnIptvCode();
				cid = currEpisode != null ? currEpisode.getIptvCode() : null;

				if ((TextUtils.isEmpty(cid) || TextUtils.isEmpty(supercid))) {
					mUIHandler.sendEmptyMessage(CID_NULL);
					return;
				}
				ArrayList<String> contentCodes = new ArrayList<String>();
				contentCodes.add(cid);
				contentCodes.add(supercid);
				ArrayList<String> contentTypes = new ArrayList<String>();
				contentTypes.add("0");
				contentTypes.add("0");
				SDKTool.getCodeAndContentAuthorize(contentCodes, contentTypes, "-1", "1", "0", "1", mEventHandler);
				
			} 
			else {
				tId = mediaDetail.getColumnIptvCode();
				cid = currEpisode != null ? currEpisode.getIptvCode() : null;
				supercid = null;
				Log.e(TAG,"CID = "+cid);
				if ((TextUtils.isEmpty(cid))) {
					mEventHandler.sendEmptyMessage(CID_NULL);
					return;
				}
				SDKTool.getCodeAndContentAuthorize(cid, "0",  "-1", "", "1", "0", "1", mEventHandler);
			}

		}

	/*播放历史*/
	private Episod getEpisodInMedia(Media mediaDetail,ArrayList<Episod> episodList) {
		
		if (mediaDetail != null) {
			HistoryBean his = StorageUtil.queryHistory(context, mediaDetail.getMediaId());
			if ("1".equals(mediaDetail.type)) {
				if (his != null) {
					last_episode = his.getEpisode();
					current_episod = last_episode;
					last_position = his.getPlayingTime();
					// 每次历史记录秒数少10秒播放
					if (last_position > 10)
						last_position -= 10;
				} else {
					last_position = 0;
					last_episode = 0;
					current_episod = 0;
				}
				if(episodList!=null){

					if (episodList.size() > last_episode) {
						return episodList.get(last_episode);
					}
					else{
						Log.e(TAG, "播放集数异常");
						return null;
					}
				}
			} 
			else {
				current_episod =0;
				if (his != null) {
					last_position = his.getPlayingTime();
				}
				else{
					last_position = 0;
				}
				if(episodList!=null){
					if (episodList.size() > 0) {
						return episodList.get(0);
					} 
					else {
						Log.e(TAG, "播放列表为空");
						return null;
					}
				}
			}
		}
		
		return null;
	}
	/*指定集数*/
	private Episod getEpisodInMedia(int index,Media mediaDetail,ArrayList<Episod> episodList) {
		
		if (mediaDetail != null) {
			if ("1".equals(mediaDetail.type)) {
			
				last_episode = index;
				last_position = 0;
				
				if(episodList!=null){

					if (episodList.size() > index) {
						return episodList.get(index);
					}
					else{
						Log.e(TAG, "播放集数异常");
						return null;
					}
				}
			} 
			else {
				last_position = 0;
				last_position = 0;
				if(episodList!=null){
					if (episodList.size() > 0) {
						return episodList.get(0);
					} 
					else {
						Log.e(TAG, "播放列表为空");
						return null;
					}
				}
			}
		}
		
		return null;
	}

	/**
	 * With a non-empty url, the method blocks on SYNC_Playing until the status is idle, opens the
	 * path, seeks when last_position is above 10 and starts. With a null or empty url, it reopens
	 * the previous playURL with no wait and no seek.
	 */
	public void playVideoURL(String url) {
		

		if (!TextUtils.isEmpty(url)) {
			playURL = url;
			Log.v(TAG, "playURL=" + playURL);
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
			player_video.setVideoPath(playURL);
			Log.e(TAG, "playerListener 视频总长度 ： "+player_video.getDuration()+" playerListener"+" 上一次的进度 ："+last_position);
			// 上次进度超过10秒时跳转续播
			if (last_position > 10) {
					player_video.seekTo(last_position);
					mUIHandler.post(new Runnable() {
							
							@Override
							public void run() {
								T.showShort(context, "自动跳转至您上次观看的位置");
								
							}
						});
				}
				
			
			player_video.start();
		}
		else{
			player_video.setVideoPath(playURL);
			player_video.start();
		}
	}

	

	/**
	 * Keeps both play buttons and the center overlay in step with the player; the overlay icon
	 * depends on screenOriatation.
	 */
	public void setPauseOrResume(boolean isPause) {
		if (isPause) {
			
			player_video.pause();
			small_play_btn.setImageResource(R.drawable.player_play_img_src);
			play_and_pause_img.setImageResource(R.drawable.player_play_img_src);
			if(screenOriatation){
				player_pause_img.setImageResource(R.drawable.pause);
			}
			else{
				player_pause_img.setImageResource(R.drawable.player_paues_img_src);
			}
			
			player_pause_img.setVisibility(View.VISIBLE);
		} else {
			
			player_video.resume();
			small_play_btn.setImageResource(R.drawable.player_paues_img_src);
			play_and_pause_img.setImageResource(R.drawable.player_paues_img_src);
			player_pause_img.setVisibility(View.GONE);
		}
	}

	/* 停止播放 */
	private void stopPlay() {
		
		// Setting isError makes the next small_play_btn tap reload the stream instead of calling
		// resume on a stopped player.
		if (player_video != null) {
			isError=true;
			player_video.stopPlayback();
		}
	}

	

	/* 音量调节 */
	public void onVolumeSlide(float percent) {
		mUIHandler.removeMessages(MSG_HIDE_VOLUME_LAYOUT_TASK);
		int mMaxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (percent > 0 && volume < mMaxVolume) {
			volume++;
		} else if ((percent < 0) && (volume > 0)) {
			volume--;
		}
		volume_la.setVisibility(View.VISIBLE);
		volume_seekbar.setProgressAndThumb(volume);
		mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_LAYOUT_TASK, 5000);
	}

	public void setTitle(String title) {

		play_title_tv.setText(title);
	}

	/**
	 * The seekbar max is set to the duration on every tick, so seekbar progress is in
	 * player-position units. That lets onStopTrackingTouch pass progress straight to seekTo. The
	 * 300 ms re-post is the refresh loop; onCompletion and onStartTrackingTouch break it by
	 * removing the message.
	 */
	public void updateSeebar() {

		int currPosition = player_video.getCurrentPosition();
		int video_duration = player_video.getDuration();
		last_position = currPosition;
		updateTextViewWithTimeFormat(play_time_tv, currPosition);
		updateTextViewWithTimeFormat(play_total_time_tv, video_duration);
		small_play_seekbar.setMax(video_duration);
		small_play_seekbar.setProgress(currPosition);
		small_play_seekbar.setEnabled(true);
		play_seekbar.setMax(video_duration);
		play_seekbar.setProgress(currPosition);
		play_seekbar.setEnabled(true);
		
		mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION,
				300);
	}
	public void addTitleView(View view){
		option_layout.addView(view);
	}
	public void addButtomView(View view){
		// Inserts at child index 3, so the bottom bar must already have at least three children,
		// or addView throws.
		player_control_bottom_la.addView(view,3);
	}
	
	/**
	 * Any pending hide is removed first, so each call starts a fresh 8 s timer instead of stacking
	 * timers. Hiding also closes the volume panel.
	 */
	public void showControlLayout(boolean isShow){
		mUIHandler.removeMessages(MSG_HIDE_LAYOUT_TASK);
		if(isShow&&isLock){
			player_lock_img.setVisibility(View.VISIBLE);
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
		}
		else if (isShow&&!isLock) {
			player_control_title_la.setVisibility(View.VISIBLE);
			player_control_bottom_la.setVisibility(View.VISIBLE);
			player_lock_img.setVisibility(View.VISIBLE);
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
		} else {
			player_control_title_la.setVisibility(View.GONE);
			player_control_bottom_la.setVisibility(View.GONE);
			player_lock_img.setVisibility(View.GONE);
			volume_la.setVisibility(View.GONE);
		}

	}

	

/**转换时间**/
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

	
	/**计算视频高度**/
	public int computeVideoViewHeight(float aspectRatio) {
		Point point = DeviceUtil.getResolution(context);
		int height = (int) (point.x * aspectRatio);
		return height;
	}

	/**屏幕方向变化**/
	public void changeVideoViewSize(int orientation) {

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
		
			small_control_lay.setVisibility(View.GONE);
			mUIHandler.removeMessages(MSG_HIDE_LAYOUT_TASK);
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
			SharePreferenceUtil saveModel = BaseApplication.getInstance()
					.getSharePreferenceUtil();
			boolean isFirst = saveModel.isFirstPlay();
			if (isFirst) {
				player_guide_la.setVisibility(View.VISIBLE);
				saveModel.saveNoFirstPlay();
			} else {
				player_guide_la.setVisibility(View.GONE);
				player_lock_img.setVisibility(View.VISIBLE);
				player_control_title_la.setVisibility(View.VISIBLE);
				player_control_bottom_la.setVisibility(View.VISIBLE);
			}
		} else {
			
			isLock=false;
			player_lock_img.setVisibility(View.GONE);
			player_control_title_la.setVisibility(View.GONE);
			player_control_bottom_la.setVisibility(View.GONE);
			player_guide_la.setVisibility(View.GONE);
			volume_la.setVisibility(View.GONE);
			small_control_lay.setVisibility(View.VISIBLE);
		}
	}

	/*进度条*/
	public void showProgressbar(boolean isShow){
		// The spinner size follows screenOriatation; hiding it also switches small_play_btn to the
		// pause icon.
		if(isShow){
			if(screenOriatation){
				small_progressbar.setVisibility(View.GONE);
				big_progressbar.setVisibility(View.VISIBLE);
			}
			else {
			big_progressbar.setVisibility(View.GONE);
			small_progressbar.setVisibility(View.VISIBLE);
			}
		}
		else {
			small_play_btn.setImageResource(R.drawable.player_paues_img_src);
			small_progressbar.setVisibility(View.GONE);
			big_progressbar.setVisibility(View.GONE);
		}
	}
	/**销毁播放**/
	public void destoryVideoView() {
		// Once the looper has quit, messages sent to mEventHandler are no longer handled.
		mEventHandler.removeCallbacksAndMessages(null);
		mUIHandlerThread.quit();
		

	}
	/**
	 * These three only queue work on the background thread; restart also re-arms the 8 s hide
	 * timer.
	 */
	public void pause(){
		 // 暂停视频 
		mEventHandler.sendEmptyMessage(MyMediaPlayer.PAUSE_PLAYER);
	 } 
	 public void resume(){
		 // 恢复视频
		mEventHandler.sendEmptyMessage(MyMediaPlayer.RESUME_PLAYER);
		 
	 }
	 public void restart(){
		 mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
		 mEventHandler.sendEmptyMessage(MyMediaPlayer.RESTART_PLAY_PLAYER);
	 }
	/** 滑动条拖动 */
	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekbar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekbar) {
			// Stops the refresh loop so updateSeebar does not move the thumb while the user drags
			// it.
			mUIHandler.removeMessages(MSG_HIDE_LAYOUT_TASK);
			mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekbar) {
			// The seek runs on the event thread; afterwards the refresh loop is restarted at once
			// and the 8 s hide timer is re-armed.
			Message message = mEventHandler.obtainMessage();
			message.what = MyMediaPlayer.SEEK_PLAYER;
			message.obj = seekbar.getProgress();
			mEventHandler.sendMessage(message);
			mUIHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
			mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 小屏播放与暂停 */
		case R.id.small_play_btn:
			// A paused or failed player shows the pause icon right away. After an error the stream
			// is reloaded through STOP_PLAY_PLAYER; otherwise playback simply resumes.
			if (player_video.isPlaying()) {
				setPauseOrResume(true);
			} else {
				small_play_btn.setImageResource(R.drawable.player_paues_img_src);
				play_and_pause_img.setImageResource(R.drawable.player_paues_img_src);

				if (isError) {
					mEventHandler.sendEmptyMessage(STOP_PLAY_PLAYER);
				} else {
					setPauseOrResume(false);
				}
			}
			break;
		case R.id.full_screen_btn:
			// Only requests an orientation; the layout changes happen when the caller passes the
			// new orientation to changeVideoViewSize.
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case R.id.player_control_bottom_la:
		case R.id.player_control_title_la:
			showControlLayout(true);
			break;
		case R.id.player_back_img:
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			break;
		case R.id.play_and_pause_img:
			if (player_video.isPlaying()) {
				setPauseOrResume(true);
				
			} else {
				setPauseOrResume(false);
			}
			break;
		case R.id.volume_btn_la:
			mUIHandler.removeMessages(MSG_HIDE_LAYOUT_TASK);
			mUIHandler.removeMessages(MSG_HIDE_VOLUME_LAYOUT_TASK);
			// Toggles the volume panel, syncing the slider to the stored volume when it opens; the
			// whole layout's 8 s hide is re-armed either way.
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
		
		case R.id.player_lock_img:
			// Locking hides every control and unlocking shows them again; the icon shows the new
			// state.
			if (isLock) {
				isLock = false;
				player_lock_img.setImageResource(R.drawable.player_unlock_img_src);
				showControlLayout(true);
			} else {
				isLock = true;
				player_lock_img.setImageResource(R.drawable.player_lock_img_src);
				showControlLayout(false);
			}

			break;
		default:
			break;
		}

	}
	private void showToast(final String content){
		// Posting lets the background EventHandler raise messages on mUIHandler's thread.
		mUIHandler.post(new Runnable() {
			
			@Override
			public void run() {
				T.showShort(context, content);
			}
		});
	}
	private void showErrorDialog(String info) {
		final Dialog dialog = new Dialog(context,R.style.PlayerDialog); 
		dialog.setContentView(R.layout.play_info_dialog);
		// The dialog cannot be cancelled, so the user has to choose: exit finishes the activity,
		// and retry reloads the last URL.
		dialog.setCancelable(false);
		TextView content_tv=(TextView) dialog.findViewById(R.id.content_tv);
		content_tv.setText(info);
		Button exit_btn=(Button) dialog.findViewById(R.id.exit_btn);
		exit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				context.finish();
				
			}
		});
		Button again_play_btn=(Button) dialog.findViewById(R.id.again_play_btn);
		again_play_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mEventHandler.sendEmptyMessage(STOP_PLAY_PLAYER);
				
			}
		});
		dialog.show();
		}
	
	
	
	
	
	 
	 
	public GestureDetector mGestureDetector;
	private int mScrolledPixPerVideoSecend;
	/**
	 * Within this class it is only ever set to GESTURE_VOICE or GESTURE_PROGRESS; being public
	 * lets it be reset from outside.
	 */
	public int mCurrentGesture;
	public final int GESTURE_NONE = 1000;
	private final int GESTURE_VOICE = 1001;
	public final int GESTURE_PROGRESS = 1002;
	private int mCurrentDeltaScroll;
	/**
	 * Target position built up during a horizontal drag; onProgressSlide only computes it and does
	 * not seek. clearDragPos sets it back to 0.
	 */
	public int mDragPos;
	private final int MAX_SEEK_TIME = 90;
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			
			Log.e(TAG, "onSingleTapConfirmed");
			// The first tap dismisses the guide. After that, taps toggle the controls. isShown
			// covers the locked state, where the lock icon is the only visible control.
			if(player_guide_la.getVisibility() == View.VISIBLE){
				player_guide_la.setVisibility(View.GONE);
			}
			else{
				if(player_control_title_la.getVisibility() == View.VISIBLE){
					showControlLayout(false);
				}
				else if(player_lock_img.isShown()){//判断是否是锁定状态
					showControlLayout(false);
				}
				else{
					showControlLayout(true);
				}
			}
			return true;
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			Log.e(TAG, "onScroll");
			
			if(e1==null||e2==null){
				return false;
			}
            final float mOldX = e1.getX(), mOldY = e1.getY();  
            float newX = e2.getX();  
            float newY = e2.getY();
            // Vertical movement over 50 px with less than 50 px sideways changes the volume only
            // once. mCurrentGesture stays VOICE, which blocks further steps until it is reset.
            if (Math.abs(mOldY - newY) > 50 && Math.abs(mOldX - newX) < 50){  
            	showControlLayout(true);
            	if(mCurrentGesture != GESTURE_VOICE){  
	                onVolumeSlide(mOldY - newY);  
	                mCurrentGesture = GESTURE_VOICE;  
            	}  
            }
            else if(Math.abs(mOldY - newY) < 50 && Math.abs(mOldX - newX) > 50){
            	showControlLayout(true);
            	onProgressSlide(distanceX);
            }
			return false;
		}
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// A double tap toggles pause and resume, matching the play buttons.
			if(player_video.isPlaying()){
				setPauseOrResume(true);
			}else{
				setPauseOrResume(false);
			}
			return true;
		}
	}
	
	public void clearDragPos(){
		mDragPos = 0;
	}
	private void onProgressSlide(float distanceX) {

        // The start point is captured from the player only at the start of a progress gesture,
        // when mDragPos is still 0.
        if (mDragPos == 0 && mCurrentGesture != GESTURE_PROGRESS){
        	mDragPos = player_video.getCurrentPosition();
        }

        mCurrentGesture = GESTURE_PROGRESS;
        // The int accumulator truncates the added float: for example, 0 + 3.7 gives 3.
        mCurrentDeltaScroll += distanceX;
        //当前位置偏移点(mCurrentDeltaScroll)为负数时当前位置逐步后退
        if(Math.abs(mCurrentDeltaScroll) >= mScrolledPixPerVideoSecend){
        	int deltaTime = mCurrentDeltaScroll / mScrolledPixPerVideoSecend;//需要减去(或者加上)多少时间
        	mDragPos -= deltaTime;
        	if(mDragPos > player_video.getDuration()){
        		mDragPos = player_video.getDuration();
        	}
        	if(mDragPos < 0){
        		mDragPos = 0;
        	}
        	mCurrentDeltaScroll = 0;
        }
    }
	
}
