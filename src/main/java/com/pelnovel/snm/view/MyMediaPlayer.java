package com.pelnovel.snm.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Media;
import com.pelnovel.snm.util.StorageUtil;
import com.pelnovel.snm.util.T;

import java.util.Locale;

/**
 * The later form of vod.MyMediaPlayer that MovieDetailActivity drives: the same player under the
 * ui/player/data names, with its own control ticks (100-106) and messages 301-306 to the owner.
 */
public class MyMediaPlayer extends com.pelnovel.snm.vod.MyMediaPlayer {

	/** Codes sent to the owner's handler. */
	public static final int OWNER_EPISOD_CHANGED = 301;
	public static final int OWNER_PLAY_COMPLETED = 302;
	public static final int OWNER_SHOW_EPISODES = 303;
	public static final int OWNER_PORTRAIT = 304;
	public static final int OWNER_FINISH = 305;
	public static final int OWNER_LANDSCAPE = 306;
	/** Accepted by mEventHandler: obj is the absolute episode index as an Integer. */
	public static final int PLAY_SELECT_EPISOD = 207;

	public ImageView play_iv_next;
	public TextView player_tv_episode;
	public LinearLayout player_layout_progress;
	public LinearLayout player_layout_slide_video;
	public SeekBar small_play_seekbar;
	private TextView player_tv_progress;
	private TextView player_tv_slide;
	private TextView player_tv_next_tip;
	private RelativeLayout small_control_lay;

	private final Activity activity;
	private final Handler ownerHandler;
	private final Handler controlHandler;
	private final AudioManager audioManager;
	/** The media last handed to uiContentAuthorize; episode changes and history use it. */
	private Media media;

	private final Runnable hideNextTip = new Runnable() {
		@Override
		public void run() {
			player_tv_next_tip.setVisibility(View.GONE);
		}
	};

	/**
	 * The player's own control messages go to a handler of this class on the main thread; only
	 * 301-306 reach ownerHandler.
	 */
	public MyMediaPlayer(Activity context, View rootView, Handler ownerHandler) {
		this(context, rootView, ownerHandler, new ControlHandler());
	}

	private MyMediaPlayer(Activity context, View rootView, Handler ownerHandler, ControlHandler controlHandler) {
		super(context, rootView, controlHandler);
		controlHandler.player = this;
		this.activity = context;
		this.ownerHandler = ownerHandler;
		this.controlHandler = controlHandler;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		small_control_lay = (RelativeLayout) rootView.findViewById(R.id.small_control_lay);
		small_play_seekbar = (SeekBar) rootView.findViewById(R.id.small_play_seekbar);
		play_iv_next = (ImageView) rootView.findViewById(R.id.play_iv_next);
		play_iv_next.setOnClickListener(this);
		player_tv_episode = (TextView) rootView.findViewById(R.id.player_tv_episode);
		player_tv_episode.setOnClickListener(this);
		player_layout_progress = (LinearLayout) rootView.findViewById(R.id.player_layout_progress);
		player_tv_progress = (TextView) rootView.findViewById(R.id.player_tv_progress);
		player_layout_slide_video = (LinearLayout) rootView.findViewById(R.id.player_layout_slide_video);
		player_tv_slide = (TextView) rootView.findViewById(R.id.player_tv_slide);
		player_tv_next_tip = (TextView) rootView.findViewById(R.id.player_tv_next_tip);

		// The same thread, with a handler that also takes the episode picks (207).
		mEventHandler = new LaterEventHandler(mEventHandler.getLooper());
		// The older detector does the gestures; this one also shows where a seek drag has got to.
		final GestureDetector olderDetector = mGestureDetector;
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()) {
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				boolean handled = olderDetector.onTouchEvent(ev);
				uiShowSlide();
				return handled;
			}
		};
	}

	/** Runs the player's control messages on the main thread. */
	private static class ControlHandler extends Handler {
		private MyMediaPlayer player;

		ControlHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			if (player != null) {
				player.manageControlMessage(msg);
			}
		}
	}

	/** mEventHandler: episode picks (207) become an episode change; the rest is the older player's. */
	private class LaterEventHandler extends EventHandler {
		LaterEventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PLAY_SELECT_EPISOD) {
				playerEpisodChanged((Integer) msg.obj);
				ownerHandler.sendEmptyMessage(OWNER_EPISOD_CHANGED);
			} else {
				super.handleMessage(msg);
			}
		}
	}

	private void manageControlMessage(Message msg) {
		switch (msg.what) {
		case UI_EVENT_UPDATE_CURRPOSITION:
			updateSeebar();
			break;
		case MSG_HIDE_LAYOUT_TASK:
			uiShowControlLayout(false);
			break;
		case MSG_HIDE_VOLUME_LAYOUT_TASK:
			volume_la.setVisibility(View.GONE);
			break;
		case HANDLER_BUFFER_START:
			showProgressbar(true);
			break;
		case HANDLER_BUFFER_END:
			showProgressbar(false);
			break;
		case PLAY_END:
			// Sent on every stop; onCompletion tells the owner only of a video that ran out.
			small_play_btn.setImageResource(R.drawable.player_play_img_src);
			break;
		case CID_NULL:
			T.showShort(activity, "CID为空");
			break;
		default:
			break;
		}
	}

	/**
	 * A stop (an episode change or a new media) sets isError before it stops the video, so only
	 * a video that ran out is reported to the owner as completed.
	 */
	@Override
	public void onCompletion() {
		boolean stopped = isError;
		super.onCompletion();
		if (!stopped) {
			ownerHandler.sendEmptyMessage(OWNER_PLAY_COMPLETED);
		}
	}

	/**
	 * Index -1 plays from the play history. Another index plays that episode from the start; when
	 * not logged in, the login comes first and then that episode plays.
	 */
	public void uiContentAuthorize(int index, Media mediaDetail) {
		if (media != null && media != mediaDetail) {
			saveHistory();
		}
		media = mediaDetail;
		Message message = mEventHandler.obtainMessage();
		message.obj = mediaDetail;
		if (index >= 0 && BaseApplication.isLogin) {
			current_episod = index;
			last_position = 0;
			message.what = PLAY_CHANGE_EPISOD;
			message.arg1 = index;
		} else {
			if (index >= 0) {
				current_episod = index;
			}
			message.what = CONTEN_AUTHORIZE;
		}
		mEventHandler.sendMessage(message);
	}

	/** Plays another episode of the current media from its start. */
	public void playerEpisodChanged(int index) {
		if (media == null) {
			return;
		}
		current_episod = index;
		last_position = 0;
		Message message = mEventHandler.obtainMessage();
		message.what = PLAY_CHANGE_EPISOD;
		message.arg1 = index;
		message.obj = media;
		mEventHandler.sendMessage(message);
	}

	public void uiSetTitle(String title) {
		setTitle(title);
	}

	/** Shows the tip for 2 s and, when the media has a next episode, plays it. */
	public void showNextProgram(String tip) {
		player_tv_next_tip.setText(tip);
		player_tv_next_tip.setVisibility(View.VISIBLE);
		controlHandler.removeCallbacks(hideNextTip);
		controlHandler.postDelayed(hideNextTip, 2000);
		if (hasNextEpisod()) {
			playerEpisodChanged(current_episod + 1);
			ownerHandler.sendEmptyMessage(OWNER_EPISOD_CHANGED);
		}
	}

	private boolean hasNextEpisod() {
		return media != null && media.getEpisodList() != null
				&& current_episod < media.getEpisodList().size() - 1;
	}

	/**
	 * In landscape the title and bottom bars, as the older player shows them. In portrait only the
	 * small control bar, which uiShowSmallLayout shows, is hidden here.
	 */
	@Override
	public void showControlLayout(boolean isShow) {
		if (screenOriatation) {
			super.showControlLayout(isShow);
		} else if (!isShow) {
			small_control_lay.setVisibility(View.GONE);
		}
	}

	public void uiShowControlLayout(boolean isShow) {
		showControlLayout(isShow);
	}

	/** Shows the portrait control bar; it hides again after 8 s. */
	public void uiShowSmallLayout() {
		small_control_lay.setVisibility(View.VISIBLE);
		controlHandler.removeMessages(MSG_HIDE_LAYOUT_TASK);
		controlHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT_TASK, 8000);
	}

	public boolean conditionIsSmallControlShow() {
		return small_control_lay.getVisibility() == View.VISIBLE;
	}

	public void uiChangeVideoViewSize(int orientation) {
		player_layout_progress.setVisibility(View.GONE);
		player_layout_slide_video.setVisibility(View.GONE);
		changeVideoViewSize(orientation);
	}

	/** The volume step also shows the level in the middle of the video. */
	@Override
	public void onVolumeSlide(float percent) {
		super.onVolumeSlide(percent);
		player_tv_progress.setText(String.format(Locale.CHINA, "音量 %d/%d",
				audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
				audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
		player_layout_progress.setVisibility(View.VISIBLE);
	}

	/** While a seek drag goes on, shows the position it would seek to. */
	private void uiShowSlide() {
		if (mCurrentGesture == GESTURE_PROGRESS) {
			player_tv_slide.setText(timeText(mDragPos) + " / " + timeText(player_video.getDuration()));
			player_layout_slide_video.setVisibility(View.VISIBLE);
		}
	}

	private static String timeText(int second) {
		int hh = second / 3600;
		int mm = second % 3600 / 60;
		int ss = second % 60;
		if (hh != 0) {
			return String.format(Locale.CHINA, "%02d:%02d:%02d", hh, mm, ss);
		}
		return String.format(Locale.CHINA, "%02d:%02d", mm, ss);
	}

	public void dataClearDragPos() {
		clearDragPos();
	}

	public void playerPause() {
		pause();
	}

	public void playerResume() {
		resume();
	}

	public void playerRestart() {
		restart();
	}

	/** Saves where the media got to in the play history and pauses; playerRestart goes on from there. */
	public void playerStop() {
		saveHistory();
		pause();
	}

	/** Stops the video (as a stop, not an end) and the player's thread and ticks. */
	public void playerDestory() {
		isError = true;
		player_video.stopPlayback();
		controlHandler.removeCallbacksAndMessages(null);
		destoryVideoView();
	}

	/** Series keep the episode index; other media keep -1, as the play history reads them. */
	private void saveHistory() {
		if (media != null) {
			StorageUtil.addHistory(activity, media, last_position,
					"1".equals(media.type) ? current_episod : -1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.full_screen_btn:
			ownerHandler.sendEmptyMessage(OWNER_LANDSCAPE);
			break;
		case R.id.player_back_img:
			ownerHandler.sendEmptyMessage(screenOriatation ? OWNER_PORTRAIT : OWNER_FINISH);
			break;
		case R.id.play_iv_next:
			if (hasNextEpisod()) {
				playerEpisodChanged(current_episod + 1);
				ownerHandler.sendEmptyMessage(OWNER_EPISOD_CHANGED);
			}
			break;
		case R.id.player_tv_episode:
			ownerHandler.sendEmptyMessage(OWNER_SHOW_EPISODES);
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
