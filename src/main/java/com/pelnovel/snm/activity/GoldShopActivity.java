/*
 * Shows the user's gold count, a banner carousel and a grid of prizes, and opens a prize's detail
 * screen when a grid cell is tapped. Loading is chained: getPrizeBigPic posts the banner request,
 * and its success handler fills recommendColls, rebuilds the dots and pager, then calls getPrize,
 * which merges every prize type's list into prizeBeansList for the grid. Pulling the scroll view
 * down reruns the same chain. A TimerAdvPic fires every five seconds on a Timer thread and posts
 * to viewHandler, which advances mGalleryPosition on the main thread; touching the pager stops the
 * ticks and lifting the finger restarts them.
 */
package com.pelnovel.snm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.GoldAdvAdapter;
import com.pelnovel.snm.adapter.PrizeAdapter;
import com.pelnovel.snm.model.HomeRecommendList;
import com.pelnovel.snm.model.HomeRecommendedBean;
import com.pelnovel.snm.model.PrizeBean;
import com.pelnovel.snm.model.PrizeTypeBean;
import com.pelnovel.snm.model.PrizeTypeListBean;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.view.MyGridView;
import com.pelnovel.snm.view.TopBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class GoldShopActivity extends Activity implements AdapterView.OnItemClickListener {
	public static final String TAG = "GoldShopActivity";
	private TopBar mTopBar;
	/** 我的积分 */
	private TextView prize_my_golden_count;
	/**
	 * String form of the integral read from preferences; an empty value selects the not-logged-in
	 * message.
	 */
	private String my_gold;
	private SharePreferenceUtil share;
	/** 商品列表 */
	private MyGridView golen_shop_grid_list;
	/**
	 * The same list object is handed to PrizeAdapter and is cleared and refilled in place, so a
	 * grid position indexes straight into it.
	 */
	private ArrayList<PrizeBean> prizeBeansList;
	private PrizeAdapter mPrizeAdapter;
	/**
	 * 图片,轮播项
	 */
	private ViewPager golen_shop_mView;
	/**
	 * Index of the shown banner, written both by the page-change listener on swipes and by
	 * viewHandler on timer ticks, so auto-advance continues from wherever the user left off.
	 */
	private int mGalleryPosition;
	private GoldAdvAdapter goldAdvAdapter;

	/** 装载图片图标 */
	private ImageView[] imageViews = null;
	/** 放置图片图标 */
	private ImageView imageView = null;
	/**
	 * 进度条
	 */
	private ProgressBar ProgressBar;
	/*
	 * 定时器的使用
	 */
	private TimerAdvPic timerAdvPic;


	/**
	 * 定义轮播的点group
	 */
	private ViewGroup group;

	// 请求参数
	private String subscriberId;
	private String userId;


	/**
	 * 上下拉效果
	 */
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ScrollView mScrollView;

	private static final String RECOMMAND_PRIZE = "GAMES_PAGE_RECOMMEND_PRIZE";
	/**
	 * Starts empty so viewHandler's size check works before any response arrives; a successful
	 * response replaces the reference with the response's own list.
	 */
	private ArrayList<HomeRecommendedBean> recommendColls = new ArrayList<HomeRecommendedBean>();
	private String operatorCode;


	/**
	 * initView must run first because initListener and initAdapter use the views it finds, and the
	 * adapter must exist before getPrizeBigPic's chained getPrize calls setData on it.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gole_shop);
		initView();
		initListener();
		initAdapter();
		// 获取金币数
		getUserGold();
		// 获取顶部轮播图
		getPrizeBigPic();
	}

	private void initView() {
		// 上边栏
		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.setTitleText("金币商城");
		mTopBar.addReturn(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		group = (ViewGroup) findViewById(R.id.viewGroup);
		ProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		// 用户信息
		share = BaseApplication.getInstance().getSharePreferenceUtil();
		// 我的积分
		prize_my_golden_count = (TextView) findViewById(R.id.prize_my_golden_count);
		golen_shop_grid_list = (MyGridView) findViewById(R.id.golen_shop_grid_list);
		golen_shop_mView = (ViewPager) findViewById(R.id.golen_shop_mView);

		// 上下拉刷新
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		// Only pull-down from the top triggers a refresh.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 获取顶部轮播图
				getPrizeBigPic();
			}
		});

		// 设置pull事件监听器
		mPullRefreshScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state,
					PullToRefreshBase.Mode direction) {
			}
		});

	}

	private void initListener() {
		// 商品列表
		golen_shop_grid_list.setOnItemClickListener(this);
		timerAdvPic = new TimerAdvPic();
		// The carousel timer starts before any banner data arrives. While recommendColls is empty,
		// each tick computes 1 >= 0 and resets the position to 0, so nothing moves.
		timerAdvPic.startTimer();
	}

	private void initAdapter() {
		// 商品列表
		prizeBeansList = new ArrayList<PrizeBean>();
		mPrizeAdapter = new PrizeAdapter(this, prizeBeansList);
		golen_shop_grid_list.setAdapter(mPrizeAdapter);
	}

	/**
	 * 获取金币数
	 */
	private void getUserGold() {

		// Read again on each call, so onResume shows a count changed on another screen.
		my_gold = share.getIntegral().toString();

		if (TextUtils.isEmpty(my_gold)) {
			prize_my_golden_count.setText("亲，你还没登陆哇！");
		} else {
			prize_my_golden_count.setText("亲，你现在有" + my_gold + "个金币哦!");
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps directly into prizeBeansList because the adapter was built on that
		// list; the prize id is sent under the key businesId.
		PrizeBean prizeBean = prizeBeansList.get(position);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("businesId", prizeBean.getPrizeId());
		intent.putExtras(bundle);
		intent.setClass(this, PrizeDetailActivity.class);
		this.startActivity(intent);

	}

	// 获取顶部轮播图数据，完成后再获取商品数据
	private void getPrizeBigPic() {

		// Ids are re-read from preferences on every call, so a pull-to-refresh after logging in
		// sends current values; empty ids are left out of the request while recommendCode is
		// always sent.
		subscriberId = share.getSubscriberId();
		userId = share.getUserId();
		operatorCode = share.getOperatorCode();

		// 设置请求参数
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		params.put("recommendCode", RECOMMAND_PRIZE);
		if (!TextUtils.isEmpty(userId)) {
			params.put("userId", userId);
		}
		if (!TextUtils.isEmpty(subscriberId)) {
			params.put("subscriberId", subscriberId);
		}
		if (!TextUtils.isEmpty(operatorCode)) {
			params.put("operatorCode", operatorCode);
		}
		HooRequestParams mRequestParams = new HooRequestParams(params);
		ResponseHandler<HomeRecommendList> mHandler = new ResponseHandler<HomeRecommendList>(HomeRecommendList.class);
		mHandler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onSuccess(HooHttpResponse response) {

				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				HomeRecommendList mHomeRecommendList = (HomeRecommendList) response.getBody();
				// Only rc 0 with a body replaces the banners; on any other result the previous
				// banners stay. getPrize runs on both branches, so the prize grid still loads when
				// the banner call reports an error code.
				if (rc == 0 && mHomeRecommendList != null) {
					recommendColls.clear();
					Log.e(TAG, "请求成功：RC=" + rc + "；RM：" + rm);
					recommendColls = mHomeRecommendList.getRecommendColls();
					// A null list is swapped for an empty one so the timer's size check in
					// viewHandler never dereferences null.
					if (recommendColls == null) {
						recommendColls = new ArrayList<HomeRecommendedBean>();
					}

					// The pager and dots are rebuilt only when there is at least one banner; with
					// none, whatever was built before is left in place.
					if (recommendColls != null && recommendColls.size() > 0) {
						initviewpager();
					}
				} else {
					Log.e(TAG, "接口报错：RC=" + rc + "；RM：" + rm);

				}
				// 拿完轮播图拿商品数据
				getPrize();

			}

			@Override
			public void onStart() {
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				// Only logs; getPrize is not reached from here, so the grid keeps its previous
				// contents.
				Log.e(TAG, "请求失败！");
			}

			@Override
			public void onEnd() {
				// Hides the first-load spinner and ends the pull-refresh animation started by a
				// pull.
				ProgressBar.setVisibility(View.GONE);
				if (null != mPullRefreshScrollView) {
					mPullRefreshScrollView.onRefreshComplete();
				}
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}
		});

		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(30020) + "?" + mRequestParams.toString());
		HttpUtil.post(HooPhoneConstant.getURL(30020), mRequestParams, mHandler);

	}

	/**
	 * Builds one dot per banner, the first marked selected, each with a 10px left margin; for 3
	 * banners the group holds 3 dots. removeAllViews comes first so a refresh replaces the dots
	 * instead of appending more. A fresh adapter is set each time and the listeners are
	 * reattached.
	 */
	protected void initviewpager() {
		group.removeAllViews();
		imageViews = new ImageView[recommendColls.size()];
		for (int i = 0; i < recommendColls.size(); i++) {

			imageView = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 0, 0);
			imageView.setLayoutParams(lp);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.page_bind_box_dot_sel);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page_bind_box_dot);
			}

			group.addView(imageViews[i]);
		}

		goldAdvAdapter = new GoldAdvAdapter(this);
		goldAdvAdapter.setRecommendColls(recommendColls);
		golen_shop_mView.setAdapter(goldAdvAdapter);
		initPageChage();

	}

	/**
	 * Unlike the banner request, both ids are always put, even when empty, and the subscriber id
	 * goes under the key subScriber.
	 */
	private void getPrize() {
		String subScriber = BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId();
		String userId = BaseApplication.getInstance().getSharePreferenceUtil().getUserId();
		LinkedHashMap<String, String> params;
		params = new LinkedHashMap<String, String>();
		params.put("userId", userId);
		params.put("subScriber", subScriber);
		HooRequestParams mRequestParams = new HooRequestParams(params);
		ResponseHandler<PrizeTypeListBean> mResponseHandler = new ResponseHandler<PrizeTypeListBean>(
				PrizeTypeListBean.class);
		mResponseHandler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onSuccess(HooHttpResponse response) {

				PrizeTypeListBean prizeTypeListBean = (PrizeTypeListBean) response.getBody();
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				if (rc == 0 && prizeTypeListBean != null) {
					// Clearing before refilling makes a refresh replace the grid rather than
					// append to it. Types with a null list are skipped; types holding 2 and 3
					// prizes give 5 cells, in type order.
					prizeBeansList.clear();
					ArrayList<PrizeTypeBean> prizeTypeList = prizeTypeListBean.getPrizeTypeList();
					if (prizeTypeList != null && prizeTypeList.size() > 0) {
						for (PrizeTypeBean prizeTypeBean : prizeTypeList) {
							ArrayList<PrizeBean> prizeBeans = prizeTypeBean.getPrizeList();
							if (prizeBeans != null) {
								prizeBeansList.addAll(prizeBeans);
							}
						}
					}
					// setData receives the same list the adapter was built with.
					mPrizeAdapter.setData(prizeBeansList);
				} else {
					Log.d(TAG, "rm=" + rm);
				}
			}

			@Override
			public void onStart() {
				Log.d(TAG, "onStart");
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				Log.d(TAG, "onError");
				Toast.makeText(GoldShopActivity.this, "请求失败！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnd() {
				Log.d(TAG, "onEnd");
				if (null != mPullRefreshScrollView) {
					mPullRefreshScrollView.onRefreshComplete();
				}
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}
		});

		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(30040) + "?" + mRequestParams.toString());

		HttpUtil.post(HooPhoneConstant.getURL(30040), mRequestParams, mResponseHandler);

	}

	/**
	 * 当用户从其他界面回来 也会刷新金币数
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 获取金币数
		getUserGold();

	}

	/**
	 * 自动播放顶部图片
	 * 
	 */
	private void initPageChage() {
		// The page listener keeps the dots and mGalleryPosition in step with swipes. The touch
		// listener pauses auto-advance on down and move and restarts it on up or any other action
		// such as cancel; it returns false so the pager still handles the swipe itself.
		golen_shop_mView.setOnPageChangeListener(new GuidePageChangeListener());
		golen_shop_mView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					// 停止事件
					timerAdvPic.stopTimer();
					break;
				case MotionEvent.ACTION_UP:
					timerAdvPic.startTimer();
					break;
				default:
					timerAdvPic.startTimer();
					break;
				}
				return false;
			}
		});
	}

	@Override
	protected void onPause() {
		// Stops the ticks while the screen is not in the foreground.
		timerAdvPic.stopTimer();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancels the Timer owned by the timerAdvPic instance itself.
		timerAdvPic.timer.cancel();
		super.onDestroy();
	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Records the page so the next tick advances from it, then marks that dot selected and
		 * resets every other dot.
		 */
		public void onPageSelected(int position) {
			mGalleryPosition = position;

			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.page_bind_box_dot_sel);

				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.page_bind_box_dot);
				}
			}
		}
	}

	/**
	 * 自定义计时器的类
	 * 
	 */
	class TimerAdvPic extends TimerTask {
		/**
		 * Each instance owns its own non-daemon Timer.
		 */
		private Timer timer = null;
		/**
		 * The currently scheduled task; null means stopped. startTimer makes a new instance each
		 * time because a java.util.TimerTask can be scheduled only once, and stopTimer cancels
		 * that instance's Timer and drops it.
		 */
		private TimerAdvPic times = null;
		int gallerypisition = 0;

		public TimerAdvPic() {
			timer = new Timer(false);
		}

		/**
		 * 执行计时器
		 */
		public void startTimer() {
			if (times == null) {
				times = new TimerAdvPic();
				times.start();
			}
		}

		public void start() {
			// First tick after five seconds, then every five seconds.
			timer.schedule(this, 5 * 1000, 5 * 1000);
		}

		/**
		 * 停止计时器
		 */
		public void stopTimer() {
			if (times != null) {
				times.timer.cancel();
				times = null;
			}

		}

		/**
		 * Runs on the Timer thread, so it only posts to the handler, which computes the next index.
		 * With 3 banners the sequence is 0, 1, 2, 0.
		 */
		@Override
		public void run() {
			viewHandler.sendEmptyMessage(0);
		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may call setCurrentItem. Each what 0 advances one page and wraps: with 3 banners,
	 * position 2 becomes 3, which is not below 3, so it resets to 0.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mGalleryPosition = mGalleryPosition + 1;
				if (mGalleryPosition >= recommendColls.size()) {
					mGalleryPosition = 0;
				}
				golen_shop_mView.setCurrentItem(mGalleryPosition);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
}
