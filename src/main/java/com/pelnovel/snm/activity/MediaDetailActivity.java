/*
 * Plays one film of an activity and shows its details, ticket counts and a grid of related films.
 * onCreate reads the ids from the intent, builds the views, then starts three requests: the detail
 * request over HTTP, and the related films and vote numbers through LogicAct, whose results come
 * back as messages on mhandler. The same handler also receives player events from MyMediaPlayer,
 * so playback and vote updates share one switch on the main thread. The player's screenOriatation
 * flag tracks landscape mode and decides how the back key, volume keys and touch gestures behave.
 * Votes from the page button and from grid items both end in messages 1008 or 1009, which
 * isPageVote tells apart.
 */
package com.pelnovel.snm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.snm.model.Media;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.RelativeMediaAdapter;
import com.pelnovel.snm.logic.LogicAct;
import com.pelnovel.snm.model.ActMediaBean;
import com.pelnovel.snm.model.ActVoteResult;
import com.pelnovel.snm.model.ActivityInfo;
import com.pelnovel.snm.model.ActivityMedia;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.MyGridView;
import com.pelnovel.snm.view.TopBar;
import com.pelnovel.snm.vod.MyMediaPlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Acts as the click listener for the "more" link and the page vote button, and as the item
 * listener for the related-film grid.
 */
public class MediaDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private String actId, mediaId;
	private LinearLayout media_layout_more;
	private ImageView media_iv_vote;
	private TopBar topBar;
	private RelativeLayout video_layout;
	private MyMediaPlayer myMediaPlayer;
	private String TAG = "MediaDetailActivity";
	private TextView media_tv_count, media_tv_title, media_tv_ticket, media_tv_director, media_tv_actor, media_tv_des;
	private String title;
	private MyGridView media_gv_list;
	private ArrayList<Media> medias;
	private RelativeMediaAdapter adapter;
	/**
	 * Defaults to true so the vote button and ticket count stay visible until the detail response
	 * says the film is not current.
	 */
	private boolean iscurrent = true;
	/**
	 * Set when the page's own vote button starts a vote and cleared once 1008 or 1009 is handled,
	 * so the result updates the page instead of a grid item.
	 */
	private boolean isPageVote = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake while this activity is showing video.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_media_detail);
		Intent intent = getIntent();
		mediaId = intent.getStringExtra("mediaId");
		actId = intent.getStringExtra("actId");
		title = intent.getStringExtra("title");
		initView();
		// None of these three calls waits for another here; each fills its own part of the screen
		// when its result arrives.
		getMovieDetail(mediaId, actId);
		LogicAct.getActFilms(true, actId, mhandler, this, "0", "4");
		LogicAct.getVoteNumber(actId, mhandler, this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		myMediaPlayer.restart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		myMediaPlayer.resume();
	}

	private void initView() {
		topBar = new TopBar(findViewById(R.id.top_bar));
		topBar.addReturn(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		topBar.setTitleText(title);
		video_layout = (RelativeLayout) findViewById(R.id.video_layout);
		// mhandler is initialised at its declaration, which runs before onCreate, so the player
		// gets a live handler here.
		myMediaPlayer = new MyMediaPlayer(this, video_layout, mhandler);

		// 16:9 video area
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, myMediaPlayer.computeVideoViewHeight(0.5625F));
		video_layout.setLayoutParams(params);

		media_tv_count = (TextView) findViewById(R.id.media_tv_count);
		media_tv_title = (TextView) findViewById(R.id.media_tv_title);
		media_tv_ticket = (TextView) findViewById(R.id.media_tv_ticket);
		media_tv_director = (TextView) findViewById(R.id.media_tv_director);
		media_tv_actor = (TextView) findViewById(R.id.media_tv_actor);
		media_tv_des = (TextView) findViewById(R.id.media_tv_des);

		media_layout_more = (LinearLayout) findViewById(R.id.media_layout_more);
		media_iv_vote = (ImageView) findViewById(R.id.media_iv_vote);

		media_gv_list = (MyGridView) findViewById(R.id.media_gv_list);
		media_layout_more.setOnClickListener(this);
		media_iv_vote.setOnClickListener(this);
		media_gv_list.setOnItemClickListener(this);
	}

	/**
	 * Posts the media id, activity id, user id and subscriber id in insertion order; the listener
	 * fills the page and starts playback, or closes the activity on any failure.
	 */
	private void getMovieDetail(String mediaId, String actId) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

		map.put("mediaId", mediaId);
		map.put("actId", actId);
		map.put("userId", BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
		map.put("subscriberId", BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId());
		HooRequestParams params = new HooRequestParams(map);
		ResponseHandler<ActMediaBean> response = new ResponseHandler<ActMediaBean>(ActMediaBean.class);
		response.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(HooHttpResponse httpResponse) {
				ActMediaBean stationInfoBean = (ActMediaBean) httpResponse.getBody();
				ResponseHeader header = httpResponse.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				if (rc == 0) {
					// A zero rc with an empty body leaves the page as it is, without closing it.
					if (stationInfoBean != null) {
						Log.v(TAG, "获取影视详情信息数据成功!");
						ActivityMedia media = stationInfoBean.getMedia();
						Media sendMedia = new Media();
						topBar.setTitleText(media.getMediaName());
						/*
						 * 网络访问成功，通知VideoView进行视频播放的初始化操作
						 */
						sendMedia.setIptvCode(media.getIptvCode());
						sendMedia.setEpisodList(media.getEpisodList());
						// Playback is started by a what=0 message to the player's own handler
						// carrying only the IPTV code and episode list, not by a direct call.
						Message msg = myMediaPlayer.mEventHandler.obtainMessage();
						msg.what = 0;
						msg.obj = sendMedia;
						myMediaPlayer.mEventHandler.sendMessage(msg);

						myMediaPlayer.setTitle(media.getMediaName());
						media_tv_title.setText(media.getMediaName());
						media_tv_ticket.setText(media.getTicketNum() + "票");
						media_tv_director.setText("导演：" + media.getDirector());
						media_tv_actor.setText("演员：" + media.getActor());
						media_tv_des.setText(media.getDescription());
						iscurrent = media.isCurrent();
						// Films that are no longer current cannot be voted on, so the vote button
						// and ticket count are hidden.
						if (!iscurrent) {
							media_iv_vote.setVisibility(View.GONE);
							media_tv_ticket.setVisibility(View.GONE);
						}
					}
				} else {
					// A non-zero rc shows the server's message and closes the screen at once.
					Log.v(TAG, "获取影视详情信息失败" + rm);
					T.showShort(getApplicationContext(), rm);
					finish();
				}
			}

			@Override
			public void onProgress(int current, int count) {

			}

			@Override
			public void onError(int errorCode, Throwable arg1, String arg2) {
				T.showShort(MediaDetailActivity.this, R.string.lan_err);
				// The one-second delay lets the error toast show before closing; because it is
				// posted on mhandler, onDestroy cancels it if the activity is already gone.
				mhandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1000);
			}

			@Override
			public void onEnd() {

			}

		});
		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(30061) + "?" + params.toString());
		HttpUtil.post(HooPhoneConstant.getURL(30061), params, response);
	}

	@Override
	protected void onPause() {
		super.onPause();
		myMediaPlayer.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages and the delayed finish so no handler code touches views after the
		// activity is destroyed.
		mhandler.removeCallbacksAndMessages(null);
		myMediaPlayer.destoryVideoView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed even while the player is locked, so a locked player blocks
		// leaving; in landscape, back returns to portrait instead of closing.
		boolean defaultkey = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!myMediaPlayer.isLock) {
				if (myMediaPlayer.screenOriatation) {
					// back from full screen to portrait
					setRequestedOrientation(1);
				} else {
					finish();
				}
			}
		} else {
			// Volume keys are intercepted only in landscape, where they show the controls and move
			// the volume by one step down or up; other keys go to the default handling.
			if (myMediaPlayer.screenOriatation == true) {
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
					myMediaPlayer.showControlLayout(true);
					myMediaPlayer.onVolumeSlide(-1F);
					return defaultkey;
				} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					myMediaPlayer.showControlLayout(true);
					myMediaPlayer.onVolumeSlide(1F);
					return defaultkey;
				}
			}
			return super.onKeyDown(keyCode, event);
		}
		return defaultkey;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the system bar and top bar and lets the video fill the screen; portrait
		// undoes all three and restores the 16:9 height.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			myMediaPlayer.screenOriatation = true;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			video_layout.setLayoutParams(params);
			topBar.setVisibility(View.GONE);
		} else {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// The fullscreen bit is cleared directly in the window attributes before they are set
			// back.
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(params);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			myMediaPlayer.screenOriatation = false;
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, myMediaPlayer.computeVideoViewHeight(0.5625F));
			video_layout.setLayoutParams(params2);
			topBar.setVisibility(View.VISIBLE);
		}
		// The player resizes its video view after the container has its new size.
		myMediaPlayer.changeVideoViewSize(newConfig.orientation);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Gestures are handled only in landscape; an event the gesture detector consumes returns
		// at once, and the finger lift ends the gesture.
		if (myMediaPlayer.screenOriatation == true) {
			if (myMediaPlayer.mGestureDetector.onTouchEvent(event)) {
				return true;
			}
			// 处理手势结束
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// 1002: progress drag gesture
					if (myMediaPlayer.mCurrentGesture == 1002) {
						// A finished drag commits mDragPos to the player, the saved position and
						// the seek bar before the drag state is cleared.
						myMediaPlayer.player_video.seekTo(myMediaPlayer.mDragPos);
						myMediaPlayer.last_position = myMediaPlayer.mDragPos;
						myMediaPlayer.play_seekbar.setProgress(myMediaPlayer.mDragPos);
						myMediaPlayer.clearDragPos();
					}
					// 1000: no gesture
					myMediaPlayer.mCurrentGesture = 1000;
					break;
			}
		}
		return super.onTouchEvent(event);
	}

	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Exceptions from any case are caught and logged, so one bad message does not end the
			// activity.
			try {
				switch (msg.what) {
					case 106: // playback error
						// The portrait switch happens on the first error only, because isError is
						// set after this check.
						if (!myMediaPlayer.isError) {
							if (myMediaPlayer.screenOriatation) {
								MediaDetailActivity.this.setRequestedOrientation(1);
							}
						}
						myMediaPlayer.isError = true;
						myMediaPlayer.small_play_btn.setImageResource(R.drawable.player_play_img_src);
						break;
					case 104:
						myMediaPlayer.showProgressbar(true);
						break;
					case 100:
						myMediaPlayer.updateSeebar();
						break;
					case 101:
						// Hides the control layout, then falls into 103 so the volume layer is
						// hidden too.
						myMediaPlayer.showControlLayout(false);
						// falls through
					case 103:
						myMediaPlayer.volume_la.setVisibility(View.GONE);
						break;
					case 105:
						myMediaPlayer.showProgressbar(false);
						break;
					case 1004: // related films loaded
						medias = (ArrayList<Media>) msg.obj;
						adapter = new RelativeMediaAdapter(MediaDetailActivity.this, medias, mhandler, actId);
						media_gv_list.setAdapter(adapter);
						break;
					case 1008: // vote succeeded
						T.showShort(MediaDetailActivity.this, "投票成功");
						ActVoteResult bean = (ActVoteResult) msg.obj;
						// A page vote updates only the page's ticket count; a grid vote updates
						// the grid item and, if the voted film is this page's film, the page count
						// as well.
						if (isPageVote) {
							media_tv_ticket.setText(bean.getMediaTotalTickets() + "票");
							isPageVote = false;
						} else {
							if (mediaId.equals(adapter.getCurrentMediaId())) {
								media_tv_ticket.setText(bean.getMediaTotalTickets() + "票");
							}
							// 遍历数
							for (int i = 0; i < medias.size(); i++) {
								if (medias.get(i).getMediaId().equals(adapter.getCurrentMediaId())) {
									TextView ticketNum = (TextView) media_gv_list.getChildAt(i).findViewById(R.id.media_tv_ticketNum);
									ticketNum.setText(bean.getMediaTotalTickets());
									ImageView ivVote = (ImageView) media_gv_list.getChildAt(i).findViewById(R.id.media_iv_vote);
									ivVote.setImageResource(R.drawable.ico_btn_vote_blue);
								}
							}
						}

						// After a vote succeeds from either source, the page button icon is reset
						// and the remaining/total count is refreshed.
						media_iv_vote.setImageResource(R.drawable.ico_btn_vote_while);
						media_tv_count.setText(bean.getRestTickets() + "/" + bean.getTotalTickets());
						
						break;
					case 1009: // vote failed
						// A failed page vote resets the page button; a failed grid vote resets the
						// icon of the matching grid item.
						if (isPageVote) {
							media_iv_vote.setImageResource(R.drawable.ico_btn_vote_while);
							isPageVote = false;
						} else {
							// 遍历数
							for (int i = 0; i < medias.size(); i++) {
								if (medias.get(i).getMediaId().equals(adapter.getCurrentMediaId())) {
									ImageView ivVote = (ImageView) media_gv_list.getChildAt(i).findViewById(R.id.media_iv_vote);
									ivVote.setImageResource(R.drawable.ico_btn_vote_blue);
								}
							}
						}
						break;
					// Both cases carry an ActivityInfo and show its remaining and total tickets.
					case 1002:
					case 1006: // remaining/total vote tickets
						ActivityInfo activityInfo = (ActivityInfo) msg.obj;
						media_tv_count.setText(activityInfo.getRestTickets() + "/" + activityInfo.getTotalTickets());
						break;
					default:
						break;
				}
			} catch (Exception e) {
				Log.e(TAG, "处理消息失败 what=" + msg.what + ": " + e);

			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.media_layout_more:
				// Opens the activity's film list with currentFlag set, then closes this screen.
				Intent intent = new Intent(MediaDetailActivity.this, ActMediaListActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("currentFlag", true);
				intent.putExtra("actId", actId);
				startActivity(intent);
				finish();
				break;
			case R.id.media_iv_vote:
				// The icon changes and isPageVote is set before the request, so its result message
				// knows to update this page.
				media_iv_vote.setImageResource(R.drawable.ico_btn_vote_blue);
				isPageVote = true;
				LogicAct.voteMedia(mhandler, MediaDetailActivity.this, mediaId, actId);
				break;
			default:
				break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent intent = new Intent();
		intent.setClass(this, MediaDetailActivity.class);
		intent.putExtra("mediaId", medias.get(position).getMediaId());
		intent.putExtra("actId", actId);
		intent.putExtra("title", title);
		startActivity(intent);
		finish();
	}
}
