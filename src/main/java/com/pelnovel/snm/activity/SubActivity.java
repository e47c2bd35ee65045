/*
 * Screen for one on-demand category: it reads the Category extra, titles the top bar, and requests
 * that category's recommendation page from ServerProxy with mHandler as the reply target. Replies
 * arrive as messages. 1010 carries the data: ad-bar positions go to TopAdView and the rest are
 * built by ClassifyView. 1011 only ends loading, and 1012 shows the retry view. The same request
 * is issued at start, on pull-to-refresh and from the failure button.
 */
package com.pelnovel.snm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelnovel.snm.R;
import com.pelnovel.snm.http.ServerProxy;
import com.pelnovel.snm.model.Category;
import com.pelnovel.snm.model.HomeRecommendList;
import com.pelnovel.snm.model.VodCategoryRecommend;
import com.pelnovel.snm.view.BaseActivity;
import com.pelnovel.snm.view.ClassifyView;
import com.pelnovel.snm.view.TopAdView;
import com.pelnovel.snm.view.TopBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SubActivity extends BaseActivity
{
	private String TAG = "SubActivity";
	private TopBar topBar = null;
	private LinearLayout sub_content_lay = null;
	private LinearLayout m_content_lay = null;
	private LinearLayout vod_ly_search, vod_ly_category;
	private ClassifyView classifyView;
	private TopAdView topAdView;
	private RelativeLayout progressBar;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private RelativeLayout progressbarFailed;// 加载失败view
	private Handler mHandler = new UIHandler(this);
	private Category category;// 传递过来的数据实体
	private String pageCode;// "PAGE_" + category.getCategoryCode() 获取此栏目首页的图片数据
	
	/**
	 * Drops messages once the activity has been collected or destroyed, so late network replies
	 * never touch released views.
	 */
	private static class UIHandler extends Handler
	{
		private final WeakReference<SubActivity> weakReference;
		
		public UIHandler(SubActivity activity)
		{
			weakReference = new WeakReference<SubActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			SubActivity subActivity = weakReference.get();
			if (subActivity != null && !subActivity.isDestroyed())
			{
				subActivity.manageHandlerMessage(msg);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.mPageType = 1;
		this.mPageName = "点播分类";
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_vod_subs);
		// The launching intent must carry a Category under "Category"; without it getCategoryCode
		// throws and the screen cannot start.
		category = (Category) getIntent().getSerializableExtra("Category");
		pageCode = "PAGE_" + category.getCategoryCode();
		// initview must run first: it assigns sub_content_lay, which TopAdView receives, and the
		// request goes out last so replies find every view in place.
		initview();
		topAdView = new TopAdView(sub_content_lay, this);
		classifyView = new ClassifyView(this);
		getVodHomeBigPic();// 获取大图广告
	}
	
	/**
	 * 初始化函数
	 */
	private void initview()
	{
		topBar = new TopBar(findViewById(R.id.top_bar));
		topBar.addReturn(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		String title = category.getCategoryName();
		// Two-character names get two spaces between the characters, so "AB" becomes "A  B"; other
		// lengths are shown unchanged.
		if (title.length() == 2)
		{
			title = title.substring(0, 1) + "  " + title.substring(1, 2);
		}
		topBar.setTitleText(title);
		// 加载动画
		progressBar =(RelativeLayout) this.findViewById(R.id.progressbar_loading);
		// 加载失败按钮
		progressbarFailed = (RelativeLayout) this
				.findViewById(R.id.progressbar_failed);
		Button btnLoadingFail = (Button) progressbarFailed
				.findViewById(R.id.btn_loading_failed);
		btnLoadingFail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Retry hides the failure view and requests again; the loading spinner is not
				// shown again.
				progressbarFailed.setVisibility(View.GONE);
				getVodHomeBigPic();// 获取大图广告
			}
		});
		
		// 存放广告和推荐内容
		sub_content_lay = (LinearLayout) this.findViewById(R.id.sub_content_lay);
		m_content_lay = (LinearLayout) this.findViewById(R.id.m_content_lay);
		
		vod_ly_search = (LinearLayout) this.findViewById(R.id.vod_ly_search);
		vod_ly_category = (LinearLayout) this
				.findViewById(R.id.vod_ly_category);
		
		vod_ly_search.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(SubActivity.this,
						SearchActivity.class);
				startActivity(intent);
			}
		});
		
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sub_scrollview);
		// Only a pull from the top triggers a refresh.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Set a listener to be invoked when the list should be refreshed.
		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
				{
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView)
					{
						getVodHomeBigPic();// 获取大图广告
						
					}
				});
		
		// 下拉事件监听
		pullToRefreshScrollView
				.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>()
				{
					
					@Override
					public void onPullEvent(
							PullToRefreshBase<ScrollView> refreshView,
							PullToRefreshBase.State state, PullToRefreshBase.Mode direction)
					{
						// The ad carousel timer stops as soon as a pull begins; it restarts only
						// when new ad data calls startViewpager.
						if (state == PullToRefreshBase.State.PULL_TO_REFRESH)
						{
							topAdView.stopTimer();
						}
					}
				});
		vod_ly_category.setVisibility(View.VISIBLE);
		vod_ly_category.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(SubActivity.this,
						VodCategoryActivity.class);
				intent.putExtra("Category", category);
				startActivity(intent);
				
			}
		});
	}
	
	/** 获取栏目大图广告信息 **/
	private void getVodHomeBigPic()
	{
		// No result is returned here; the reply comes back to manageHandlerMessage as message
		// 1010, 1011 or 1012.
		ServerProxy.getVodRecommend(pageCode, mHandler);
	}
	
	/*
	 * 生命周期销毁
	 * 
	 * @see com.pelnovel.snm.view.BaseActivity#onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		// Stops the carousel timer and clears the recommendation views so nothing keeps running or
		// holds views after the screen closes.
		super.onDestroy();
		//1、停止滚动条
		topAdView.stopTimer();
		//2、移除掉View
		m_content_lay.removeAllViews();
	}
	
	/**
	 * Handler消息处理
	 * 
	 * @param msg
	 */
	private void manageHandlerMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1010:
			// Clears old content first so a refresh replaces the blocks rather than appending to
			// them.
			HomeRecommendList homeRecommendList = (HomeRecommendList) msg.obj;
			sub_content_lay.setVisibility(View.VISIBLE);
			
			m_content_lay.removeAllViews();
			ArrayList<VodCategoryRecommend> recommendPositionList = homeRecommendList
					.getRecoPositionList();
			ArrayList<VodCategoryRecommend> recommendPositionListShow = new ArrayList<VodCategoryRecommend>();
			for (VodCategoryRecommend recommendPosition : recommendPositionList)
			{
				// 顶部广告条播放
				if (recommendPosition.getDisplayMode() == 11)// 广告条
				{
					topAdView
							.startViewpager(recommendPosition.getRecommendList());
					continue;
				}
				recommendPositionListShow.add(recommendPosition);
			}
			// No break: the 1010 branch falls into 1011 so the spinner is hidden and the refresh
			// indicator ends after the content is built.
			classifyView.createView(recommendPositionListShow, m_content_lay);
			// 继续执行隐藏加载框
		case 1011:
			progressBar.setVisibility(View.GONE);
			pullToRefreshScrollView.onRefreshComplete();
			break;
		case 1012:
			// On failure the content area stays visible with the retry view on top, and any
			// pull-to-refresh in progress is ended.
			sub_content_lay.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			progressbarFailed.setVisibility(View.VISIBLE);
			pullToRefreshScrollView.onRefreshComplete();
			break;
		}
		
	}
	
}
