/*
 * Shows the detail page for one on-demand title, fetching its metadata by mediaId, filling the
 * page and handing playback to a MyMediaPlayer built over the video area. getMediaDetail's success
 * callback builds the dynamic parts of the page, such as replay rows, paged or dated episode
 * pickers, two trailer grids and related-title blocks. Clicks on trailers, related titles or the
 * auto-advance path all go through reloadingData, which clears the page and fetches again in the
 * same activity. The player talks back by posting numbered messages to a weakly held UIHandler,
 * which manageHandlerMessage dispatches. Activity lifecycle, key, touch, rotation and
 * configuration events are forwarded to the player. The chosen episode index and the play start
 * time are kept for reportForUT.
 */
package com.pelnovel.snm.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.TextView;

import com.pelnovel.common.utils.DateUtil;
import com.pelnovel.common.utils.DeviceUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.EpisodeSelectAdapter;
import com.pelnovel.snm.adapter.MovieEpisodeAdapter;
import com.pelnovel.snm.adapter.MovieEpisodeListAdapter;
import com.pelnovel.snm.adapter.TrailerAdapter;
import com.pelnovel.snm.adapter.VarietyProgramAdapter;
import com.pelnovel.snm.adapter.VerticalRelativeRecommandAdapter;
import com.pelnovel.snm.http.ServerProxy;
import com.pelnovel.snm.model.Blooper;
import com.pelnovel.snm.model.Episod;
import com.pelnovel.snm.model.Media;
import com.pelnovel.snm.model.MediaBean;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.model.RelevantMedia;
import com.pelnovel.snm.receiver.ConnectionChangeReceiver;
import com.pelnovel.snm.util.ReportUTUtil;
import com.pelnovel.snm.util.ReportUtil;
import com.pelnovel.snm.util.StorageUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.util.Tools;
import com.pelnovel.snm.view.BaseActivity;
import com.pelnovel.snm.view.MyGridView;
import com.pelnovel.snm.view.MyMediaPlayer;
import com.pelnovel.snm.view.NoScrollListView;
import com.pelnovel.snm.view.ShareDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements OnClickListener itself so the collect, share, show/hide and two vote icons share one
 * onClick switch keyed on view id.
 */
public class MovieDetailActivity extends BaseActivity implements OnClickListener {

	private String TAG = "MovieDetailActivity";
	private RelativeLayout progressBar;
	private LinearLayout media_detail_layout;
	private RelativeLayout video_layout;
	private MyMediaPlayer myMediaPlayer;

	/**
	 * Id of the title being shown; it comes from the "mediaId" intent extra and is replaced by
	 * reloadingData, and each fetch and vote request sends it.
	 */
	private String mediaId;
	/**
	 * Parsed detail of the current title, null until the first fetch succeeds and set back to null
	 * by clearDataAndViews; handler messages, the episode dialog and share all read it.
	 */
	private Media mediaDetail;

	private TextView movie_tv_play_times;
	// 收藏，分享
	private ImageView movie_iv_collect;
	private ImageView movie_iv_share;

	private TextView movie_tv_name;
	private TextView movie_tv_update_tip;
	private ImageView movie_iv_show_hide;
	private TextView movie_tv_score;
	private LinearLayout movie_ly_movie_content;
	private TextView movie_tv_update;
	private TextView movie_tv_publish_date;
	private TextView movie_tv_type;
	private TextView movie_tv_director;
	private TextView movie_tv_actor;
	private TextView movie_tv_des;
	// 投票按钮
	private ImageView movie_iv_suitwatch;
	private TextView movie_tv_suitwatch;
	private ImageView movie_iv_homelineness;
	private TextView movie_tv_homelineness;

	private LinearLayout movie_ly_episode_content;

	private LinearLayout movie_ly_back_play;
	private LinearLayout movie_ly_episode;
	private MyGridView movie_gv_episode;
	private NoScrollListView movie_lv_episode;
	private LinearLayout movie_ly_trailer;
	private MyGridView movie_gv_trailer;
	private LinearLayout movie_ly_preview;
	private MyGridView movie_gv_preview;
	// 相关推荐
	private LinearLayout movie_ly_relative;
	private ConnectionChangeReceiver myConnectionReceiver;
	/**
	 * Episode list of the current title, shared by the inline pickers, the episode dialog and
	 * handler messages, all of which index it with the player's current_episod.
	 */
	private ArrayList<Episod> episodList;
	/**
	 * List-style adapter used for dated (ZY) and plain episode lists; manageHandlerMessage updates
	 * its selection when it is non-null.
	 */
	private MovieEpisodeListAdapter mEpisodeListAdapter;

	private ShareDialog shareDialog;
	/**
	 * Rotation band from the previous orientation callback, so the unlocked path only returns
	 * control to the sensor when the band changes.
	 */
	private int lastRegion;
	/**
	 * Whether the current title is in local favourites; set from storage after each fetch and
	 * flipped by the collect icon.
	 */
	private boolean isCollect;
	private OrientationEventListener mOrientationListener;

	private long startPlayTime;// 开始播放的时间
	private int current_episod = 0;// 当前播放的剧集

	private Button media_btn_test;

	/**
	 * Shared by the player, the connection receiver and this activity; delayed runnables are
	 * posted on it too, so clearDataAndViews can cancel all of them at once.
	 */
	private Handler mhandler = new UIHandler(this);

	// 投票、收藏点击动画
	private Animation animation;
	/**
	 * Paged grid adapter for DRAMA titles, rebuilt each time a page tab is checked; message 301
	 * and 302 update its highlighted index.
	 */
	private MovieEpisodeAdapter episodeAdapter;

	/**
	 * Holds the activity only through a WeakReference, so queued or delayed messages do not keep a
	 * finished activity alive; when it has been collected the message is dropped.
	 */
	public static class UIHandler extends Handler {
		private final WeakReference<MovieDetailActivity> weakReference;

		public UIHandler(MovieDetailActivity context) {
			weakReference = new WeakReference<MovieDetailActivity>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// get() returns null once the activity has been collected, so the null check is what
			// ends delivery.
			MovieDetailActivity movieDetailActivity = weakReference.get();
			if (movieDetailActivity != null) {
				movieDetailActivity.manageHandlerMessage(msg);
			}
		}
	}

	/**
	 * Views must exist before getMediaDetail runs, because its callback writes straight into them;
	 * so initView comes first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageName("点播详情");
		mPageType = 4;
		// Keeps the display awake for as long as this window is showing, which a video page needs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_movie_detail);

		// mediaId is read before reportClick and before the fetch, since both use it.
		mediaId = getIntent().getStringExtra("mediaId");
		ReportUtil.reportClick(mediaId,"1");
		animation = AnimationUtils.loadAnimation(this, R.anim.scale_anim);

		initView();
		getMediaDetail();

		IntentFilter filter = new IntentFilter(
				android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver is given mhandler so it can post to this activity's UIHandler; it is
		// unregistered in onDestroy.
		myConnectionReceiver = new ConnectionChangeReceiver(mhandler);
		startPlayTime = System.currentTimeMillis();
		this.registerReceiver(myConnectionReceiver, filter);

		// Enabled here and again in onRestart; onStop disables it.
		startOrientationEListener();
	}

	/**
	 * With setIntent the new intent becomes the one getMediaDetail reads, so its optional
	 * "playEpisod" extra applies to the reload.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		mediaId = getIntent().getStringExtra("mediaId");
		Log.i(TAG, "onNewIntent mediaId:" + mediaId);
		ReportUtil.reportClick(mediaId,"1");
		reloadingData(mediaId);
	}
	
	/**
	 * Puts the page back to its loading state and fetches newMediaId. The index is reset to 0 and
	 * the old views and pending messages are cleared before the new id is stored, and only then
	 * does the request go out. startPlayTime is restarted so the play time is measured from the
	 * switch.
	 */
	private void reloadingData(String newMediaId) {
		current_episod = 0;
		clearDataAndViews();
		mediaId = newMediaId;
		getMediaDetail();
		startPlayTime = System.currentTimeMillis();
		restartTimerForUt();
	}

	/**
	 * Brings back the spinner, hides the detail area and drops every dynamically added row, so a
	 * reload does not stack new episode, replay or related views on old ones.
	 */
	private void clearDataAndViews() {
		progressBar.setVisibility(View.VISIBLE);
		media_detail_layout.setVisibility(View.GONE);
		movie_ly_back_play.removeAllViews();
		movie_ly_episode.removeAllViews();
		movie_ly_relative.removeAllViews();
		movie_ly_episode_content.setVisibility(View.GONE);
		movie_ly_trailer.setVisibility(View.GONE);
		movie_ly_preview.setVisibility(View.GONE);
		// mediaDetail goes back to null so nothing reads the old title's data while the new fetch
		// is running.
		mediaDetail = null;
		// A null token removes every callback and message on mhandler, including the delayed
		// reload from message 302 and the 2-second hide runnables.
		mhandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Looks up the fixed views and wires the clickable icons to this activity's onClick.
	 */
	private void initView() {

		progressBar = (RelativeLayout) findViewById(R.id.progressbar_loading);
		video_layout = (RelativeLayout) findViewById(R.id.video_layout);
		media_detail_layout = (LinearLayout) findViewById(R.id.media_detail_layout);

		// The player gets mhandler as well as the video container, which is how its events come
		// back to manageHandlerMessage.
		myMediaPlayer = new MyMediaPlayer(this, video_layout, mhandler);

		movie_tv_play_times = (TextView) findViewById(R.id.movie_tv_play_times);
		movie_iv_collect = (ImageView) findViewById(R.id.movie_iv_collect);
		movie_iv_share = (ImageView) findViewById(R.id.movie_iv_share);
		movie_tv_name = (TextView) findViewById(R.id.movie_tv_name);
		movie_tv_update_tip = (TextView) findViewById(R.id.movie_tv_update_tip);
		movie_iv_show_hide = (ImageView) findViewById(R.id.movie_iv_show_hide);
		movie_tv_score = (TextView) findViewById(R.id.movie_tv_score);
		movie_ly_movie_content = (LinearLayout) findViewById(R.id.movie_ly_movie_content);
		movie_tv_update = (TextView) findViewById(R.id.movie_tv_update);
		movie_tv_publish_date = (TextView) findViewById(R.id.movie_tv_publish_date);
		movie_tv_type = (TextView) findViewById(R.id.movie_tv_type);
		movie_tv_director = (TextView) findViewById(R.id.movie_tv_director);
		movie_tv_actor = (TextView) findViewById(R.id.movie_tv_actor);
		movie_tv_des = (TextView) findViewById(R.id.movie_tv_des);
		movie_iv_suitwatch = (ImageView) findViewById(R.id.movie_iv_suitwatch);
		movie_tv_suitwatch = (TextView) findViewById(R.id.movie_tv_suitwatch);
		movie_iv_homelineness = (ImageView) findViewById(R.id.movie_iv_homelineness);
		movie_tv_homelineness = (TextView) findViewById(R.id.movie_tv_homelineness);

		movie_ly_episode_content = (LinearLayout) findViewById(R.id.movie_ly_episode_content);
		movie_ly_back_play = (LinearLayout) findViewById(R.id.movie_ly_back_play);
		movie_ly_episode = (LinearLayout) findViewById(R.id.movie_ly_episode);
		movie_gv_episode = (MyGridView) findViewById(R.id.movie_gv_episode);
		movie_lv_episode = (NoScrollListView) findViewById(R.id.movie_lv_episode);
		movie_ly_trailer = (LinearLayout) findViewById(R.id.movie_ly_trailer);
		movie_gv_trailer = (MyGridView) findViewById(R.id.movie_gv_trailer);
		movie_ly_preview = (LinearLayout) findViewById(R.id.movie_ly_preview);
		movie_gv_preview = (MyGridView) findViewById(R.id.movie_gv_preview);
		movie_ly_relative = (LinearLayout) findViewById(R.id.movie_ly_relative);

		movie_iv_show_hide.setOnClickListener(this);
		movie_iv_collect.setOnClickListener(this);
		movie_iv_share.setOnClickListener(this);
		movie_iv_suitwatch.setOnClickListener(this);
		movie_iv_homelineness.setOnClickListener(this);

		shareDialog = new ShareDialog(this);

	}

	/**
	 * Requests the detail for mediaId. The success callback fills the whole page when the header
	 * rc is 0 and the body is present, and any other rc closes the activity. A transport error
	 * also shows a toast and finishes.
	 */
	private void getMediaDetail() {
		ServerProxy.getVodDetail(mediaId, new OnHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(HooHttpResponse response) {
				// The body is cast to MediaBean without a check; when it is null nothing on the
				// page changes and the spinner stays on screen.
				MediaBean mediaBean = (MediaBean) response.getBody();
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				if (rc == 0) {
					Log.i(TAG, "影视详情信息请求成功!");
					if (null != mediaBean) {
						Log.i(TAG, "获取影视详情信息数据成功!");
						mediaDetail = mediaBean.getMedia();

						// The collect icon comes from local storage, not from the server response.
						isCollect = StorageUtil.isMyFavorExist(
								MovieDetailActivity.this, mediaDetail.getMediaId());
						if (isCollect) {
							movie_iv_collect
									.setImageResource(R.drawable.movie_collected_ico);
						} else {
							movie_iv_collect
									.setImageResource(R.drawable.movie_no_collect_ico);
						}

						episodList = mediaDetail.getEpisodList();
						// "playEpisod" defaults to 0 and is removed right after it is read, so
						// later reloads from trailers or related titles start at episode 0. Any
						// negative value is passed to the player as -1.
						int getEpisodNum = getIntent().getIntExtra(
								"playEpisod", 0);
						getIntent().removeExtra("playEpisod");
						if (getEpisodNum >= 0) {
							Log.i(TAG, "getEpisodNum:" + getEpisodNum);
							myMediaPlayer.uiContentAuthorize(getEpisodNum,
									mediaDetail);
						} else {
							myMediaPlayer.uiContentAuthorize(-1, mediaDetail);
						}

						// The spinner is hidden only after the player is authorised, so the detail
						// area appears along with the player.
						progressBar.setVisibility(View.GONE);
						media_detail_layout.setVisibility(View.VISIBLE);

						myMediaPlayer.uiSetTitle(mediaDetail.getMediaName());
						movie_tv_play_times.setText(String.format("%s次播放",
								mediaDetail.getWatchingNumber()));
						movie_tv_name.setText(mediaDetail.getMediaName());
						movie_tv_update_tip.setText(mediaDetail
								.getUpdateTip());
						movie_tv_suitwatch.setText(mediaDetail.getLike());
						movie_tv_homelineness.setText(mediaDetail
								.getDisLike());
						// When there is no update tip the name row is hidden and the tip view
						// shows the name, so the title still appears once.
						if (TextUtils.isEmpty(mediaDetail.getUpdateTip())) {
							movie_tv_name.setVisibility(View.GONE);
							movie_tv_update_tip.setText(mediaDetail
									.getMediaName());
						}
						// "影片简介：" is 5 characters, so indices 0 to 5 get the black span and the
						// rest, the description, gets the gray one.
						SpannableStringBuilder builder = new SpannableStringBuilder(
								"影片简介：" + mediaDetail.getDescription());
						ForegroundColorSpan blackSpan = new ForegroundColorSpan(
								getResources().getColor(
										R.color.black_txt_color));
						ForegroundColorSpan graySpan = new ForegroundColorSpan(
								getResources().getColor(
										R.color.snm_common_gray_txt));
						builder.setSpan(blackSpan, 0, 5,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.setSpan(graySpan, 5, builder.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						// The styled text is used only when the description is non-empty;
						// otherwise the view is cleared rather than showing just the label.
						if (!TextUtils.isEmpty(mediaDetail.getDescription())) {
							movie_tv_des
									.setText(builder);
						} else {
							movie_tv_des.setText("");
						}

						// Only when isVote is "1" is one icon highlighted: voteResult "1" marks
						// suitwatch, and any other value marks homelineness.
						if (("1").equals(mediaDetail.getIsVote())) {
							if ("1"
									.equals(mediaDetail
											.getVoteResult())) {
								movie_iv_suitwatch
										.setImageResource(R.drawable.movie_suitwatch_blue_ico);
							} else {
								movie_iv_homelineness
										.setImageResource(R.drawable.movie_homelineness_blue_ico);
							}
						}

						// Type "0" hides the player's next button and episode label; the same
						// value also skips the whole episode section below.
						if (("0").equals(mediaDetail.getType())) {
							myMediaPlayer.play_iv_next
									.setVisibility(View.GONE);
							myMediaPlayer.player_tv_episode
									.setVisibility(View.GONE);
						}

						// MOVIE titles show the score and the year, type, director and actor rows.
						// The same black and gray spans are reused, with 5 label characters for
						// "上映年份：" and 3 for "类型：".
						if ("MOVIE".equals(mediaDetail.getAssetType())) {
							myMediaPlayer.play_iv_next
									.setVisibility(View.GONE);
							myMediaPlayer.player_tv_episode
									.setVisibility(View.GONE);
							movie_tv_name.setVisibility(View.GONE);
							movie_tv_score.setVisibility(View.VISIBLE);
							movie_tv_update_tip.setText(mediaDetail
									.getMediaName());
							movie_tv_update_tip.setTextSize(15);
							movie_tv_score.setText(mediaDetail.getScore());
							SpannableStringBuilder builder1 = new SpannableStringBuilder(
									"上映年份：" + mediaDetail.getPublishDate());
							builder1.setSpan(blackSpan, 0, 5,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							builder1.setSpan(graySpan, 5, builder1.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							movie_tv_publish_date
									.setText(builder1);

							SpannableStringBuilder builder2 = new SpannableStringBuilder(
									"类型：" + mediaDetail.getMediaType());
							builder2.setSpan(blackSpan, 0, 3,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							builder2.setSpan(graySpan, 3, builder2.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							movie_tv_type.setText(builder2);

							String title = "<font color=\"#464646\">导演：</font>";
							movie_tv_director.setText(Html
									.fromHtml(title
											+ ("<font color=\"#a8a8a8\">"
													+ mediaDetail.getDirector() + "</font>")));

							movie_tv_actor.setText(Html
									.fromHtml("<font color=\"#464646\">演员：</font><font color=\"#a8a8a8\">"
											+ mediaDetail.getActor()
											+ "</font>"));

							// Fresh WRAP_CONTENT params with topMargin 0 replace whatever margin
							// the layout gave the description.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							params.topMargin = 0;
							movie_tv_des
									.setLayoutParams(params);
						}
						// Any type other than "0" shows the episode section. Inside it, replay
						// rows come first, then one of three pickers: paged DRAMA, year/month ZY
						// or a plain list.
						if (!("0").equals(mediaDetail.getType())) {
							movie_ly_episode_content
									.setVisibility(View.VISIBLE);

							// One row is inflated per program in the program list, each labelled
							// with its recommendDesc.
							if (null != mediaDetail.getProgramList()
									&& mediaDetail.getProgramList().size() > 0) {
								movie_ly_back_play.setVisibility(View.VISIBLE);
								for (final Program program : mediaDetail
										.getProgramList()) {
									View view = LayoutInflater.from(MovieDetailActivity.this).inflate(R.layout.item_epsion_newest_program, null);
									TextView channel_program_item_name = (TextView)view.findViewById(R.id.channel_program_item_name);
									channel_program_item_name
											.setText(program
													.getRecommendDesc());
									view.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
											// 判断节目可否得到回放
											long end = DateUtil.timeToMillis(program.getEndTime());
											Log.i(TAG, program.getEndTime());
											// The replay window ends one hour (60*60*1000 ms)
											// after the program's end time, turned back into a
											// "yyyy-MM-dd HH:mm:ss" string for the check.
											String endtime = DateUtil.milliSeconds2TimeFormat(end+60*60*1000,
													"yyyy-MM-dd HH:mm:ss");
											// LiveDetailActivity opens only when
											// Tools.relativeCurrentSysTime returns 2 for the start
											// time and that extended end.
											if (Tools.relativeCurrentSysTime(program.getStartTime(), endtime) == 2) {
												Intent intent = new Intent(MovieDetailActivity.this,LiveDetailActivity.class);
												intent.putExtra("ProgramId", program.getProgramId());
												intent.putExtra("ProgramIptvCode", program.getIptvCode());
												intent.putExtra("programs",program);
												intent.putExtra("TagId", program.getType());
												startActivity(intent);
											} else {
												try {
													// For a 19-character "yyyy-MM-dd HH:mm:ss" string,
													// substring(5, 16) drops the year and the seconds
													// and leaves "MM-dd HH:mm" for the toast; a parse
													// failure is only printed.
													T.showShort(MovieDetailActivity.this, endtime.substring(5, endtime.length()-3)+"才可以观看，敬请期待！");
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									});
									movie_ly_back_play.addView(view);
								}
							}

							// Nothing is built for an empty episode list, so the section shows
							// only its replay rows, if any.
							if (episodList.size() > 0) {
								if ("DRAMA".equals(mediaDetail.getSeries())) {

									// When chapters equals the positive total the label reads
									// "N集全"; otherwise it shows updated-to and total counts.
									if (mediaDetail.getChapters().equals(
											mediaDetail.getPositiveTotal())) {
										movie_tv_update.setText(String.format(
												"%s集全",
												mediaDetail.getPositiveTotal()));
									} else {
										movie_tv_update.setText(String.format(
												"更新至%s集/共%s集",
												mediaDetail.getChapters(),
												mediaDetail.getPositiveTotal()));
									}

									RadioGroup group = new RadioGroup(
											MovieDetailActivity.this);
									group.setOrientation(LinearLayout.HORIZONTAL);
									// Episodes are split into tabs of 20. For size 45, page = 2,
									// giving tabs "1-20", "21-40" and "41-45", the last holding 45
									// % 20 = 5 episodes.
									int size = episodList.size();
									int page = size / 20;
									for (int i = 0; i <= page; i++) {
										int start = i * 20 + 1;
										int end = i * 20 + 20;
										ArrayList<Episod> episods = new ArrayList<Episod>();
										RadioButton button = new RadioButton(
												MovieDetailActivity.this);
										if (i == page) {
											// When size is a multiple of 20, say 40, page is 2 but
											// tab index 2 would be empty, so it is skipped and
											// only "1-20" and "21-40" are made.
											if (size % 20 == 0) {
												continue;
											}
											button.setText(String.format(
													Locale.CHINA, "%d-%d",
													start, size));
											// The last tab copies size % 20 entries from index
											// start - 1; full tabs copy exactly 20 from the same
											// offset.
											for (int j = 0; j < size % 20; j++) {
												episods.add(episodList
														.get((start - 1) + j));
											}
											button.setTag(episods);
										} else {
											button.setText(String.format(
													Locale.CHINA, "%d-%d",
													start, end));
											for (int j = 0; j < 20; j++) {
												episods.add(episodList
														.get((start - 1) + j));
											}
											button.setTag(episods);
										}

										// The button id is its tab index, which the checked
										// listener reads back as the page number for the adapter.
										button.setId(i);
										button.setPadding(
												DeviceUtil.dip2px(
														MovieDetailActivity.this,
														10),
												DeviceUtil.dip2px(
														MovieDetailActivity.this,
														10),
												DeviceUtil.dip2px(
														MovieDetailActivity.this,
														10),
												DeviceUtil.dip2px(
														MovieDetailActivity.this,
														10));
										button.setGravity(Gravity.CENTER);
										button.setTextSize(13);
										Resources resource = (Resources) getBaseContext()
												.getResources();
										ColorStateList csl = resource
												.getColorStateList(R.color.check_color_selector);
										button.setTextColor(csl);
										button.setButtonDrawable(new ColorDrawable(
												Color.TRANSPARENT));// 去除单选样式
										group.addView(button);
									}
									// Each time a tab is checked a new MovieEpisodeAdapter is
									// built from that tab's tagged sublist and page number. A
									// player index of -1 is shown as 0, and the player's event
									// handler is passed in so the grid can drive playback.
									group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

										@Override
										public void onCheckedChanged(
												RadioGroup arg0, int arg1) {
											RadioButton radioButton = (RadioButton) arg0
													.findViewById(arg1);
											int page = radioButton.getId();
											episodeAdapter = new MovieEpisodeAdapter(
													MovieDetailActivity.this,
													(ArrayList<Episod>) radioButton
															.getTag(),
													myMediaPlayer.current_episod == -1 ? 0
															: myMediaPlayer.current_episod,
													page,
													myMediaPlayer.mEventHandler);
											movie_gv_episode.setAdapter(episodeAdapter);
										}
									});
									movie_gv_episode
											.setHorizontalSpacing(20);
									movie_gv_episode.setVerticalSpacing(20);

									LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									HorizontalScrollView horizontalScrollView = new HorizontalScrollView(
											MovieDetailActivity.this);
									horizontalScrollView
											.setLayoutParams(layoutParams);
									horizontalScrollView
											.setHorizontalScrollBarEnabled(false);
									horizontalScrollView.addView(group);
									// The scroll view is added, and then the first tab is checked;
									// because the listener is already set, this check fills the
									// grid on first show.
									movie_ly_episode
											.addView(horizontalScrollView);
									((RadioButton) group.getChildAt(0))
											.setChecked(true);
								} else if ("ZY"
										.equals(mediaDetail.getAssetType())) {
									// ZY titles group episodes by createTime, taking characters
									// 0-4 as the year and 5-7 as the month, so "yyyy-MM..."
									// strings are expected; episodes with an empty createTime are
									// left out.
									movie_gv_episode
											.setPadding(
													DeviceUtil
															.dip2px(MovieDetailActivity.this,
																	5),
													DeviceUtil
															.dip2px(MovieDetailActivity.this,
																	5),
													DeviceUtil
															.dip2px(MovieDetailActivity.this,
																	5),
													DeviceUtil
															.dip2px(MovieDetailActivity.this,
																	5));

									// Years are collected in first-seen order without duplicates,
									// and each one becomes a year tab.
									List<String> listYear = new ArrayList<String>();
									final RadioGroup groupYear = new RadioGroup(
											MovieDetailActivity.this);
									groupYear
											.setOrientation(LinearLayout.HORIZONTAL);
									groupYear.setBackgroundColor(MovieDetailActivity.this.getResources()
											.getColor(R.color.gray));

									final RadioGroup groupMonth = new RadioGroup(
											MovieDetailActivity.this);
									groupMonth
											.setOrientation(LinearLayout.HORIZONTAL);
									for (Episod episod : episodList) {
										String time = episod.getCreateTime();
										if (!TextUtils.isEmpty(time)) {
											String year = time.substring(0, 4);

											if (!listYear.contains(year)) {
												listYear.add(year);
											}
										}
									}

									// Every year tab holds the sublist of episodes whose
									// createTime starts with that year.
									for (String year : listYear) {
										List<Episod> episodsYear = new ArrayList<Episod>();
										for (Episod episod : episodList) {
											if (!TextUtils.isEmpty(episod
													.getCreateTime())) {
												String yearEpisod = episod
														.getCreateTime()
														.substring(0, 4);
												if (yearEpisod.equals(year)) {
													episodsYear.add(episod);
												}
											}
										}
										RadioButton button = new RadioButton(
												MovieDetailActivity.this);
										button.setText(String.format("%s年",
												year));
										button.setGravity(Gravity.CENTER);
										button.setTextSize(13);
										button.setPadding(
												DeviceUtil.dip2px(
														MovieDetailActivity.this,
														10),
												DeviceUtil.dip2px(
														MovieDetailActivity.this,
														10),
												DeviceUtil.dip2px(
														MovieDetailActivity.this,
														10),
												DeviceUtil.dip2px(
														MovieDetailActivity.this,
														10));
										Resources resource = (Resources) getBaseContext()
												.getResources();
										ColorStateList csl = resource
												.getColorStateList(R.color.check_color_selector);
										button.setTextColor(csl);
										button.setButtonDrawable(new ColorDrawable(
												Color.TRANSPARENT));// 去除单选样式
										button.setTag(episodsYear);
										groupYear.addView(button);
									}

									// Checking a year rebuilds the month row from that year's
									// episodes, again in first-seen order, with each month tab
									// tagged with its own sublist.
									groupYear
											.setOnCheckedChangeListener(new OnCheckedChangeListener() {

												@Override
												public void onCheckedChanged(
														RadioGroup group,
														int checkId) {
													// Old month buttons are removed first so switching
													// years does not append to the previous year's
													// months.
													groupMonth
															.removeAllViews();
													RadioButton radioButton = (RadioButton) group
															.findViewById(checkId);
													List<Episod> episods = (ArrayList<Episod>) radioButton
															.getTag();
													List<String> listmonth = new ArrayList<String>();
													for (Episod episod : episods) {
														String time = episod
																.getCreateTime();
														if (!TextUtils
																.isEmpty(time)) {
															String month = time
																	.substring(
																			5, 7);

															if (!listmonth
																	.contains(month)) {
																listmonth
																		.add(month);
															}
														}
													}

													for (String month : listmonth) {
														List<Episod> episodsMonth = new ArrayList<Episod>();
														for (Episod episod : episods) {
															if (!TextUtils
																	.isEmpty(episod
																			.getCreateTime())) {
																String monthEpisod = episod
																		.getCreateTime()
																		.substring(
																				5,
																				7);
																if (monthEpisod
																		.equals(month)) {
																	episodsMonth
																			.add(episod);
																}
															}
														}

														RadioButton button = new RadioButton(
																MovieDetailActivity.this);
														button.setText(String
																.format("%s月",
																		month));
														button.setGravity(Gravity.CENTER);
														button.setTextSize(13);
														button.setPadding(
																DeviceUtil
																		.dip2px(MovieDetailActivity.this,
																				10),
																DeviceUtil
																		.dip2px(MovieDetailActivity.this,
																				10),
																DeviceUtil
																		.dip2px(MovieDetailActivity.this,
																				10),
																DeviceUtil
																		.dip2px(MovieDetailActivity.this,
																				10));
														Resources resource = (Resources) getBaseContext()
																.getResources();
														ColorStateList csl = resource
																.getColorStateList(R.color.check_color_selector);
														button.setTextColor(csl);
														button.setButtonDrawable(new ColorDrawable(
																Color.TRANSPARENT));// 去除单选样式
														button.setTag(episodsMonth);
														groupMonth
																.addView(button);
													}
												}
											});
									// The first year is checked here, before the month listener
									// exists, so this only fills the month row; the month adapter
									// is built once the first month is checked below.
									if (groupYear.getChildCount() > 0) {
										((RadioButton) groupYear.getChildAt(0))
												.setChecked(true);
									}

									// A checked month shows its episodes as a single-column list,
									// with the player's current episode (-1 read as 0) selected by
									// episode id.
									groupMonth
											.setOnCheckedChangeListener(new OnCheckedChangeListener() {

												@Override
												public void onCheckedChanged(
														RadioGroup group,
														int checkId) {

													movie_gv_episode
															.setNumColumns(1);

													RadioButton radioButton = (RadioButton) group
															.findViewById(checkId);
													final ArrayList<Episod> episodsMonth = (ArrayList<Episod>) radioButton
															.getTag();
													mEpisodeListAdapter = new MovieEpisodeListAdapter(
															MovieDetailActivity.this,
															episodsMonth,
															episodList
																	.get(myMediaPlayer.current_episod == -1 ? 0
																			: myMediaPlayer.current_episod)
																	.getEpisodId());
													movie_gv_episode
															.setAdapter(mEpisodeListAdapter);
													movie_gv_episode
															.setOnItemClickListener(new OnItemClickListener() {

																@Override
																public void onItemClick(
																		AdapterView<?> arg0,
																		View arg1,
																		int position,
																		long arg3) {
																	Log.i("movie_gv_episode ",
																			"onItemClick position:"
																					+ position);
																	// The tapped position is within the month sublist,
																	// so it is mapped back to its index in the full
																	// episodList before it goes to the player.
																	current_episod = episodList
																			.indexOf(episodsMonth
																					.get(position));
																	myMediaPlayer
																			.playerEpisodChanged(current_episod);
																	mEpisodeListAdapter
																			.setSelect(episodList
																					.get(current_episod)
																					.getEpisodId());
																	mEpisodeListAdapter
																			.notifyDataSetChanged();
																	startPlayTime = System
																			.currentTimeMillis();
																	restartTimerForUt();
																}
															});
												}
											});
									// The month listener is set by now, so checking the first
									// month builds the list adapter for the default year.
									if (groupMonth.getChildCount() > 0) {
										((RadioButton) groupMonth.getChildAt(0))
												.setChecked(true);
									}

									LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									HorizontalScrollView horizontalScrollViewYear = new HorizontalScrollView(
											MovieDetailActivity.this);
									horizontalScrollViewYear
											.setLayoutParams(layoutParams);
									horizontalScrollViewYear
											.setBackgroundColor(MovieDetailActivity.this.getResources()
													.getColor(R.color.gray));
									horizontalScrollViewYear.addView(groupYear);

									HorizontalScrollView horizontalScrollViewMonth = new HorizontalScrollView(
											MovieDetailActivity.this);
									horizontalScrollViewMonth
											.setLayoutParams(layoutParams);
									horizontalScrollViewMonth
											.addView(groupMonth);

									// The year row sits above the month row, both in horizontal
									// scroll views, with the year row on a gray background.
									movie_ly_episode
											.addView(horizontalScrollViewYear);
									movie_ly_episode
											.addView(horizontalScrollViewMonth);
								} else {
									// Any other series gets one column listing every episode, with
									// the player's current episode (-1 read as 0) selected.
									movie_gv_episode.setNumColumns(1);

									mEpisodeListAdapter = new MovieEpisodeListAdapter(
											MovieDetailActivity.this,
											episodList,
											episodList
													.get(myMediaPlayer.current_episod == -1 ? 0
															: myMediaPlayer.current_episod)
													.getEpisodId());
									movie_gv_episode
											.setAdapter(mEpisodeListAdapter);
									movie_gv_episode
											.setOnItemClickListener(new OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> arg0,
														View arg1,
														int position, long arg3) {
													Log.i("movie_gv_episode ",
															"onItemClick position:"
																	+ position);
													// indexOf returns the first element equal to the
													// tapped entry, which is the tapped position when
													// the entries are distinct.
													int index = episodList
															.indexOf(episodList
																	.get(position));
													myMediaPlayer
															.playerEpisodChanged(index);
													mEpisodeListAdapter
															.setSelect(episodList
																	.get(index)
																	.getEpisodId());
													mEpisodeListAdapter
															.notifyDataSetChanged();
													current_episod = index;
													startPlayTime = System
															.currentTimeMillis();
													restartTimerForUt();
												}
											});
								}
							}
						}

						// Blooper and trailer grids both use TrailerAdapter, and a click on either
						// reloads this page with the tapped item's mediaId.
						ArrayList<Blooper> bloopers = mediaDetail
								.getBlooperList();
						if (bloopers != null && bloopers.size() > 0) {
							movie_ly_trailer.setVisibility(View.VISIBLE);
							TrailerAdapter trailerAdapter = new TrailerAdapter(
									MovieDetailActivity.this, bloopers);
							movie_gv_trailer.setAdapter(trailerAdapter);
							movie_gv_trailer
									.setOnItemClickListener(new OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int position, long arg3) {
											Log.i("movie_gv_trailer ",
													"onItemClick position:"
															+ position);
											Blooper movie = bloopers
													.get(position);
											reloadingData(movie.getMediaId());
										}
									});
						}
						// Declared final so the anonymous click listener can read the same list
						// the adapter was built from.
						final ArrayList<Blooper> trailers = ((ArrayList<Blooper>) mediaDetail
								.getTrailerList());
						if (trailers != null && trailers.size() > 0) {
							movie_ly_preview.setVisibility(View.VISIBLE);
							TrailerAdapter trailerAdapter = new TrailerAdapter(
									MovieDetailActivity.this,
									(ArrayList<Blooper>) mediaDetail
											.getTrailerList());
							movie_gv_preview.setAdapter(trailerAdapter);
							movie_gv_preview
									.setOnItemClickListener(new OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int position, long arg3) {
											Log.i("movie_gv_preview ",
													"onItemClick position:"
															+ position);
											Blooper movie = trailers
													.get(position);
											reloadingData(movie.getMediaId());
										}
									});
						}

						ArrayList<RelevantMedia> relevantMedias = ((ArrayList<RelevantMedia>) mediaDetail
								.getRelevantMediaList());
						// Options shared by the related-title adapters: one placeholder for empty,
						// failed and loading images, memory and disk caching, and RGB_565, which
						// stores 2 bytes per pixel.
						DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(
								R.drawable.poster_bg_homeadv)
								.showImageOnFail(R.drawable.poster_bg_homeadv)
								.showImageOnLoading(R.drawable.poster_bg_homeadv)
								.cacheInMemory(true).cacheOnDisk(true)
								.bitmapConfig(Bitmap.Config.RGB_565)
								.imageScaleType(ImageScaleType.EXACTLY)
								.build();
						if (relevantMedias != null && relevantMedias.size() > 0) {
							LayoutInflater mInflater = LayoutInflater
									.from(MovieDetailActivity.this);
							for (RelevantMedia relevantMedia : relevantMedias) {
								// Only columns with id "VOD_SIMILAR_FILM" and at least one media
								// are shown; each one inflates its own block titled "相关推荐".
								if ("VOD_SIMILAR_FILM".equals(relevantMedia
										.getColumnId())) {
									ArrayList<Media> medias = (ArrayList<Media>) relevantMedia
											.getMedia();
									if (null == medias || medias.size() == 0) {
										continue;
									}
									movie_ly_relative.setVisibility(View.VISIBLE);

									View view = mInflater.inflate(
											R.layout.movie_relative_item_la,
											null);
									TextView first_item_name = (TextView) view
											.findViewById(R.id.first_item_name);
									first_item_name.setText("相关推荐");
									MyGridView first_item_list = (MyGridView) view
											.findViewById(R.id.first_item_list);
									// The layout defaults to 4 and is replaced by the parsed
									// categoryDisplayMode when that is non-empty.
									int displayMode = 4;
									if (!TextUtils
											.isEmpty(mediaDetail
													.getCategoryDisplayMode())) {
										displayMode = Integer
												.parseInt(mediaDetail
														.getCategoryDisplayMode());
									}

									// Mode 2 gives one column through SimpleAdapter, mode 3 two
									// columns and mode 4 three columns. For any other value no
									// adapter is set, but the block and its click listener are
									// still added.
									switch (displayMode) {
									case 2:
										// 列表的形式
										first_item_list.setNumColumns(1);
										SimpleAdapter adapter1 = new SimpleAdapter(
												BaseApplication.getInstance(),
												getDate(medias),
												R.layout.item_vod_sub_2,
												new String[] {
														"image_url",
														"media_name",
														"publish_date",
														"watching_number",
														"duration" },
												new int[] {
														R.id.iv_item_image,
														R.id.tv_item_name,
														R.id.tv_item_update_time,
														R.id.tv_item_watching,
														R.id.tv_item_duration });
										first_item_list.setAdapter(adapter1);
										// The binder loads image views through ImageLoader with
										// the shared options, and hides the duration, watching and
										// update-time views. Returning true tells SimpleAdapter
										// the view is handled.
										adapter1.setViewBinder(new ViewBinder() {

											@Override
											public boolean setViewValue(
													View view,
													Object data,
													String textRepresentation) {
												if (view instanceof ImageView) {
													ImageView iv = (ImageView) view;
													ImageLoader.getInstance()
															.displayImage(
																	data.toString(),
																	iv,
																	options);
													return true;
												} else {
													if (view.getId() == R.id.tv_item_duration) {
														TextView textView = (TextView) view;
														textView.setVisibility(View.GONE);

														return true;
													} else if (view.getId() == R.id.tv_item_watching) {
														TextView textView = (TextView) view;
														textView.setVisibility(View.GONE);
														return true;
													} else if (view.getId() == R.id.tv_item_update_time) {
														TextView textView = (TextView) view;
														textView.setVisibility(View.GONE);
														return true;
													}
												}

												// Returning false for the name view leaves
												// SimpleAdapter to bind its text in the usual way.
												return false;
											}
										});

										break;
									case 3:
										first_item_list.setNumColumns(2);
										VarietyProgramAdapter vadapter = new VarietyProgramAdapter(
												MovieDetailActivity.this, medias, options);
										first_item_list.setAdapter(vadapter);
										break;
									case 4:
										first_item_list.setNumColumns(3);
										first_item_list
												.setHorizontalSpacing(10);
										VerticalRelativeRecommandAdapter adapter = new VerticalRelativeRecommandAdapter(
												MovieDetailActivity.this,
												medias);
										first_item_list.setAdapter(adapter);
										break;
									}
									// A tap maps the grid position straight to this block's medias
									// list and reloads the page for that title.
									first_item_list.setOnItemClickListener(new OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int position, long arg3) {
											Log.i("first_item_list ",
													"onItemClick position:"
															+ position);
											Media movie = medias.get(position);
											reloadingData(movie.getMediaId());
										}
									});
									LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									// Each block gets a 4 dp top margin so stacked recommendation
									// blocks are spaced apart.
									layoutParams.topMargin = DeviceUtil.dip2px(
											MovieDetailActivity.this,4);
									movie_ly_relative.addView(view,
											layoutParams);
								}
							}
						}
					}
				} else {
					// A non-zero rc shows the server's message and closes the page, since there is
					// nothing to display.
					Log.v(TAG, "获取影视详情信息失败" + rm);
					T.showShort(MovieDetailActivity.this, rm);
					progressBar.setVisibility(View.GONE);
					MovieDetailActivity.this.finish();
				}
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				// On a transport error the user gets a toast and the activity finishes rather than
				// staying on the spinner.
				Log.v(TAG, "获取影视详情信息失败" + statusCode);
				T.showShort(MovieDetailActivity.this, "获取影视详情信息失败，请重试");
				progressBar.setVisibility(View.GONE);
				MovieDetailActivity.this.finish();
			}

			@Override
			public void onEnd() {
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each lifecycle callback is forwarded to the player: pause and resume here, restart and
		// stop below, destroy last.
		myMediaPlayer.playerPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		myMediaPlayer.playerResume();
	}

	@Override
	protected void onRestart() {
		// The orientation listener turned off in onStop is turned back on here, matching the pair
		// noted in onCreate.
		myMediaPlayer.playerRestart();
		mOrientationListener.enable();
		super.onRestart();
	}

	@Override
	protected void onStop() {
		myMediaPlayer.playerStop();
		mOrientationListener.disable();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing removes pending mhandler messages and callbacks before the receiver is
		// unregistered and the player is destroyed.
		clearDataAndViews();
		this.unregisterReceiver(myConnectionReceiver);
		myMediaPlayer.playerDestory();
	}

	/**
	 * Dispatches the numbered codes the player and receiver post. 301 and 302 sync the episode
	 * adapters to the player's current index; 303 opens the episode dialog; 304 and 306 force
	 * portrait or landscape; 305 finishes; 307 opens FreeTrafficActivity.
	 */
	private void manageHandlerMessage(Message msg) {
		switch (msg.what) {
		// Moves the highlight in whichever episode adapters exist to the player's current_episod.
		case 301:
			if (null != episodeAdapter) {
				episodeAdapter.setEpisod_index(myMediaPlayer.current_episod);
				episodeAdapter.notifyDataSetChanged();
			}
			if (null != mEpisodeListAdapter) {
				mEpisodeListAdapter.setSelect(episodList
						.get(myMediaPlayer.current_episod).getEpisodId());
				mEpisodeListAdapter.notifyDataSetChanged();
			}
			break;
		// Runs only when the player reports no error: if episodes remain, the adapters are synced
		// and a next-episode tip is shown; otherwise the page moves to a related title.
		case 302:
			if (null != myMediaPlayer && !myMediaPlayer.isError) {
				// 判断是否需要自动播放下一集
				if (myMediaPlayer.current_episod < episodList.size() - 1) {
					if (null != episodeAdapter) {
						episodeAdapter.setEpisod_index(myMediaPlayer.current_episod);
						episodeAdapter.notifyDataSetChanged();
					}
					if (null != mEpisodeListAdapter) {
						mEpisodeListAdapter.setSelect(episodList
								.get(myMediaPlayer.current_episod).getEpisodId());
						mEpisodeListAdapter.notifyDataSetChanged();
					}
					// The tip shows the title name and current_episod + 1, so for player index 4
					// it reads "...-5".
					String nextTip = "接下来为您播放 " + mediaDetail.getMediaName()
							+ "-" + (myMediaPlayer.current_episod + 1);
					Log.i(TAG, "current_episod:" + current_episod);
					myMediaPlayer.showNextProgram(nextTip);
				} else {
					// A landscape player goes back to portrait before the page switches to another
					// title.
					if (myMediaPlayer.screenOriatation) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					// The next title is the first media of the first related column; if there is
					// none, an empty Media is used and only its name and id are read.
					Media movie = new Media();
					ArrayList<RelevantMedia> relevantMedias = ((ArrayList<RelevantMedia>) mediaDetail
							.getRelevantMediaList());
					if (null != relevantMedias && relevantMedias.size() > 0) {
						if (null != relevantMedias.get(0).getMedia()
								&& relevantMedias.get(0).getMedia().size() > 0) {
							movie = relevantMedias.get(0).getMedia().get(0);
						}
					}
					String nextTip = "接下来为您播放 " + movie.getMediaName();
					myMediaPlayer.showNextProgram(nextTip);
					// The reload is posted through mhandler after 2000 ms, so the "next"
					// tip is visible before the page switches.
					final Media finalMovie = movie;
					mhandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							reloadingData(finalMovie.getMediaId());
						}
					}, 2000);
				}
			}
			break;
		// The dialog is built or refreshed from the current mediaDetail and episodList each time
		// this message arrives.
		case 303:
			showEpisodeSelectLayout(true);
			break;
		case 304:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 305:
			finish();
			break;
		case 306:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 307:
			Intent intent = new Intent(this,FreeTrafficActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Back does nothing while the player is locked, leaves landscape before it finishes, and
	 * closes the page only in portrait. In landscape the volume keys drive the player's own volume
	 * slide; every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDownHandler = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (myMediaPlayer.isLock) {
			} else {
				if (myMediaPlayer.screenOriatation) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					finish();
				}
			}
		} else if (myMediaPlayer.screenOriatation && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			// Shows the controls, steps volume down one unit and hides the progress layout 2
			// seconds later; returning true keeps the key from its default handling.
			myMediaPlayer.uiShowControlLayout(true);
			myMediaPlayer.onVolumeSlide(-1);
			mhandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					myMediaPlayer.player_layout_progress
							.setVisibility(View.GONE);
				}
			}, 2000);
			isKeyDownHandler = true;
		} else if (myMediaPlayer.screenOriatation && (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
			myMediaPlayer.uiShowControlLayout(true);
			myMediaPlayer.onVolumeSlide(1);
			mhandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					myMediaPlayer.player_layout_progress
							.setVisibility(View.GONE);
				}
			}, 2000);
			isKeyDownHandler = true;
		} else {
			// Portrait volume keys and any other key fall through here, so the system handles them
			// as usual.
			isKeyDownHandler = super.onKeyDown(keyCode, event);
		}
		return isKeyDownHandler;
	}

	/**
	 * Landscape makes the window fullscreen and the video area fill the screen. Portrait clears
	 * the fullscreen and no-limits flags and gives the video area a fixed 202.5 dp height. The
	 * player is told the new orientation in both cases.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			myMediaPlayer.screenOriatation = true;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			video_layout.setLayoutParams(layoutParams);
		} else {
			// The fullscreen bit is cleared on the attributes directly before the no-limits flag
			// is cleared as well.
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			myMediaPlayer.screenOriatation = false;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					DeviceUtil.dip2px(MovieDetailActivity.this, 202.5f));
			video_layout.setLayoutParams(layoutParams);
		}
		// The player's screenOriatation flag is set above, before it is asked to resize the video
		// view.
		myMediaPlayer.uiChangeVideoViewSize(newConfig.orientation);
	}

	/**
	 * Builds the rotation listener and turns it on; onStop and onRestart turn it off and on again.
	 */
	private final void startOrientationEListener() {
		mOrientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int rotation) {
				// set screen orientation
				int currentRegion = 0;
				// Rotation in degrees maps to a band: 61-119 gives 1, 151-209 gives 2 and 241-299
				// gives 3. Below 30, above 330, the unknown value -1 and the gaps between bands
				// all give 0; for example 90 gives 1 and 45 gives 0.
				if (rotation >= 30 && rotation <= 330) {
					if (rotation > 60 && rotation < 120) {
						currentRegion = 1; // landscape - right
					} else if (rotation > 150 && rotation < 210) {
						currentRegion = 2; // portrait - inverse
					} else if (rotation > 240 && rotation < 300) {
						currentRegion = 3; // landscape - left
					}
				}

				// While the player is locked and the sensor is in charge, band 3 pins landscape
				// and every other band, including 0, pins reverse landscape.
				if ((myMediaPlayer.isLock)
						&& (MovieDetailActivity.this.getRequestedOrientation()) == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
					if (currentRegion == 3) {
						MovieDetailActivity.this.setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else {
						MovieDetailActivity.this
								.setRequestedOrientation(
										ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					}

				} else if ((!myMediaPlayer.isLock)&& (lastRegion != currentRegion)
						&& (MovieDetailActivity.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR)) {
					// Unlocked, a band change hands orientation back to the sensor, which undoes a
					// fixed orientation set by the lock or by messages 304 and 306.
					MovieDetailActivity.this
							.setRequestedOrientation(
									ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
				// The band is saved every time, so the unlocked branch fires only on a real
				// change.
				lastRegion = currentRegion;
			}
		};
		mOrientationListener.enable();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isTouchHandler = false;
		// The player's gesture detector sees each event first; if it consumes the event nothing
		// below runs.
		if (myMediaPlayer.mGestureDetector.onTouchEvent(event))
			return true;
		// 处理手势结束
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// When the gesture state is 1002 on release, the video seeks to mDragPos, both
			// seekbars and last_position move to it and the drag position is cleared. The state is
			// then set back to 1000 whatever it was.
			if (myMediaPlayer.mCurrentGesture == 1002) {
				myMediaPlayer.player_video.seekTo(myMediaPlayer.mDragPos);
				myMediaPlayer.last_position = myMediaPlayer.mDragPos;
				myMediaPlayer.play_seekbar.setProgress(myMediaPlayer.mDragPos);
				myMediaPlayer.small_play_seekbar.setProgress(myMediaPlayer.mDragPos);
				myMediaPlayer.dataClearDragPos();
			}
			myMediaPlayer.mCurrentGesture = 1000;
		}
		// In portrait each release toggles the controls: hidden if the small control is showing,
		// otherwise the small layout is shown.
		if (!myMediaPlayer.screenOriatation && event.getAction() == MotionEvent.ACTION_UP) {
			if (myMediaPlayer.conditionIsSmallControlShow()) {
				myMediaPlayer.uiShowControlLayout(false);
			} else {
				myMediaPlayer.uiShowSmallLayout();
			}
		}
		// 延时隐藏滑动提示和进度
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Each release hides the slide hint and progress layouts 2 seconds later, through
			// mhandler so clearDataAndViews can cancel it.
			mhandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					myMediaPlayer.player_layout_slide_video
							.setVisibility(View.GONE);
					myMediaPlayer.player_layout_progress
							.setVisibility(View.GONE);
				}
			}, 2000);
		}
		isTouchHandler = super.onTouchEvent(event);
		return isTouchHandler;
	}

	// 根据数据集合设置值
	private List<Map<String, Object>> getDate(ArrayList<Media> mList) {
		// Turns related medias into one map per item for the mode-2 SimpleAdapter; the keys match
		// its from array, with "mediaId" stored as well.
		List<Map<String, Object>> map_list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mList.size(); i++) {
			Media media = mList.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			// With no posters the image URL stays "", and ImageLoader then shows the empty-URI
			// placeholder set in the options.
			String image_url = "";
			if (null != media.getPosterList() && media.getPosterList().size() > 0) {
				image_url = media.getPosterList().get(0).getPosterPicUrl();
			}
			String media_name = media.getMediaName();
			// The update label is the raw updateTime followed by "更新", and the play count has the
			// "播放次数：" label in front.
			String publish_date = media.getUpdateTime() + "更新";
			String watching_number = "播放次数：" + media.getWatchingNumber();
			String duration = media.getLastEpisodTip();
			String mediaID = media.getMediaId();

			map.put("image_url", image_url);
			map.put("media_name", media_name);
			map.put("publish_date", publish_date);
			map.put("watching_number", watching_number);
			map.put("duration", duration);
			map.put("mediaId", mediaID);
			map_list.add(map);
		}
		return map_list;
	}

	// 影片投票
	private void voteMedia(final String voteValue) {
		// Sends the vote for mediaId. On rc 0 the matching icon turns blue, its count text is
		// parsed, incremented and written back, and the icon plays the shared animation. The
		// server message is shown on every success response.
		ServerProxy.voteMedia(mediaId, voteValue, new OnHttpResponseListener() {

			@Override
			public void onSuccess(HooHttpResponse response) {
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				if (rc == 0) {
					// "1" updates suitwatch and any other value updates homelineness; onClick
					// sends only "1" or "2".
					if ("1".equals(voteValue)) {
						movie_iv_suitwatch
								.setImageResource(R.drawable.movie_suitwatch_blue_ico);
						// The count comes from the TextView itself, which was filled from getLike
						// or getDisLike, so its text must be an integer; "12" becomes "13".
						int vote = Integer.parseInt(movie_tv_suitwatch.getText()
								.toString());
						vote++;
						movie_tv_suitwatch
								.setText(String.format(Locale.CHINA, "%d", vote));
						movie_iv_suitwatch.startAnimation(animation);
					} else {
						movie_iv_homelineness
								.setImageResource(R.drawable.movie_homelineness_blue_ico);
						int vote = Integer.parseInt(movie_tv_homelineness
								.getText().toString());
						vote++;
						movie_tv_homelineness
								.setText(String.format(Locale.CHINA, "%d", vote));
						movie_iv_homelineness.startAnimation(animation);
					}
				}
				T.showShort(getApplicationContext(), rm);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				// On a transport error only a retry toast is shown, and the icons and counts stay
				// as they were.
				T.showShort(MovieDetailActivity.this,
						"投票失败，请重试");
			}

			@Override
			public void onEnd() {
			}
		});
	}

	/**
	 * The episode dialog is created once, on the first show, and reused; each show refreshes its
	 * contents.
	 */
	private Dialog episode_select_dialog;

	/**
	 * isShow true fills and shows the side dialog over the player, and false dismisses it if it
	 * exists.
	 */
	private void showEpisodeSelectLayout(boolean isShow) {
		if (isShow) {
			if (null == episode_select_dialog) {
				episode_select_dialog = new Dialog(this, R.style.PlayerDialog);
				episode_select_dialog.setContentView(R.layout.episode_select_dialog);
				episode_select_dialog.setCancelable(true);
				Window window = episode_select_dialog.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				// The window is full height, as wide as its content and pinned to the end edge,
				// with the player dialog animation.
				params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				params.height = LinearLayout.LayoutParams.MATCH_PARENT;
				params.gravity = Gravity.END;
				window.setAttributes(params);
				window.setWindowAnimations(R.style.playerDialogAnim);
			}

			final GridView episode_select_grid = (GridView)episode_select_dialog.findViewById(R.id.episode_select_grid);
			ListView movie_episode_list = (ListView) episode_select_dialog.findViewById(R.id.movie_episode_list);
			// "SERIES" titles use the vertical list of all episodes; every other series uses the
			// paged grid, with the same 20-per-tab split as the inline DRAMA picker.
			if ("SERIES".equals(mediaDetail.series)) {
				episode_select_grid.setVisibility(View.GONE);
				movie_episode_list.setVisibility(View.VISIBLE);

				// Position 0 and true are passed for the list form, and the player's
				// current_episod is highlighted.
				final EpisodeSelectAdapter episodeSelectAdapter = new EpisodeSelectAdapter(
						MovieDetailActivity.this, episodList, 0, true, myMediaPlayer.mEventHandler);
				episodeSelectAdapter.setCurrent_position(myMediaPlayer.current_episod);
				movie_episode_list.setAdapter(episodeSelectAdapter);
				movie_episode_list.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
						Log.i("movie_episode_list ", "onItemClick position:"+ position);
						// A tap sets the player's index, resets last_position to 0 so the episode
						// starts from the beginning, and authorises that episode. The activity's
						// own current_episod and start time are updated for reporting.
						myMediaPlayer.current_episod = position;
						myMediaPlayer.last_position = 0;
						myMediaPlayer.uiContentAuthorize(myMediaPlayer.current_episod, mediaDetail);
						episodeSelectAdapter.setCurrent_position(myMediaPlayer.current_episod);
						episodeSelectAdapter.notifyDataSetChanged();
						current_episod = position;
						startPlayTime = System.currentTimeMillis();
						restartTimerForUt();
					}
				});
			} else {
				episode_select_grid.setVisibility(View.VISIBLE);
				movie_episode_list.setVisibility(View.GONE);
				LinearLayout episode_ly_select = (LinearLayout) episode_select_dialog.findViewById(R.id.episode_ly_select);
				RadioGroup group = new RadioGroup(MovieDetailActivity.this);
				group.setOrientation(LinearLayout.HORIZONTAL);
				int size = episodList.size();
				// Same split as the inline picker: 45 episodes give tabs 1-20, 21-40 and 41-45,
				// and a multiple of 20 skips the empty last tab.
				int page = size / 20;
				for (int i = 0; i <= page; i++) {
					int start = i * 20 + 1;
					int end = i * 20 + 20;
					ArrayList<Episod> episods = new ArrayList<Episod>();
					RadioButton button = new RadioButton(MovieDetailActivity.this);
					if (i == page) {
						if (size % 20 == 0) {
							continue;
						}
						button.setText(String.format(Locale.CHINA, "%d-%d",start, size));
						for (int j = 0; j < size % 20; j++) {
							episods.add(episodList.get((start - 1) + j));
						}
						button.setTag(episods);
					} else {
						button.setText(String.format(Locale.CHINA, "%d-%d",start, end));
						for (int j = 0; j < 20; j++) {
							episods.add(episodList.get((start - 1) + j));
						}
						button.setTag(episods);
					}

					button.setId(i);
					button.setPadding(DeviceUtil.dip2px(MovieDetailActivity.this, 10),DeviceUtil.dip2px(MovieDetailActivity.this, 10),DeviceUtil.dip2px(MovieDetailActivity.this, 10),DeviceUtil.dip2px(MovieDetailActivity.this, 10));
					button.setGravity(Gravity.CENTER);
					button.setTextSize(13);
					Resources resource = (Resources) getBaseContext().getResources();
					ColorStateList csl = resource.getColorStateList(R.color.check_color_green_selector);
					button.setTextColor(csl);
					button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));// 去除单选样式
					group.addView(button);
				}
				group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						RadioButton radioButton = (RadioButton) arg0.findViewById(arg1);
						int page = radioButton.getId();
						EpisodeSelectAdapter episodeSelectAdapter = new EpisodeSelectAdapter(MovieDetailActivity.this,(ArrayList<Episod>) radioButton.getTag(),
								page, false, myMediaPlayer.mEventHandler);
						episodeSelectAdapter.setCurrent_position(myMediaPlayer.current_episod);
						episode_select_grid.setAdapter(episodeSelectAdapter);
					}
				});

				// The holder is emptied first, so reopening the dialog replaces the previous tab
				// row instead of adding another.
				episode_ly_select.removeAllViews();
				episode_ly_select.addView(group);
				((RadioButton) group.getChildAt(0)).setChecked(true);
			}
			// After the dialog is shown the player's control layout is hidden so it does not sit
			// under the dialog.
			episode_select_dialog.show();
			myMediaPlayer.uiShowControlLayout(false);
			episode_select_dialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
				}
			});
		} else {
			if (null != episode_select_dialog) {
				episode_select_dialog.dismiss();
			}
		}
	}

	/**
	 * Handles the five icons registered in initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Collecting toggles local storage and isCollect together, updates the icon and toast, and
		// plays the shared scale animation in both directions.
		case R.id.movie_iv_collect:
			if (!isCollect) {
				StorageUtil.addMyFavor(MovieDetailActivity.this, mediaDetail);
				movie_iv_collect.setImageResource(R.drawable.movie_collected_ico);
				T.showShort(MovieDetailActivity.this, "节目已收藏");
				isCollect = true;
			} else {
				StorageUtil.deleteMyfavor(MovieDetailActivity.this, mediaDetail.getMediaId());
				movie_iv_collect.setImageResource(R.drawable.movie_no_collect_ico);
				T.showShort(MovieDetailActivity.this, "收藏已取消");
				isCollect = false;
			}
			movie_iv_collect.startAnimation(animation);
			break;
		case R.id.movie_iv_share:
			// Share reads posters, episode lists and share fields from mediaDetail; any exception
			// in this block, for example when mediaDetail is null, becomes a "分享失败" toast instead
			// of a crash.
			try {
				// The player's index wins over the stored one unless it is -1, so the shared link
				// points at the episode being played.
				if (myMediaPlayer.current_episod != -1) {
					current_episod = myMediaPlayer.current_episod;
				}
				String posterUrl = "";
				// Empty share title, info or picture fall back to the media name, the description
				// and the first poster URL, in that order.
				if (mediaDetail.getPosterList().get(0) != null) {
					posterUrl = mediaDetail.getPosterList().get(0).getPosterPicUrl();
				}
				String shareTitle;
				if (TextUtils.isEmpty(mediaDetail.getShareTitle())) {
					shareTitle = mediaDetail.getMediaName();
				} else {
					shareTitle = mediaDetail.getShareTitle();
				}
				String getShareInfo;
				if (TextUtils.isEmpty(mediaDetail.getShareInfo())) {
					getShareInfo = mediaDetail.getDescription();
				} else {
					getShareInfo = mediaDetail.getShareInfo();
				}
				String s = TextUtils.isEmpty(mediaDetail.getSharePic()) ? posterUrl
						: mediaDetail.getSharePic();
				// The share link carries the media id and the episode id at current_episod.
				String shareUrl = "http://www.video-share.example/download/fx/index.html?mediaId="+ mediaDetail.getMediaId()+ "&episodId="+ mediaDetail.getEpisodList().get(current_episod).getEpisodId();
				shareDialog.show(shareTitle, getShareInfo, s, shareUrl, "1",mediaDetail.getColumnIptvCode(), mediaDetail.getMediaId(),mediaDetail.getMediaName());
			} catch (Exception e) {
				e.printStackTrace();
				T.showShort(MovieDetailActivity.this, "分享失败，请重试");
			}
			break;
		case R.id.movie_iv_show_hide:
			// isShown decides the direction: a visible description collapses together with the
			// movie rows, and a hidden one expands, with the movie rows shown again only for MOVIE
			// titles.
			if (movie_tv_des.isShown()) {
				movie_tv_des.setVisibility(View.GONE);
				movie_ly_movie_content.setVisibility(View.GONE);
				movie_iv_show_hide.setImageResource(R.drawable.arrow_down_ico);
			} else {
				movie_tv_des.setVisibility(View.VISIBLE);
				if (null != mediaDetail && "MOVIE".equals(mediaDetail.getAssetType())) {
					movie_ly_movie_content.setVisibility(View.VISIBLE);
				}
				movie_iv_show_hide.setImageResource(R.drawable.arrow_up_ico);
			}
			break;
		// The two vote icons differ only in the value sent: "1" for suitwatch and "2" for
		// homelineness.
		case R.id.movie_iv_suitwatch:
			voteMedia("1");
			break;
		case R.id.movie_iv_homelineness:
			voteMedia("2");
			break;
		}
	}
	
	/**
	 * Adds the play report to the base report when mPageType is 4, which onCreate sets, sending
	 * the media id, start time, episode index and the player's current position in milliseconds,
	 * all as strings.
	 */
	@Override
	protected void reportForUT() {
		super.reportForUT();
		if (mPageType == 4) {
			ReportUTUtil.reportVodPlayinggPage(mPageId, mPageName,mediaId,
					startPlayTime + "", current_episod + "",
					myMediaPlayer.player_video.getCurrentPositionInMsec() + "");
		}
	}
}
