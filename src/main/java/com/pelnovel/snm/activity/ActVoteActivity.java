/*
 * Shows an activity's landing page: poster, description, rules, remaining tickets, and the first
 * four works of both the current and past periods. Loading is a chain through mHandler. onCreate
 * requests the details, handled as 1000; that step asks for the ticket count (1002), which asks
 * for current works (1004), which in turn asks for past works (1006). Only at 1006 is everything
 * drawn and the scroll view shown in place of the progress bar. Pull-down restarts the chain from
 * the details request. Vote results 1008/1009 update the current-period grid, and onDestroy drops
 * any queued messages.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelnovel.snm.model.Media;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.RelativeMediaAdapter;
import com.pelnovel.snm.logic.LogicAct;
import com.pelnovel.snm.model.ActVoteResult;
import com.pelnovel.snm.model.ActivityInfo;
import com.pelnovel.snm.utils.ImageUtils;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.MyGridView;
import com.pelnovel.snm.view.ShareDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 活动投票
 * 
 */
public class ActVoteActivity extends Activity implements View.OnClickListener {

	private LinearLayout ly_act_vote_return;// 返回

	private TextView tv_act_vote_title;// 活动名称

	private PullToRefreshScrollView scv_act_vote_content;// 主scrlloview

	private ImageView img_top_pic;// 顶部图片

	private TextView tv_act_vote_num;// 票数

	private TextView tv_act_summary_text;// 活动简介

	private LinearLayout ly_act_current_more;// 本期活动点击更多

	private MyGridView gv_act_current;// 本期活动列表

	private LinearLayout ly_act_last_more;// 往期活动点击更多

	private MyGridView gv_act_last;// 往期活动列表

	private LinearLayout ly_act_vote_more;// 主视图底点击更多

	private TextView tv_act_detail_text;// 活动规则

	private ActivityInfo activityBean;// 活动信息

	private ArrayList<Media> currentFilms;// 本期作品列表

	private ArrayList<Media> lastFilms;// 往期作品列表

	private RelativeMediaAdapter adapter;

	private RelativeLayout progressbar_loading;

	private ActivityInfo voteNum;

	/**
	 * handler 处理请求完成的数据，并刷新界面
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each step stores its result and then issues the next request, so by 1006 the fields
			// activityBean, voteNum, currentFilms and lastFilms have all been set in that order.
			case 1000:
				// 设置活动信息
				activityBean = (ActivityInfo) msg.obj;
				LogicAct.getVoteNumber(actId, mHandler, ActVoteActivity.this);
				break;
			case 1002:
				// 获取票数
				voteNum = (ActivityInfo) msg.obj;
				// "0" and "4" are the start index and count, so only the first four current works
				// are fetched, with true selecting the current period.
				LogicAct.getActFilms(true, actId, mHandler,
						ActVoteActivity.this, "0", "4");
				break;
			case 1004:
				// 获取本期作品列表
				currentFilms = (ArrayList<Media>) msg.obj;
				LogicAct.getActFilms(false, actId, mHandler,
						ActVoteActivity.this, "0", "4");
				break;
			// Drawing waits for this last step, because setActivityContent, setActivityTicketNum
			// and both list setups read the fields set by the earlier steps.
			case 1006:
				// 往期作品列表
				lastFilms = (ArrayList<Media>) msg.obj;
				// 设置界面内容
				setActivityContent();
				// 设置活动剩余票数
				setActivityTicketNum();
				initCurrentList();
				initLastList();
				scv_act_vote_content.setVisibility(View.VISIBLE);
				progressbar_loading.setVisibility(View.GONE);
				// Called only after the whole chain, so a pull-down indicator stays until the page
				// is redrawn.
				scv_act_vote_content.onRefreshComplete();
				break;
			// Searches only currentFilms and uses the adapter field, which initCurrentList sets to
			// the current-period grid's adapter.
			case 1008:
				// 投票
				try {
					T.showShort(ActVoteActivity.this, "投票成功");
					ActVoteResult bean = (ActVoteResult) msg.obj;
					for (int i = 0; i < currentFilms.size(); i++) {
						if (currentFilms.get(i).getMediaId()
								.equals(adapter.getCurrentMediaId())) {
							((TextView) gv_act_current.getChildAt(i)
									.findViewById(R.id.media_tv_ticketNum))
									.setText(bean.getMediaTotalTickets());
							((ImageView) gv_act_current.getChildAt(i)
									.findViewById(R.id.media_iv_vote))
									.setImageResource(R.drawable.ico_btn_vote_blue);
						}

					}
					// The header shows remaining/total tickets taken from the vote result.
					tv_act_vote_num.setText(bean.getRestTickets() + "/"
							+ bean.getTotalTickets());
				} catch (Exception e) {
				}
				break;
			// On failure only the vote icon of the matching current-period row is reset.
			case 1009:
				// 投票失败
				try {
					for (int i = 0; i < currentFilms.size(); i++) {
						if (currentFilms.get(i).getMediaId()
								.equals(adapter.getCurrentMediaId())) {
							((ImageView) gv_act_current.getChildAt(i)
									.findViewById(R.id.media_iv_vote))
									.setImageResource(R.drawable.ico_btn_vote_blue);
						}
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}

	};

	private String actId;

	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_act_vote);
		// actId is read with getSerializable, while ActMediaListActivity receives it through
		// putExtra and reads it with getStringExtra.
		actId = (String) getIntent().getExtras().getSerializable("actId");
		initView();
		initData();
		initListener();
		// This request starts the loading chain. The content stays hidden until case 1006.
		LogicAct.getActDetail(actId, mHandler, ActVoteActivity.this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// One placeholder is used for an empty URI, a failed load and loading in progress. RGB_565
		// uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.poster_bg_homeadv) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.poster_bg_homeadv) // 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnLoading(R.drawable.poster_bg_homeadv) // 设置图片在下载期间显示的图片
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)
				// 设置下载的图片是否缓存在SD卡中
				.build();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ly_act_vote_return = (LinearLayout) findViewById(R.id.ly_act_vote_return);
		tv_act_vote_title = (TextView) findViewById(R.id.tv_act_vote_title);
		img_top_pic = (ImageView) findViewById(R.id.img_top_pic);
		tv_act_vote_num = (TextView) findViewById(R.id.tv_act_vote_num);
		tv_act_summary_text = (TextView) findViewById(R.id.tv_act_summary_text);

		ly_act_current_more = (LinearLayout) findViewById(R.id.ly_act_current_more);
		gv_act_current = (MyGridView) findViewById(R.id.gv_act_current);

		ly_act_last_more = (LinearLayout) findViewById(R.id.ly_act_last_more);
		gv_act_last = (MyGridView) findViewById(R.id.gv_act_last);

		tv_act_detail_text = (TextView) findViewById(R.id.tv_act_detail_text);

		ly_act_vote_more = (LinearLayout) findViewById(R.id.ly_act_vote_more);

		// 主滚动视图
		scv_act_vote_content = (PullToRefreshScrollView) findViewById(R.id.scv_act_vote_content);
		// Hidden until case 1006 shows it and hides progressbar_loading.
		scv_act_vote_content.setVisibility(View.GONE);
		progressbar_loading = (RelativeLayout) findViewById(R.id.progressbar_loading);
		// Pull-down only. Each refresh re-runs all four requests, starting from getActDetail.
		scv_act_vote_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scv_act_vote_content
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						LogicAct.getActDetail(actId, mHandler,
								ActVoteActivity.this);
					}
				});
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		ly_act_vote_return.setOnClickListener(this);
		ly_act_current_more.setOnClickListener(this);
		ly_act_last_more.setOnClickListener(this);
		ly_act_vote_more.setOnClickListener(this);

		gv_act_current.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 封面
				Intent intent = new Intent();
				intent.setClass(ActVoteActivity.this, MediaDetailActivity.class);
				intent.putExtra("mediaId", currentFilms.get(position)
						.getMediaId());
				intent.putExtra("actId", actId);
				// The grids get adapters only in case 1006, after activityBean was set at 1000, so
				// the title is available by the time an item can be clicked.
				intent.putExtra("title", activityBean.getTitle());
				startActivity(intent);
			}
		});
		gv_act_last.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 封面
				Intent intent = new Intent();
				intent.setClass(ActVoteActivity.this, MediaDetailActivity.class);
				intent.putExtra("mediaId", lastFilms.get(position).getMediaId());
				intent.putExtra("actId", actId);
				intent.putExtra("title", activityBean.getTitle());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops all queued messages and callbacks for this handler when the screen is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 设置界面数据
	 */
	private void setActivityContent() {
		tv_act_vote_title.setText(activityBean.getTitle());
		tv_act_summary_text.setText(activityBean.getDesc());
		tv_act_detail_text.setText(activityBean.getRules());
		String pic = ImageUtils.picUrl(activityBean.getPosterUrl(), null);
		ImageLoader.getInstance().displayImage(pic, img_top_pic, options);
	}

	/**
	 * 设置票数
	 */
	private void setActivityTicketNum() {
		tv_act_vote_num.setText(voteNum.getRestTickets() + "/"
				+ voteNum.getTotalTickets());
	}

	/**
	 * 初始化本期作品
	 */
	private void initCurrentList() {
		// Kept in the field so cases 1008/1009 can read getCurrentMediaId. A new adapter is made
		// on every load, including each pull-down.
		adapter = new RelativeMediaAdapter(ActVoteActivity.this, null,
				mHandler, actId);
		adapter.setMedias(currentFilms);
		gv_act_current.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化往期作品
	 */
	private void initLastList() {
		// This is a local variable, so the adapter field keeps pointing at the current-period
		// grid's adapter.
		RelativeMediaAdapter adapter = new RelativeMediaAdapter(
				ActVoteActivity.this, null, mHandler, actId);
		adapter.setMedias(lastFilms);
		gv_act_last.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Back is handled before the null check, so it works while the page is still loading.
		if (v.getId() == R.id.ly_act_vote_return) {
			finish();
			return;
		}
		// Every other click is ignored until step 1000 has delivered activityBean.
		if (activityBean != null) {
			switch (v.getId()) {
			case R.id.ly_act_vote_return:
				finish();
				break;
			case R.id.ly_act_vote_more:
				// 分享对话框
				ShareDialog shareDialog = new ShareDialog(ActVoteActivity.this);
				// The share dialog gets a fixed title and text, plus the poster and share URLs
				// from activityBean.
				shareDialog
						.creatShareDialog("传奇故事 由你来赞", "粤TV携手广外微电影大赛 带你见证传奇",
								activityBean.getPosterUrl(),
								activityBean.getShareUrl());
				break;
			case R.id.ly_act_current_more:
				// 本期更多
				intent.setClass(ActVoteActivity.this,
						ActMediaListActivity.class);
				intent.putExtra("title", activityBean.getTitle());
				// true opens the list screen for the current period, and the past-period branch
				// below passes false.
				intent.putExtra("currentFlag", true);
				intent.putExtra("actId", actId);
				startActivity(intent);
				break;
			case R.id.ly_act_last_more:
				// 往期更多
				intent.setClass(ActVoteActivity.this,
						ActMediaListActivity.class);
				intent.putExtra("title", activityBean.getTitle());
				intent.putExtra("currentFlag", false);
				intent.putExtra("actId", actId);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
}
