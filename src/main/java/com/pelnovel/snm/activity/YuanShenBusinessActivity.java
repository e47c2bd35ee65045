/*
 * Shows the products an operator offers for one of the user's bound set-top boxes. It loads the
 * bound boxes, then a carousel of recommended pictures, then the product list for the chosen box.
 * getBoxlist picks the first box and calls getYuanshenPics, which fills the ViewPager header and
 * posts message 0 to businessHandler on success or error; that handler starts getYuanshenBusiness,
 * whose success reveals the content and starts TimerAdvPic. Choosing another box from
 * BoxChooseDialog goes through the same handler. The timer thread advances the shared
 * currentPosition every five seconds and leaves the page switch to viewHandler, while
 * onPageSelected writes the same field so swipes and auto-scroll continue from one index.
 */
package com.pelnovel.snm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.BusinessAdapter;
import com.pelnovel.snm.adapter.ViewPagerAdapter;
import com.pelnovel.snm.model.Box;
import com.pelnovel.snm.model.BoxList;
import com.pelnovel.snm.model.HomeRecommendList;
import com.pelnovel.snm.model.HomeRecommendedBean;
import com.pelnovel.snm.model.Operator;
import com.pelnovel.snm.model.Product;
import com.pelnovel.snm.model.ProductList;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.utils.ImageUtils;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.BoxChooseDialog;
import com.pelnovel.snm.view.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 运营商业务展示界面
 *
 */

public class YuanShenBusinessActivity extends Activity implements View.OnClickListener {
	private String TAG = YuanShenBusinessActivity.class.getSimpleName();
	
	private TopBar mTopBar;
	private TextView yuanshen_box_name;
	private ImageView yuanshen_box_img;
	private ViewPager yuanshen_mview;
	private ListView yuanshen_business_listview;
	private LinearLayout yuanshen_content_lay;
	private ProgressBar progressBar_yuanshen_business;
	/**
	 * Box whose products are shown: first the first bound box, then whatever box a businessHandler
	 * message carries; it is also passed to OrderActivity.
	 */
	private Box boxBean;
	private ArrayList<View> mViews;
	/**
	 * Starts empty in initView, so the chooser dialog gets a non-null list even before the box
	 * request answers.
	 */
	private ArrayList<Box> boxList;
	private BoxChooseDialog dialog;
	/**
	 * Replaced by each successful product response; the item click reads it at list position minus
	 * one because of the header row.
	 */
	private ArrayList<Product> productList = new ArrayList<Product>();
	/**
	 * Also read by the timer thread to wrap the page index; if it is null or empty, the index
	 * stays at 0.
	 */
	private ArrayList<HomeRecommendedBean> recommendColls = new ArrayList<HomeRecommendedBean>();
	/**
	 * Page index shared by swipes (onPageSelected) and by the auto-scroll timer, which sets the
	 * pager to it through viewHandler.
	 */
	private int currentPosition;
	private ViewPagerAdapter adapter;
	private BusinessAdapter businessAdapter;
	private String operatorCode;
	private HooRequestParams requestParams;
	private Dialog dialog1;
	private Button mine_business_bind;
	private Button mine_business_bind_cancle;
	private LinearLayout page_yuanshen_dot_layout;
	private DisplayImageOptions options;
	/**
	 * Acts as a controller: startTimer schedules a separate TimerAdvPic, because one TimerTask
	 * instance can be scheduled only once.
	 */
	private TimerAdvPic timerAdvPic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_yuanshen_business);
		// The same placeholder is shown while loading, on failure and for an empty URL; RGB_565
		// uses two bytes per pixel, and images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.poster_bg_homeadv)
				.showImageOnFail(R.drawable.poster_bg_homeadv)
				.showImageOnLoading(R.drawable.poster_bg_homeadv)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true).build();
		initView();
		initListener();
		// Starts the request chain: boxes, then pictures, then products.
		getBoxlist();
		// 新建一个TimerAdvPic对象，用于广告图的滚动
		timerAdvPic = new TimerAdvPic();
	}

	@Override
	protected void onDestroy() {
		// Cancels the scheduled inner timer, then this instance's own Timer. Pending page-switch
		// messages are removed so no setCurrentItem runs after the activity is gone.
		timerAdvPic.stopTimer();
		timerAdvPic.timer.cancel();
		viewHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.addReturn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YuanShenBusinessActivity.this.finish();
			}
		});
		mTopBar.setTitleText(getString(R.string.yuanshen_titile));
		mTopBar.setRightLL(getString(R.string.yuanshen_order), this);
		
		// The pager and its dots live in this list header, so they are looked up on the inflated
		// header and not through findViewById on the activity.
		LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater
				.from(YuanShenBusinessActivity.this).inflate(R.layout.recommend_yuanshen_business, null);
		yuanshen_content_lay = (LinearLayout) findViewById(R.id.yuanshen_content_lay);
		yuanshen_box_name = (TextView) findViewById(R.id.yuanshen_box_name);
		yuanshen_box_img = (ImageView) findViewById(R.id.yuanshen_box_img);
		yuanshen_mview = (ViewPager) hearderViewLayout.findViewById(R.id.yuanshen_mview);
		yuanshen_business_listview = (ListView) findViewById(R.id.yuanshen_business_listview);
		page_yuanshen_dot_layout = (LinearLayout) hearderViewLayout.findViewById(R.id.page_yuanshen_dot_layout);
		progressBar_yuanshen_business = (ProgressBar) findViewById(R.id.progressBar_yuanshen_business);
		// The header is added before initAdapter sets the list adapter; older ListView versions
		// reject headers that are added after an adapter.
		yuanshen_business_listview.addHeaderView(hearderViewLayout);
		initAdapter();
		boxList = new ArrayList<Box>();
	}

	private void initListener() {
		yuanshen_box_img.setOnClickListener(this);
		yuanshen_box_name.setOnClickListener(this);
		yuanshen_business_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 位置0为列表头部，不对应任何产品
				if (arg2 < 1) {
					return;
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("Box", boxBean);
				intent.putExtras(bundle);
				// Position counts the header, so the first product row, position 1, maps to
				// productList index 0.
				intent.putExtra("productId", productList.get(arg2-1).getProductId());
				intent.setClass(YuanShenBusinessActivity.this, OrderActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initAdapter() {
		
		adapter = new ViewPagerAdapter();
		yuanshen_mview.setAdapter(adapter);
		
		businessAdapter = new BusinessAdapter(YuanShenBusinessActivity.this);
		yuanshen_business_listview.setAdapter(businessAdapter);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.top_bar_rihght_tv:
				Intent intent = new Intent();
				intent.setClass(YuanShenBusinessActivity.this, MyOrderActivity.class);
				startActivity(intent);
				break;
			case R.id.yuanshen_box_img:
			case R.id.yuanshen_box_name:
				dialog = new BoxChooseDialog(YuanShenBusinessActivity.this);
				dialog.show();
				dialog.setmHandler(businessHandler);
				dialog.setBoxList(boxList);
				dialog.setViews();
				break;
			default:
				break;
			}
		} catch (Exception e) {

		}
	}
	
	@SuppressLint("HandlerLeak")
	public Handler businessHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				boxBean = (Box)msg.obj;
				yuanshen_box_name.setText(boxBean.getName()+"("+boxBean.getSmartcardNo()+")");
				getYuanshenBusiness(boxBean);
				break;
			case 1:
				dialog.cancel();
				boxBean = (Box)msg.obj;
				getYuanshenBusiness(boxBean);
				yuanshen_box_name.setText(boxBean.getName()+"("+boxBean.getSmartcardNo()+")");
				break;
			}
		};
	};
	
	/**
	 * 获取配图
	 */
	private void getYuanshenPics(final Box boxBean) {
		// Local variable that shadows the requestParams field; the field is not touched here.
		HooRequestParams requestParams;
		SharePreferenceUtil share = BaseApplication.getInstance().getSharePreferenceUtil();
		// Stored in the field and sent only when non-empty; subscriberId is always sent.
		operatorCode = share.getOperatorCode();
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("recommendCode", "MYYYT_HOME_PRODUCT_DEFAULT");
		hashMap.put("subscriberId", share.getSubscriberId());
		if (!TextUtils.isEmpty(operatorCode)) {
			hashMap.put("operatorCode", operatorCode);
		}
		requestParams = new HooRequestParams(hashMap);
		ResponseHandler<HomeRecommendList> handler = new ResponseHandler<HomeRecommendList>(
				HomeRecommendList.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(HooHttpResponse r) {
				ResponseHeader e = r.getHeader();
				int rc = e.getRc();
				String rm = e.getRm();
				HomeRecommendList body = (HomeRecommendList) r.getBody();
				if (rc == 0 && body != null) {
					// Pictures are built only for a non-empty list; the timer thread still reads
					// this field, so a null list keeps auto-scroll at page 0.
					recommendColls = body.getRecommendColls();
					if (recommendColls != null && recommendColls.size() > 0) {
						showYuanshenPics(recommendColls);
					}
				} else {
					Log.e(TAG, rm);
				}
				// This is posted after any response that arrives in onSuccess, whatever rc is, so
				// products are still requested when there are no pictures. onError posts it as
				// well.
				Message message = new Message();
				message.what = 0;
				message.obj = boxBean;
				businessHandler.sendMessage(message);
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				Log.e(TAG,getResources().getString(R.string.lan_err));
				Message message = new Message();
				message.what = 0;
				message.obj = boxBean;
				businessHandler.sendMessage(message);
			}

			@Override
			public void onEnd() {
				
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				
			}
		});
		Log.e(TAG,"请求URL："+ HooPhoneConstant.getURL(30020)+"?"+requestParams.toString());
		HttpUtil.post(HooPhoneConstant.getURL(30020),requestParams, handler);
	}
	
	/**
	 * Builds one pager page and one indicator dot per recommended picture. The dot whose
	 * background is the _sel drawable marks the visible page.
	 */
	private void showYuanshenPics(final ArrayList<HomeRecommendedBean> recommendColls) {
		mViews = new ArrayList<View>();
		LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams1.rightMargin = 20;
		// Example: three recommendations give three pages and three dots, indices 0 to 2, each dot
		// with a 20-pixel right margin.
		for (int i = 0; i < recommendColls.size(); i++) {
			View mView = LayoutInflater.from(YuanShenBusinessActivity.this).inflate(R.layout.business_viewpager_item, null);
			ImageView imageView = (ImageView) mView.findViewById(R.id.business_view_img);
			String pic = ImageUtils.picUrl(recommendColls.get(i).getContentPicUrl(), "M");
			ImageLoader.getInstance().displayImage(pic, imageView, options);
			mViews.add(mView);
			ImageView mDot = new ImageView(YuanShenBusinessActivity.this);
			mDot.setLayoutParams(mParams1);
			mDot.setBackgroundResource(R.drawable.page_bind_box_dot);
			page_yuanshen_dot_layout.addView(mDot);
			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("Box", boxBean);
					intent.putExtras(bundle);
					// Reads the pager's current item at tap time, so the product id is taken from
					// the recommendation for the page on screen.
					intent.putExtra("productId", recommendColls.get(yuanshen_mview.getCurrentItem()).getBusinesId());
					intent.setClass(YuanShenBusinessActivity.this, OrderActivity.class);
					startActivity(intent);
				}
			});	
		}
		adapter.setmViews(mViews);
		adapter.notifyDataSetChanged();
		yuanshen_mview.setCurrentItem(0);
		// Safe to read child 0 because the only caller passes a non-empty list, so at least one
		// dot was just added.
		page_yuanshen_dot_layout.getChildAt(0).setBackgroundResource(R.drawable.page_bind_box_dot_sel);
			yuanshen_mview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Also stored for the timer, which continues auto-scrolling from the page the user
				// swiped to.
				currentPosition = position;
				for (int i = 0; i < mViews.size(); i++) {
					if (i == position) {
						page_yuanshen_dot_layout.getChildAt(i).setBackgroundResource(
								R.drawable.page_bind_box_dot_sel);
					} else {
						page_yuanshen_dot_layout.getChildAt(i).setBackgroundResource(
								R.drawable.page_bind_box_dot);
					}
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	/**
	 * 获取业务
	 */
	private void getYuanshenBusiness(Box boxBean) {
		// Requests the product list for one box: the user id from preferences, plus the box's
		// bound user id as stbId and its operator code.
		SharePreferenceUtil sharePreferenceUtil = BaseApplication.getInstance()
				.getSharePreferenceUtil();
		String userId = sharePreferenceUtil.getUserId();
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userId", userId);
		map.put("stbId", boxBean.getBindedUserId());
		map.put("operatorCode", boxBean.getOperatorCode());
		requestParams = new HooRequestParams(map);
		ResponseHandler<ProductList> responseHandler = new ResponseHandler<ProductList>(
				ProductList.class);
		responseHandler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(HooHttpResponse response) {
				ProductList body = (ProductList) response.getBody();
				ResponseHeader e = response.getHeader();
				int rc = e.getRc();
				String rm = e.getRm();
				if (rc == 0) {
					// 0 is View.VISIBLE and 8 is View.GONE: content appears and the spinner hides
					// only on rc 0, so on failure the spinner stays up and a toast shows rm.
					yuanshen_content_lay.setVisibility(0);
					progressBar_yuanshen_business.setVisibility(8);
					productList = body.getProductList();
					initProductListView(productList);
					// Auto-scroll starts only after products load. Later successes, after a box
					// change, do not start a second timer because startTimer checks times.
					timerAdvPic.startTimer();
					Log.v(TAG,rm);
				} else {
					Log.e(TAG,rm);
					T.showShort(YuanShenBusinessActivity.this, rm);
				}
			}

			@Override
			public void onEnd() {

			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				Log.e(TAG,getResources().getString(R.string.lan_err));
				T.showShort(YuanShenBusinessActivity.this, R.string.lan_err);
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}
		});
		Log.e(TAG,"请求URL："+ HooPhoneConstant.getURL(10002)+"?"+requestParams.toString());
		HttpUtil.post(HooPhoneConstant.getURL(10002),requestParams, responseHandler);
	}
	
	protected void initProductListView(ArrayList<Product> productlist) {
		// The adapter gets the current box as well as the products, and then redraws.
		businessAdapter.setBoxBean(boxBean);
		businessAdapter.setList(productlist);
		businessAdapter.notifyDataSetChanged();
	}
	
	/** 获取盒子列表 */
	private void getBoxlist() {
		HooRequestParams requestParams;
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("userId", BaseApplication.getInstance()
				.getSharePreferenceUtil().getUserId());
		hashMap.put("statusArr", "1");
		hashMap.put("operatorCode", "11");
		requestParams = new HooRequestParams(hashMap);
		ResponseHandler<BoxList> responseHandler = new ResponseHandler<BoxList>(
				BoxList.class);
		responseHandler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(HooHttpResponse r) {
				BoxList body = (BoxList) r.getBody();
				ResponseHeader e = r.getHeader();
				int rc = e.getRc();
				String rm = e.getRm();
				Log.e(TAG,"RC:" + rc + ";RM:" + rm);
				if (rc == 0) {
					boxList = body.getBindList();
					// 列表为0，则显示不支持机顶盒模式对话框提示绑定机顶盒；
					if (boxList.size() == 0) {
						noSupportMode();
					} else {
						// The label format here has spaces inside the parentheses, unlike the one
						// businessHandler writes.
						yuanshen_box_name.setText(boxList.get(0).getName()+"( " + boxList.get(0).getSmartcardNo()+" )");
						boxBean = boxList.get(0);
						getYuanshenPics(boxBean);
					}
				} else {
					T.showShort(YuanShenBusinessActivity.this, rm);
				}
			}					

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				T.showShort(YuanShenBusinessActivity.this, R.string.lan_err);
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
		Log.e(TAG,"请求URL："+ HooPhoneConstant.getURL(50009) + "?"+ requestParams.toString());
		HttpUtil.post(HooPhoneConstant.getURL(50009), requestParams, responseHandler);
	}
	
	/**
	 * Both buttons close the dialog and finish this activity. Bind first opens
	 * OperatorWelcomeActivity with an Operator carrying code "11", the same code used in the box
	 * request.
	 */
	private void noSupportMode() {
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					switch (v.getId()) {
					case R.id.mine_business_bind_cancle:
						dialog1.cancel();
						finish();
						break;
					case R.id.mine_business_bind:// 绑定机顶盒
						dialog1.cancel();
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("operator", new Operator("", "11", "示例运营商", "1"));
						intent.putExtras(bundle);
						intent.setClass(YuanShenBusinessActivity.this,
								OperatorWelcomeActivity.class);
						YuanShenBusinessActivity.this
								.startActivity(intent);
						finish();
						break;
					}
				} catch (Exception e) {

				}
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(
				YuanShenBusinessActivity.this);
		View layout = View.inflate(YuanShenBusinessActivity.this,
				R.layout.dialog_business_non_support, null);
		// 绑定机顶盒
		mine_business_bind = (Button) layout
				.findViewById(R.id.mine_business_bind);
		mine_business_bind.setOnClickListener(onClickListener);
		// 取消
		mine_business_bind_cancle = (Button) layout
				.findViewById(R.id.mine_business_bind_cancle);
		mine_business_bind_cancle.setOnClickListener(onClickListener);
		builder.setView(layout);
		dialog1 = builder.create();
		// Touching outside does not close it, so the user must choose one of the two buttons.
		dialog1.setCanceledOnTouchOutside(false);
		dialog1.show();
	}

	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				yuanshen_mview.setCurrentItem(currentPosition);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Drives the carousel. Instances are created per use: the activity's instance holds times, the
	 * one actually scheduled, and stopTimer cancels that one's Timer.
	 */
	class TimerAdvPic extends TimerTask {
		private Timer timer = null;
		private TimerAdvPic times = null;

		public TimerAdvPic() {
			// false makes the Timer thread a non-daemon thread.
			timer = new Timer(false);
		}

		public void startTimer() {
			// Guard against double scheduling; after stopTimer clears times, a later call creates
			// and schedules a fresh instance.
			if (times == null) {
				times = new TimerAdvPic();
				times.start();
			}
		}

		public void start() {
			
			// First run after 5000 ms, then every 5000 ms with fixed delay, on the Timer's
			// background thread.
			timer.schedule(this, 5000, 5000);
		}

		public void stopTimer() {
			if (times != null) {
				times.timer.cancel();
				times = null;
			}
		}

		@Override
		public void run() {
			// Example: with three pictures and currentPosition 2, it becomes 3, which is at least
			// the size, so it wraps to 0 and the pager returns to the first page.
			currentPosition = currentPosition + 1;
			if (recommendColls == null || currentPosition >= recommendColls.size()) {
				currentPosition = 0;
			}
			viewHandler.sendEmptyMessage(0);
		}
	}
}
