/*
 * Fetches a category list over HTTP and builds a vertical set of category panels, each holding a
 * grid of subcategory tiles. onCreateView sets image options and tile width, wires the search and
 * retry buttons, then starts the request. OnGetCategoryDataListener switches between the loading
 * and failure panels and passes a non-empty list to updateContent. Tapping a tile requests that
 * subcategory's children from the same endpoint with a categoryId query, and a non-empty reply
 * opens SubActivity with the list, title and display mode as extras.
 */
package com.pelnovel.snm.vod;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.snm.R;
import com.pelnovel.snm.util.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VodFragment extends Fragment {
	/**
	 * Set only by newInstance, so getInstance returns the most recently created fragment, or null
	 * if newInstance was never called; building one with the public constructor leaves it
	 * unchanged.
	 */
	private static VodFragment instance = null;
	private final String TAG = "VodFragment";
	private RelativeLayout progressBar;
	private RelativeLayout progressbarFailed;
	private DisplayImageOptions options;
	private int COL_WIDTH;
	private int COL_NUMBER = 4;
	private Button searchBtn;

	public static VodFragment newInstance() {
		instance = new VodFragment();
		return instance;
	}

	public static VodFragment getInstance() {
		return instance;
	}

	public VodFragment() {
	}

	LinearLayout vod_container;// id:vod_container

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container nothing is inflated and no request is sent.
		if (container == null) {
			return null;
		}
		// Every tile shows the same default drawable while loading, on failure and for an empty
		// URL; RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and images are cached
		// in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.vod_item_default)
				.showImageOnFail(R.drawable.vod_item_default).showImageOnLoading(R.drawable.vod_item_default)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)// 内存缓存
				.cacheOnDisk(true)// 硬盘缓存
				.build();
		Display currDisplay = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		currDisplay.getSize(size);
		// Tile width is a quarter of the screen width minus 12 pixels, e.g. 1080 / 4 - 12 = 258
		// pixels.
		COL_WIDTH = size.x / COL_NUMBER - 12;
		View parentView = inflater.inflate(R.layout.fm_vod, container, false);

		vod_container = (LinearLayout) parentView.findViewById(R.id.vod_container);

		searchBtn = (Button) parentView.findViewById(R.id.top_bar_search_img);

		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				T.showShort(getActivity(), "暂不支持搜索功能");
			}
		});

		progressBar = (RelativeLayout) parentView.findViewById(R.id.progressbar_loading);
		progressbarFailed = (RelativeLayout) parentView.findViewById(R.id.progressbar_failed);
		Button btnLoadingFail = (Button) progressbarFailed.findViewById(R.id.btn_loading_failed);
		// Retry hides the failure panel and repeats the request, whose onStart shows the loading
		// panel again.
		btnLoadingFail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				progressbarFailed.setVisibility(View.GONE);
				getCategoryData();
			}
		});

		// The request runs each time the view is created, so recreating the view reloads the
		// categories.
		getCategoryData();
		return parentView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Uses endpoint code 30053 with no query string; getSubCategory uses the same code and adds a
	 * categoryId.
	 */
	private void getCategoryData() {
		ResponseHandler<CategoryData> handler = new ResponseHandler<CategoryData>(CategoryData.class);
		handler.setOnHttpResponseListener(new OnGetCategoryDataListener());
		String url_post = HooPhoneConstant.getURL(30053);
		Log.w(TAG, "请求中:" + url_post);
		HttpUtil.get(url_post, handler);
	}

	private class OnGetCategoryDataListener implements OnHttpResponseListener {

		@Override
		public void onStart() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onSuccess(HooHttpResponse response) {
			int rc = response.getHeader().getRc();
			String rm = response.getHeader().getRm();
			Log.w(TAG, "成功：" + rc + "," + rm);
			// Only rc 0 is treated as success; any other code shows the failure panel.
			if (rc == 0) {
				CategoryData data = (CategoryData) response.getBody();
				// When the body or its list is null or empty, the loading view is hidden and the
				// failure panel is shown. The same holds for a nonzero rc.
				if (data != null && data.getCategoryList() != null && data.getCategoryList().size() > 0) {

					ArrayList<Category> cList = data.getCategoryList();
					progressBar.setVisibility(View.GONE);
					updateContent(cList);
				} else {
					progressBar.setVisibility(View.GONE);
					progressbarFailed.setVisibility(View.VISIBLE);
				}
			} else {
				Log.e(TAG, "失败:" + "RC=" + rc + "RM=" + rm);
				progressBar.setVisibility(View.GONE);
				progressbarFailed.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onError(int statusCode, Throwable error, String content) {
			progressBar.setVisibility(View.GONE);
			progressbarFailed.setVisibility(View.VISIBLE);
			Log.e(TAG, "失败:" + "statusCode=" + statusCode + "content=" + content);
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {

		}

		@Override
		public void onEnd() {

		}
	}

	private void updateContent(ArrayList<Category> cList) {
		// add category
		if (getActivity() == null) {
			return;
		}
		// Clears old panels so a retried load does not add a second copy of every category.
		vod_container.removeAllViews();
		for (int i = 0; i < cList.size(); i++) {
			View view = getActivity().getLayoutInflater().inflate(R.layout.item_vod, null);

			// add category title
			Category category = cList.get(i);
			String name = category.getCategoryName();
			TextView tv_vod_name = (TextView) view.findViewById(R.id.tv_vod_name);
			tv_vod_name.setText(name);

			TextView textView = (TextView) view.findViewById(R.id.null_content_tv);

			// add subcategory title
			if ("特色内容".equals(name)) {
				// The category whose name equals this literal shows the placeholder text and gets
				// no grid, even if it has subcategories.
				textView.setVisibility(View.VISIBLE);
			} else {
				textView.setVisibility(View.GONE);
				ArrayList<Category> subCategoryList = category.getSubCategoryList();

				GridLayout sub_container = (GridLayout) view.findViewById(R.id.sub_container);
				sub_container.setColumnCount(COL_NUMBER);
				// Rows are the larger of 4 and ceil(n / 4): 10 subcategories give (10 + 3) / 4 =
				// 3, raised to 4; 18 give 21 / 4 = 5; a null list gives 4.
				sub_container.setRowCount(Math.max(COL_NUMBER, subCategoryList == null ? 0
						: (subCategoryList.size() + COL_NUMBER - 1) / COL_NUMBER));
				if (subCategoryList != null && subCategoryList.size() > 0) {
					for (int j = 0; j < subCategoryList.size(); j++) {
						// Tiles fill the grid row by row, e.g. j = 6 lands at row 6 / 4 = 1,
						// column 6 % 4 = 2.
						GridLayout.Spec rowSpec = GridLayout.spec(j / COL_NUMBER);
						GridLayout.Spec columnSpec = GridLayout.spec(j % COL_NUMBER);
						GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
						params.setGravity(Gravity.CENTER);
						params.height = GridLayout.LayoutParams.WRAP_CONTENT;
						params.width = COL_WIDTH;

						RelativeLayout item_layout = (RelativeLayout) getActivity().getLayoutInflater().inflate(
								R.layout.item_vod_sub, null);

						// Final so the click listener below can capture this tile's category.
						final Category item_category = subCategoryList.get(j);
						String item_name = item_category.getCategoryName();
						TextView tv = (TextView) item_layout.findViewById(R.id.tv_vod_sub);
						tv.setText(item_name);

						String item_url = item_category.getCategoryPicUrl();
						ImageView iv = (ImageView) item_layout.findViewById(R.id.iv_vod_sub);

						ImageLoader.getInstance().displayImage(item_url, iv, options);

						item_layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 跳转到二级页面
								getSubCategory(item_category);
							}
						});

						sub_container.addView(item_layout, params);
					}
				}
			}
			// add category container
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are in pixels, so the gap between panels changes with screen density.
			params.setMargins(15, 7, 15, 7);
			vod_container.addView(view, params);
		}
	}

	private void getSubCategory(Category item_category) {
		ResponseHandler<CategoryData> handler = new ResponseHandler<CategoryData>(CategoryData.class);
		handler.setOnHttpResponseListener(new OnGetSubCategoryListener(item_category.getCategoryName(), item_category
				.getDisplayMode()));
		// Selects the tapped subcategory by its id; the reply is parsed as the same CategoryData
		// type as the top-level list.
		String postPara = "categoryId=" + item_category.getCategoryId();
		String url_post = HooPhoneConstant.getURL(30053) + "?" + postPara;
		Log.w(TAG, "请求中:" + url_post);
		HttpUtil.get(url_post, handler);
	}

	/**
	 * Keeps the tapped tile's name and display mode so the reply handler can pass them on to
	 * SubActivity.
	 */
	private class OnGetSubCategoryListener implements OnHttpResponseListener {

		String name, mode;

		public OnGetSubCategoryListener(String name, String displayMode) {
			this.name = name;
			this.mode = displayMode;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(HooHttpResponse response) {
			int rc = response.getHeader().getRc();
			String rm = response.getHeader().getRm();
			Log.w(TAG, "成功：" + rc + "," + rm);
			if (rc == 0) {
				CategoryData data = (CategoryData) response.getBody();
				// An empty or null list opens nothing and shows no message, and onError below does
				// nothing, so a failed tap leaves the screen as it was.
				if (data != null && data.getCategoryList() != null && data.getCategoryList().size() > 0) {
					// 跳转到二级页面
					ArrayList<Category> cList = data.getCategoryList();
					openSubActivity(cList, name, mode);
				}
			} else {
				Log.e(TAG, "失败:" + "RC=" + rc + "RM=" + rm);
			}
		}

		@Override
		public void onError(int statusCode, Throwable error, String content) {

		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {

		}

		@Override
		public void onEnd() {

		}
	}

	/**
	 * Packs the display mode, title and child list under the keys "displayMode", "title_name" and
	 * "sub_category" and starts SubActivity from this fragment's activity.
	 */
	private void openSubActivity(ArrayList<Category> cList, String name, String displayMode) {
		Bundle bundle = new Bundle();
		bundle.putString("displayMode", displayMode);
		bundle.putString("title_name", name);
		bundle.putSerializable("sub_category", cList);

		Intent intent = new Intent(getActivity(), SubActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
