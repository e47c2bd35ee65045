/*
 * Shows one activity's works as a paged grid, for either the current or a past period as chosen by
 * the "currentFlag" extra. onCreate reads the extras and sets paging to start at 0 with 20 items
 * per page. It then builds the views, with a RelativeMediaAdapter that is given mHandler, and asks
 * LogicAct.getActFilms for the first page. Replies arrive as messages on mHandler: 1004 and 1006
 * add a page to mediaList and redraw, 1004 also asks for the ticket count that 1002 shows, and
 * 1008/1009 update the voted row. Pull-down resets startNum to 0, and pull-up advances it by
 * pageSize while neither lastFlag nor loadingFlag is set.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.MyGridView;

import java.util.ArrayList;

/**
 * 活动作品列表
 * 
 */
public class ActMediaListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private LinearLayout ly_act_media_list_return;// 返回

	private TextView tv_act_media_list_title;// 标题

	private PullToRefreshScrollView pull_scroll_act_media_list;// 滑动view

	private MyGridView gv_act_media_list;// 作品列表

	private boolean currentFlag;// true本期 false往期

	private String title;// 活动名称

	private LinearLayout ly_header_lv_media_list;// headerview

	private ImageView img_header_lv_media_list;// 本期 往期图标

	private TextView tv_header_lv_media_list_num;// 可用票数

	private String actId;

	private ArrayList<Media> medias;

	private int startNum;// 请求列表数据的起始条数

	private int pageSize;// 请求列表数据的每页条数

	private ArrayList<Media> mediaList;// 作品列表

	private boolean lastFlag;// 是否加载到最后一页 true 最后一页 false 不是最后一页

	private boolean loadingFlag;// 下啦加载的过程中是否能继续下拉 true 不能继续下拉 false
								// 能继续下拉

	private RelativeMediaAdapter adapter;

	// headerview
	private View header_lv_media_list;

	/**
	 * handler处理
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1006:
				// 获取往期数据
				medias = (ArrayList<Media>) msg.obj;
				// Appends rather than replaces, because pull-up pages accumulate. The first page,
				// as after a pull-down refresh, empties mediaList when it arrives.
				if (startNum == 0) {
					mediaList.clear();
				}
				mediaList.addAll(medias);
				// A full page means more may follow: with pageSize 20, a page of 20 items keeps
				// lastFlag false, while a page of 7 sets it true and stops further pull-up loads.
				if (medias.size() == pageSize) {
					lastFlag = false;
				} else {
					lastFlag = true;
				}
				// Clearing loadingFlag lets pull-up loading run again, which onRefresh blocks
				// while a request is pending.
				loadingFlag = false;
				initMediaList();
				break;
			case 1002:
				// 活动票数信息，获取剩余的票数
				voteNum = (ActivityInfo) msg.obj;
				tv_header_lv_media_list_num.setText(voteNum.getRestTickets()
						+ "/" + voteNum.getTotalTickets());
				break;
			// Uses the same paging as 1006, but only this branch also asks LogicAct.getVoteNumber
			// for the remaining tickets, which case 1002 writes into the header.
			case 1004:
				medias = (ArrayList<Media>) msg.obj;
				if (startNum == 0) {
					mediaList.clear();
				}
				mediaList.addAll(medias);
				if (medias.size() == pageSize) {
					lastFlag = false;
				} else {
					lastFlag = true;
				}
				loadingFlag = false;
				initMediaList();
				// 获取本期剩余票数
				LogicAct.getVoteNumber(actId, mHandler, ActMediaListActivity.this);
				break;
			case 1008:
				// 投票
				try {
					// The toast is shown before the row and header updates, and any exception from
					// those updates is logged here.
					T.showShort(ActMediaListActivity.this, "投票成功");
					ActVoteResult bean = (ActVoteResult) msg.obj;
					// Finds the row whose media id equals the adapter's current media id, then
					// updates the grid child at that same index with the new total and the vote
					// icon.
					for (int i = 0; i < mediaList.size(); i++) {
						if (mediaList.get(i).getMediaId()
								.equals(adapter.getCurrentMediaId())) {
							((TextView) gv_act_media_list.getChildAt(i)
									.findViewById(R.id.media_tv_ticketNum))
									.setText(bean.getMediaTotalTickets());
							((ImageView) gv_act_media_list.getChildAt(i)
									.findViewById(R.id.media_iv_vote))
									.setImageResource(R.drawable.ico_btn_vote_blue);
						}

					}
					tv_header_lv_media_list_num.setText(bean.getRestTickets()
							+ "/" + bean.getTotalTickets());
				} catch (Exception e) {
					Log.e("ActMediaListActivity", "vote result update failed", e);
				}
				break;
			// On failure only the vote icon of the matching row is reset, ticket counts stay as
			// they were, and any exception is ignored.
			case 1009:
				try {
					// 投票失败
					for (int i = 0; i < mediaList.size(); i++) {
						if (mediaList.get(i).getMediaId()
								.equals(adapter.getCurrentMediaId())) {
							((ImageView) gv_act_media_list.getChildAt(i)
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

	/**
	 * Last ticket info received in case 1002.
	 */
	protected ActivityInfo voteNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_act_media_list);
		// Order matters: initView reads title, currentFlag and actId, and getMediaList needs
		// startNum and pageSize. mediaList must also exist before the handler appends to it.
		getIntentData();
		initData();
		initView();
		initListener();
		getMediaList();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		startNum = 0;
		// pageSize is used both as the request size and as the full-page test in the handler.
		pageSize = 20;
		mediaList = new ArrayList<Media>();
	}

	/**
	 * 获取意图数据
	 */
	private void getIntentData() {
		// Without the extra, this defaults to the current period.
		currentFlag = getIntent().getBooleanExtra("currentFlag", true);// true
																		// 本期
																		// false
																		// 往期
		title = getIntent().getStringExtra("title");
		actId = getIntent().getStringExtra("actId");
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ly_act_media_list_return = (LinearLayout) findViewById(R.id.ly_act_media_list_return);
		tv_act_media_list_title = (TextView) findViewById(R.id.tv_act_media_list_title);
		pull_scroll_act_media_list = (PullToRefreshScrollView) findViewById(R.id.pull_scroll_act_media_list);

		gv_act_media_list = (MyGridView) findViewById(R.id.gv_act_media_list);

		ly_header_lv_media_list = (LinearLayout) findViewById(R.id.ly_header_lv_media_list);
		tv_header_lv_media_list_num = (TextView) findViewById(R.id.tv_header_lv_media_list_num);
		img_header_lv_media_list = (ImageView) findViewById(R.id.img_header_lv_media_list);
		tv_act_media_list_title.setText(title);

		if (currentFlag) {
			// 本期
			ly_header_lv_media_list.setVisibility(View.VISIBLE);
			img_header_lv_media_list
					.setBackgroundResource(R.drawable.img_act_current);
		} else {
			ly_header_lv_media_list.setVisibility(View.GONE);
			img_header_lv_media_list
					.setBackgroundResource(R.drawable.img_act_last);
		}
		// The adapter starts with no list and is given mHandler and actId. Its data is supplied
		// later by initMediaList.
		adapter = new RelativeMediaAdapter(ActMediaListActivity.this, null,
				mHandler, actId);
		gv_act_media_list.setAdapter(adapter);

	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		ly_act_media_list_return.setOnClickListener(this);
		gv_act_media_list.setOnItemClickListener(this);
		// BOTH enables pull-down refresh and pull-up loading, and both go through the single
		// listener below.
		pull_scroll_act_media_list.setMode(PullToRefreshBase.Mode.BOTH);
		pull_scroll_act_media_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-down: startNum 0 makes the next reply clear mediaList, and
						// loadingFlag keeps pull-up from firing until that reply arrives.
						if (pull_scroll_act_media_list.getReadyForPullStart()) {
							loadingFlag = true;
							lastFlag = false;
							// 下拉刷新
							startNum = 0;
							LogicAct.getActFilms(currentFlag, actId, mHandler,
									ActMediaListActivity.this, startNum + "",
									pageSize + "");
						}
						if (pull_scroll_act_media_list.getReadyForPullEnd()) {
							// 上拉加载
							if (!lastFlag && !loadingFlag) {
								loadingFlag = true;
								startNum += pageSize;
								LogicAct.getActFilms(currentFlag, actId,
										mHandler, ActMediaListActivity.this,
										startNum + "", pageSize + "");
							}
						}
						// The refresh indicator is ended at once, not when the data arrives.
						pull_scroll_act_media_list.onRefreshComplete();
					}
				});
	}

	/**
	 * 获取作品(往期和本期)
	 */
	private void getMediaList() {
		LogicAct.getActFilms(currentFlag, actId, mHandler,
				ActMediaListActivity.this, startNum + "", pageSize + "");
	}

	/**
	 * 初始化作品数据
	 */
	private void initMediaList() {
		// The adapter is handed the same mediaList each time, so appended pages show after
		// notifyDataSetChanged.
		adapter.setMedias(mediaList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_act_media_list_return:
			// 返回
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(ActMediaListActivity.this, MediaDetailActivity.class);
		// position indexes mediaList, the same list that was given to the adapter.
		intent.putExtra("mediaId", mediaList.get(position).getMediaId());
		intent.putExtra("actId", actId);
		intent.putExtra("title", title);
		startActivity(intent);
	}
}
