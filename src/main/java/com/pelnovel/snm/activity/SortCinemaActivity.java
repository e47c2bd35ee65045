/*
 * Lists the programs of one sub-category in a pull-to-refresh grid, with a popup to switch
 * category and a second popup of filter rows built from the server's column list. onCreate reads
 * the category and the parallel name and code lists from the intent, builds both popups, then
 * requests the first page of programs and the filter columns. getProgramList pages 30 items at a
 * time, and the startnum field both sets the request offset and decides in onSuccess whether a
 * page replaces or extends allMedias. The initial load, pulls, category picks and filter taps all
 * go through getProgramList, and requestSeq drops stale responses.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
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
import com.pelnovel.snm.adapter.SortAdapter;
import com.pelnovel.snm.adapter.SortCinemaAdapter;
import com.pelnovel.snm.model.Column;
import com.pelnovel.snm.model.ColumnListBean;
import com.pelnovel.snm.model.MediaList;
import com.pelnovel.snm.model.TagBean;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.T;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 所有影院二级列表
 * 
 */
public class SortCinemaActivity extends Activity implements OnClickListener, OnItemClickListener {

	/**
	 * Shows the current category name and toggles the category popup when tapped; sortTv toggles
	 * the filter popup.
	 */
	private TextView titleTv;// 分别图标
	private TextView sortTv;//筛选
	
	private PopupWindow pop;//分类 pop
	private PopupWindow srceenPop;//筛选 pop
	
	private View view;
	private GridView sortGv;
	
	private View sreenLayout;//筛选 View
	private LinearLayout bodyLayout;//筛选条件容器
	
	private LinearLayout backLayout;// 返回
	private ProgressBar progressBar;
	
	
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	
	private SortCinemaAdapter adapter;

	/**
	 * medias holds the last page received, while allMedias is the list given to the adapter and
	 * read by grid item clicks, so it must match what the grid shows.
	 */
	private ArrayList<Media> medias = new ArrayList<Media>();
	private ArrayList<Media> allMedias = new ArrayList<Media>();
	/**
	 * Parallel lists from the intent: the name at index i labels the category whose code is at
	 * index i, and onItemClick reads both at the same position.
	 */
	private ArrayList<String> categoryNameList;
	private ArrayList<String> categoryCodeList;
	
	/**
	 * Offset of the next page: reset to 0 by pull-down, category change and filter taps, and
	 * raised by 30 after each successful page.
	 */
	private int startnum = 0;

	private String categoryId;
	private String categoryName;

	private HooRequestParams requestParams;
	/**
	 * whatType and tagId are the parameter name and tag ID of the first filter row, whatCategory
	 * and whatId those of the second; empty means that row sets no filter.
	 */
	private String whatType = "";
	private String whatCategory = "";
	private String whatId = "";
	private String tagId = "";
	
	private String subscriberId;
	private String userId;
	/**
	 * True during pull gestures, so onStart leaves the progress bar hidden and only the pull
	 * indicator shows activity.
	 */
	private boolean isRefresh;
	/**
	 * Number of the latest program list request. Only its response updates the list.
	 */
	private int requestSeq;
	
	private static final String TAG = "SortCinemaActivity";
	
	/**
	 * Row last tapped in the filter popup, set by TopCategoryListener.
	 */
	private LinearLayout parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sort_cinema);
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			categoryId = mBundle.getString("categoryCode");
			categoryName = mBundle.getString("categoryName");
			categoryNameList = mBundle.getStringArrayList("categoryNameList");
			categoryCodeList = mBundle.getStringArrayList("categoryCodeList");
		}
		Log.d(TAG, "categoryId==" + categoryId);
		initView();
		initPopWindow();
		initSrceenPop();
		// Initial load with no filters, offset 0 and a page of 30.
		getProgramList(categoryId, "", "", "", "", 0, "30");
		getCategoryTagList(categoryId);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		titleTv = (TextView) findViewById(R.id.title_tv);
		sortTv=(TextView) findViewById(R.id.sortTv);
		
		titleTv.setText(categoryName);

		progressBar = (ProgressBar) findViewById(R.id.sort_loading);
		backLayout = (LinearLayout) findViewById(R.id.movie_detail_back);
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		
		mGridView = mPullRefreshGridView.getRefreshableView();
		adapter = new SortCinemaAdapter(SortCinemaActivity.this, allMedias);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent(SortCinemaActivity.this, MovieDetailActivity.class);
				// position indexes allMedias, which is the list the adapter was last given.
				mIntent.putExtra("mediaId", allMedias.get(position).getMediaId());
				startActivity(mIntent);
			}
		});
		titleTv.setOnClickListener(this);
		sortTv.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		mPullRefreshGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				isRefresh = true;
				// Pull-down restarts at offset 0 so onSuccess replaces the list; the current
				// filters are kept.
				startnum = 0;
				getProgramList(categoryId, whatType, whatCategory, tagId, whatId, startnum, "30");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				isRefresh = true;
				// Pull-up keeps startnum, which onSuccess already moved past the loaded items, so
				// the page is appended: after the first page startnum is 30, this asks for items
				// from 30, and success sets it to 60.
				getProgramList(categoryId, whatType, whatCategory, tagId, whatId, startnum, "30");
			}

		});
	}

	/**
	 * 添加弹出菜单
	 */
	private void initPopWindow() {
		view = LayoutInflater.from(this).inflate(R.layout.dialog_sort, null);
		LinearLayout sortEmptyLayout = (LinearLayout)view.findViewById(R.id.empty_layout);
		sortEmptyLayout.setOnClickListener(this);
		sortGv = (GridView) view.findViewById(R.id.sort_gv);
		SortAdapter adapter = new SortAdapter(this, categoryNameList);
		sortGv.setAdapter(adapter);
		sortGv.setOnItemClickListener(this);
		// The popup fills the screen, and its empty_layout area is a click target that dismisses
		// it; outside touches only dismiss a PopupWindow that has a background drawable, hence the
		// empty BitmapDrawable.
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
	}
	
	/**
	 * 筛选菜单
	 */
	private void initSrceenPop(){
		sreenLayout = LayoutInflater.from(this).inflate(R.layout.pop_screen, null);
		LinearLayout sortEmptyLayout = (LinearLayout)sreenLayout.findViewById(R.id.sort_empty_layout);
		bodyLayout = (LinearLayout) sreenLayout.findViewById(R.id.body_layout);
		sortEmptyLayout.setOnClickListener(this);
		// Set up like the category popup; bodyLayout starts empty and addLayout fills it once the
		// column list arrives.
		srceenPop = new PopupWindow(sreenLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		srceenPop.setBackgroundDrawable(new BitmapDrawable());
		srceenPop.setOutsideTouchable(true);
		srceenPop.setFocusable(true);
	}

	/**
	 * 获取二级菜单下节目
	 * @param categoryId 二级分类ID
	 * @param columnParam tagId 对应的参数名
	 * @param whatCategory whatId 对应的参数名
	 * @param tagId 第一行筛选标签ID
	 * @param whatId 第二行筛选标签ID
	 * @param startNum 开始序列
	 * @param pageSize 分页大小
	 */
	private void getProgramList(String categoryId, final String columnParam, final String whatCategory, final String tagId, final String whatId, int startNum, String pageSize) {
		// Captured per call: the initial load takes 1 and a pull-up 2; a filter tap before the
		// page-2 response raises requestSeq to 3, so that response returns early.
		final int seq = ++requestSeq;
		subscriberId = BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId();
		userId = BaseApplication.getInstance().getSharePreferenceUtil().getUserId();
		// LinkedHashMap keeps the order of the put calls, which is the order the parameters appear
		// in the logged URL.
		LinkedHashMap<String, String> tempMap = new LinkedHashMap<String, String>();
		tempMap.put("categoryId", categoryId);
		tempMap.put("startNum", Integer.toString(startNum));
		tempMap.put("pageSize", pageSize);
		if (!TextUtils.isEmpty(userId)) {
			tempMap.put("userId", userId);
		}
		if (!TextUtils.isEmpty(subscriberId)) {
			tempMap.put("subscriberId", subscriberId);
		}
		// A filter is sent under its column's parameter name only when a tag is chosen:
		// columnParam "type" with tagId "5" adds type=5, while an empty tagId leaves the key out.
		if (!TextUtils.isEmpty(tagId)) {
			tempMap.put(columnParam, tagId);
			
		}
		if (!TextUtils.isEmpty(whatId)) {
			tempMap.put(whatCategory, whatId);
		}
		requestParams = new HooRequestParams(tempMap);
		ResponseHandler<MediaList> responseHandler = new ResponseHandler<MediaList>(MediaList.class);
		responseHandler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onStart() {
				// The spinner appears only for non-pull loads, and only when it is not already
				// shown.
				if (progressBar.getVisibility() == View.GONE) {
					if(!isRefresh){
						progressBar.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onSuccess(HooHttpResponse rsp) {
				// 请求已成功
				MediaList mediasList = (MediaList) rsp.getBody();
				if (seq != requestSeq) {
					return;
				}
				ResponseHeader header = rsp.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				if (rc == 0) {
					// This reads the field, which still holds the offset this request used because
					// it rises only after a successful page; 0 means a fresh list.
					if(startnum==0){
						// The old list is emptied, then allMedias points at the response's own
						// list, so later pages are appended to that list.
						allMedias.clear();
						medias = mediasList.getMediaList();
						allMedias = medias;
						Log.d(TAG, "medias==" + medias);
						adapter.setData(allMedias);
						mPullRefreshGridView.onRefreshComplete();
					}else{
						medias = mediasList.getMediaList();
						allMedias.addAll(medias);
						Log.d(TAG, "allMedias==" + allMedias);
						adapter.setData(allMedias);
						mPullRefreshGridView.onRefreshComplete();
					}
					// Advances by the fixed page size even if fewer than 30 items came back.
					startnum = startnum + 30;
				} else {
					// A nonzero rc shows the server message and leaves the list and offset
					// unchanged.
					T.showShort(SortCinemaActivity.this, rm);
				}

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				// 请求返回码非200时调用
			}

			@Override
			public void onEnd() {
				// 请求结束
				if (progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}
				// A pull ends here too when the page failed, so the grid can be pulled again.
				mPullRefreshGridView.onRefreshComplete();
			}

		});
		Log.e(TAG, "请求URL："+HooPhoneConstant.getURL(30027) + "?" + requestParams.toString());
		HttpUtil.post(HooPhoneConstant.getURL(30027), requestParams, responseHandler);
	}

	/**
	 * 
	 * @param categoryId 二级分类ID
	 */
	private void getCategoryTagList(String categoryId){
		subscriberId = BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId();
		userId = BaseApplication.getInstance().getSharePreferenceUtil().getUserId();
		LinkedHashMap<String, String> tempMap = new LinkedHashMap<String, String>();
		tempMap.put("categoryId", categoryId);
		// Unlike getProgramList, only one of the two IDs is sent, and userId takes precedence.
		if (!TextUtils.isEmpty(userId)) {
			tempMap.put("userId", userId);
		}else if(!TextUtils.isEmpty(subscriberId)){
			tempMap.put("subscriberId", subscriberId);
		}
		// The requestParams field is shared with getProgramList and holds whichever request was
		// built last; each call posts its own object straight away.
		requestParams = new HooRequestParams(tempMap);
		ResponseHandler<ColumnListBean> responseHandler = new ResponseHandler<ColumnListBean>(ColumnListBean.class);
		responseHandler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(HooHttpResponse rsp) {
				// 请求已成功
				ColumnListBean columnList = (ColumnListBean) rsp.getBody();
				ResponseHeader header = rsp.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				if (rc == 0) {
					ArrayList<Column> columns = columnList.getColumnList();
					// A null or empty column list leaves the filter popup without rows.
					if (columns != null && !columns.isEmpty()) {
						addLayout(columns);
					}
					Log.d(TAG, "columns--" + columns);
				} else {
					T.showShort(SortCinemaActivity.this, rm);
				}

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				// 请求返回码非200时调用
			}

			@Override
			public void onEnd() {
			}

		});
		Log.d(TAG, "请求URL："+HooPhoneConstant.getURL(30028)+"?"+requestParams.toString());
		HttpUtil.post(HooPhoneConstant.getURL(30028), requestParams, responseHandler);
	}
	
	
	/**
	 * 动态添加筛选导航栏
	 * @param columns 分类
	 */
	private void addLayout(ArrayList<Column> columns){
		// Each column becomes one horizontally scrolling row, 100 px high, holding a text view per
		// tag.
		int size = columns.size();
		for (int i = 0; i < size; i++) {
			HorizontalScrollView scrollView = new HorizontalScrollView(this);
			ViewGroup.LayoutParams scrollViewParams = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, 100);
			scrollView.setLayoutParams(scrollViewParams);
			
			LinearLayout layout = new LinearLayout(this);
			ViewGroup.LayoutParams layoutLayoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(layoutLayoutParams);
			layout.setPadding(30, 0, 30, 0);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			// The row index stored as the tag is read back by TopCategoryListener to pick which
			// filter pair a tap sets.
			layout.setTag(i);
			scrollView.addView(layout);
			//添加分割线
			if(i!=0){
				View view = new View(this);
				LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
				view.setBackgroundColor(Color.parseColor("#D9D9D9"));
				view.setLayoutParams(lineParam);
				bodyLayout.addView(view);
			}
			bodyLayout.addView(scrollView);
			
			Column column = columns.get(i);
			ArrayList<TagBean> tags = column.getTagList();
			for (int j = 0; j < tags.size(); j++) {
				TagBean tagBean = tags.get(j);
				TextView textView = new TextView(this);
				LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				textViewParams.rightMargin = 30;
				textView.setLayoutParams(textViewParams);
				textView.setGravity(Gravity.CENTER);
				// A null tag still gets a blank text view, and tapping it clears that row's filter
				// ID.
				if (tagBean != null) {
					textView.setText(tagBean.getTagName());
				}
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				textView.setTextColor(Color.parseColor("#000000"));
				layout.addView(textView);
				// Each tag view gets its own listener holding its column and tag.
				textView.setOnClickListener(new TopCategoryListener(column, tagBean));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.movie_detail_back:
			finish();
			break;
		case R.id.title_tv:
			// Tapping the title or the filter label toggles its popup, shown below the tapped
			// view.
			if(pop.isShowing()){
				pop.dismiss();
			}else{
				pop.showAsDropDown(v);
			}
			break;
		case R.id.sortTv:
			if(srceenPop.isShowing()){
				srceenPop.dismiss();
			}else{
				srceenPop.showAsDropDown(v);
			}
			break;
		case R.id.empty_layout:
			if(pop.isShowing()){
				pop.dismiss();
			}
			break;
		case R.id.sort_empty_layout:
			if(srceenPop.isShowing()){
				srceenPop.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(pop.isShowing()){
			pop.dismiss();
		}
		// Choosing a category resets paging and both filter pairs, then reloads programs and
		// filter columns for the new code; the old filter rows are removed so the incoming column
		// list rebuilds them.
		isRefresh = false;
		startnum = 0;
		whatType = "";
		tagId = "";
		whatId = "";
		whatCategory = "";
		titleTv.setText(categoryNameList.get(position));
		categoryId = categoryCodeList.get(position);
		getProgramList(categoryCodeList.get(position), "", "", "", "", startnum, "30");
		getCategoryTagList(categoryCodeList.get(position));
		bodyLayout.removeAllViews();
	}
	
	/**
	 * One listener per tag view: a tap highlights that tag, updates its row's filter pair and
	 * reloads from offset 0 with the progress bar shown, then closes the popup.
	 */
	private class TopCategoryListener implements OnClickListener {

		private TagBean tagBean;
		private Column column;

		public TopCategoryListener(Column column, TagBean tagBean) {
			this.tagBean = tagBean;
			this.column = column;
		}

		@Override
		public void onClick(View v) {
			startnum = 0;
			isRefresh = false;
			parent = (LinearLayout) v.getParent();
			// The row's tag was set in addLayout, and every child of a row is a TextView, so the
			// loop turns them all black before the tapped one turns orange.
			int index = (Integer) parent.getTag();
			int childCount = parent.getChildCount();
			Log.d(TAG, "index="+index);
			for(int i=0;i<childCount;i++){
				TextView child = (TextView) parent.getChildAt(i);
				child.setTextColor(Color.parseColor("#000000"));
			}
			TextView textView = (TextView) v;
			textView.setTextColor(Color.parseColor("#FE9307"));
			// Only rows 0 and 1 map to filter pairs; a tap in any later row changes the highlight
			// and reloads with the filters unchanged.
			if (index==0) {
				whatType = column.getColumnParam();
				tagId = tagBean != null ? tagBean.getTagId() : "";
			}else if (index==1) {
				whatCategory = column.getColumnParam();
				whatId = tagBean != null ? tagBean.getTagId() : "";
			}
			// categoryId is the field here, so the filters apply to the category currently shown.
			getProgramList(categoryId, whatType, whatCategory, tagId, whatId, startnum, "30");
			if(srceenPop.isShowing()){
				srceenPop.dismiss();
			}
		}
	}
}
