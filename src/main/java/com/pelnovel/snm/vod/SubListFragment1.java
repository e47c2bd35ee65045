/*
 * Lists the topics of one category. onCreate reads the category id, onCreateView builds the view
 * and starts the request, and the response listener either fills a pull-to-refresh list or shows a
 * failure panel with a retry button. Each row shows a topic image; tapping a row opens
 * TopicListActivity for that topic, and pulling the list sends the same request again. The list
 * and both panels are fields set in onCreateView and read by the asynchronous callbacks, so
 * requests must start after they are found.
 */
package com.pelnovel.snm.vod;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.snm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点播分类对应的节目列表
 */
public class SubListFragment1 extends Fragment {

	/**
	 * Set only by newInstance and returned by getInstance; fragments made with the constructor, as
	 * SubActivity makes them, leave it unchanged.
	 */
	private static SubListFragment1 instance = null;
	private String sub_categoryId;
	private DisplayImageOptions options;
	private RelativeLayout progressBar;
	private RelativeLayout progressbarFailed;
	private PullToRefreshListView sub_list;

	public SubListFragment1() {
	}

	public static SubListFragment1 newInstance() {
		instance = new SubListFragment1();
		return instance;
	}

	public static SubListFragment1 getInstance() {
		return instance;
	}

	private final String TAG = "SubListFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// getArguments must not be null here; the id falls back to "000000" when the key is
		// absent.
		sub_categoryId = bundle.getString("sub_categoryId", "000000");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		// With no container, nothing is inflated and no request is made.
		if (container == null) {
			return null;
		}
		// RGB_565 uses two bytes per pixel instead of four; the poster placeholder is shown while
		// loading, on failure and for an empty URL.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.poster_bg_program)
				.showImageOnFail(R.drawable.poster_bg_program)
				.showImageOnLoading(R.drawable.poster_bg_program)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();
		rootView = inflater.inflate(R.layout.fm_sub_list, container, false);
		sub_list = (PullToRefreshListView) rootView
				.findViewById(R.id.sub_list);
		progressBar = (RelativeLayout) rootView.findViewById(R.id.progressbar_loading);
		progressbarFailed = (RelativeLayout) rootView.findViewById(R.id.progressbar_failed);
		Button btnLoadingFail = (Button) progressbarFailed.findViewById(R.id.btn_loading_failed);
		btnLoadingFail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The failure panel is hidden before refetching, and the listener's onStart shows
				// the loading panel.
				progressbarFailed.setVisibility(View.GONE);
				showProgramList(sub_categoryId);
			}
		});
		Log.w("debug", "sub_categoryId=" + sub_categoryId);
		showProgramList(sub_categoryId);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 获取节目列表
	 */
	private void showProgramList(String categoryId) {
		ResponseHandler<TopicData> rhandler = new ResponseHandler<TopicData>(
				TopicData.class);
		rhandler.setOnHttpResponseListener(new OnGetMediaDataListener());
		// For category id 1001, the request URL is the base returned for 30054 followed by
		// ?categoryId=1001.
		String postPara = "categoryId=" + categoryId;
		StringBuilder sb = new StringBuilder();
		sb.append(HooPhoneConstant.getURL(30054));
		sb.append("?");
		sb.append(postPara);
		Log.w(TAG, "请求中:" + sb.toString());
		HttpUtil.get(sb.toString(), rhandler);
	}

	private void updateSubList(List<Map<String, Object>> data) {
		// The response can arrive after the fragment is detached, when there is no activity to
		// build the adapter with.
		if (getActivity() == null) {
			return;
		}
		// Only image_url is bound. The binder below loads it into the row's image view
		// asynchronously with the shared options, and returns false for any other view so that
		// SimpleAdapter binds it itself.
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), data,
				R.layout.item_vod_sub_1, new String[] { "image_url" },
				new int[] { R.id.iv_item_image });
		sub_list.setAdapter(adapter);
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				if (view instanceof ImageView) {
					ImageView iv = (ImageView) view;
					ImageLoader.getInstance().displayImage(data.toString(), iv,
							options);
					return true;
				} else {
					return false;
				}
			}
		});
		sub_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), TopicListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("displayMode", "4");
				// position - 1 skips the row the pull-to-refresh list places before the data, so
				// position 1 maps to data index 0.
				bundle.putString("title_name", data.get(position - 1).get("media_name").toString());
				bundle.putString("mediaId", data.get(position - 1).get("mediaId").toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		sub_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						showProgramList(sub_categoryId);
					}
				});
	}

	/**
	 * Copies each topic's picture URL, id and name into a map under the keys the adapter and click
	 * handler read; an empty list gives an empty result.
	 */
	private List<Map<String, Object>> getDate(ArrayList<Topic> mList) {
		List<Map<String, Object>> map_list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mList.size(); i++) {
			Topic media = mList.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			String image_url = media.getSpecialPicUrl();
			String mediaId = media.getSpecialId();
			String media_name = media.getSpecialName();
			map.put("image_url", image_url);
			map.put("mediaId", mediaId);
			map.put("media_name", media_name);
			map_list.add(map);
		}
		return map_list;
	}

	/**
	 * 获取节目列表
	 */
	private class OnGetMediaDataListener implements OnHttpResponseListener {

		@Override
		public void onSuccess(HooHttpResponse response) {
			int rc = response.getHeader().getRc();
			String rm = response.getHeader().getRm();
			Log.w(TAG, "成功：" + rc + "," + rm);
			// rc 0 with a non-empty special list fills the list; rc 0 with a null body or no
			// items, and any other rc, show the failure panel.
			if (rc == 0) {
				TopicData data = (TopicData) response.getBody();
				progressBar.setVisibility(View.GONE);
				if (data != null && data.getSpecialList() != null
						&& data.getSpecialList().size() > 0) {
					ArrayList<Topic> mList = data.getSpecialList();
					updateSubList(getDate(mList));
				} else {
					progressbarFailed.setVisibility(View.VISIBLE);
				}
			} else {
				Log.e(TAG, "失败:RC=" + rc + "RM=" + rm);
				progressBar.setVisibility(View.GONE);
				progressbarFailed.setVisibility(View.VISIBLE);
			}
			// Reached on every success path, so a pull-to-refresh spinner always stops.
			sub_list.onRefreshComplete();
		}

		@Override
		public void onEnd() {

		}

		@Override
		public void onError(int statusCode, Throwable error,
				String responsePayload) {
			sub_list.onRefreshComplete();
			progressBar.setVisibility(View.GONE);
			progressbarFailed.setVisibility(View.VISIBLE);
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
		}

		@Override
		public void onStart() {
			progressBar.setVisibility(View.VISIBLE);
		}
	}
}
