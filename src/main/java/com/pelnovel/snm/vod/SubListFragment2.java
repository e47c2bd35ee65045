/*
 * Lists the media of one category with poster, name, update time, play count and duration.
 * onCreate reads the category id; onCreateView sets up the views, shows the loading panel and
 * starts the request. The response listener then either fills a pull-to-refresh list or shows a
 * failure panel with a retry button. Tapping a row opens MovieDetailActivity with that item's
 * media id, and pulling the list repeats the request. The list and both panels are fields set in
 * onCreateView and read by the asynchronous callbacks.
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
import com.pelnovel.snm.model.Media;
import com.pelnovel.snm.model.Poster;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.MovieDetailActivity;
import com.pelnovel.snm.model.MediaList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点播分类对应的节目列表
 */
public class SubListFragment2 extends Fragment {

	/**
	 * Set only by newInstance; SubActivity creates this fragment with the constructor, which
	 * leaves it as it was.
	 */
	private static SubListFragment2 instance = null;
	private String sub_categoryId;
	private DisplayImageOptions options;
	private RelativeLayout progressBar;
	private RelativeLayout progressbarFailed;
	private PullToRefreshListView sub_list;

	public SubListFragment2() {
	}

	public static SubListFragment2 newInstance() {
		instance = new SubListFragment2();
		return instance;
	}

	public static SubListFragment2 getInstance() {
		return instance;
	}

	private final String TAG = "SubListFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Needs non-null arguments; "000000" is used when the key is missing.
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
		// RGB_565 halves bitmap memory against four-byte pixels; the poster placeholder covers
		// loading, failure and empty URLs.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.poster_bg_program)
				.showImageOnFail(R.drawable.poster_bg_program)
				.showImageOnLoading(R.drawable.poster_bg_program)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();
		rootView = inflater.inflate(R.layout.fm_sub_list, container, false);
		sub_list = (PullToRefreshListView) rootView
				.findViewById(R.id.sub_list);
		progressBar = (RelativeLayout) rootView
				.findViewById(R.id.progressbar_loading);
		progressbarFailed = (RelativeLayout) rootView
				.findViewById(R.id.progressbar_failed);
		Button btnLoadingFail = (Button) progressbarFailed
				.findViewById(R.id.btn_loading_failed);
		btnLoadingFail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressbarFailed.setVisibility(View.GONE);
				showProgramList(sub_categoryId);
			}
		});
		Log.w("debug", "sub_categoryId=" + sub_categoryId);
		// The listener's onStart is empty, so this line is the only place the loading panel is
		// shown; retries and refreshes request without it.
		progressBar.setVisibility(View.VISIBLE);
		showProgramList(sub_categoryId);
		return rootView;
	}

	/**
	 * 获取节目列表
	 */
	private void showProgramList(String categoryId) {
		ResponseHandler<MediaList> rhandler = new ResponseHandler<MediaList>(
				MediaList.class);
		rhandler.setOnHttpResponseListener(new OnGetMediaDataListener());
		// For category id 1001, the request URL is the base returned for 30027 followed by
		// ?categoryId=1001.
		String postPara = "categoryId=" + categoryId;
		StringBuilder sb = new StringBuilder();
		sb.append(HooPhoneConstant.getURL(30027));
		sb.append("?");
		sb.append(postPara);
		Log.w(TAG, "请求中:" + sb.toString());
		HttpUtil.get(sb.toString(), rhandler);
	}

	private void updateSubList(List<Map<String, Object>> data) {
		// Uses the application context rather than the activity, so it does not depend on
		// getActivity; the five keys map in order onto the image, name, update time, play count
		// and duration views.
		SimpleAdapter adapter = new SimpleAdapter(
				BaseApplication.getInstance(), data,
				R.layout.item_vod_sub_2, new String[] { "image_url",
						"media_name", "publish_date", "watching_number",
						"duration" }, new int[] { R.id.iv_item_image,
						R.id.tv_item_name, R.id.tv_item_update_time,
						R.id.tv_item_watching, R.id.tv_item_duration });
		sub_list.setAdapter(adapter);
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				// Only the image view is set here, by loading the poster URL asynchronously; the
				// four text views return false and get SimpleAdapter's default text binding.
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
				Intent intent = new Intent(getActivity(), MovieDetailActivity.class);
				// position - 1 skips the row the pull-to-refresh list puts before the data, so
				// position 1 maps to data index 0.
				intent.putExtra("mediaId", data.get(position - 1).get("mediaId").toString());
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
	 * Builds one map per media item for the adapter. The image is the first poster's URL, or an
	 * empty string when there is no poster, which the options show as the placeholder. A play
	 * count of 120 becomes "播放次数：120", the publish date gets the "更新" suffix, and the duration is
	 * passed through unchanged.
	 */
	private List<Map<String, Object>> getDate(ArrayList<Media> mList) {
		List<Map<String, Object>> map_list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mList.size(); i++) {
			Media media = mList.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			String image_url = "";
			if (media.getPosterList() != null
					&& media.getPosterList().size() > 0) {
				image_url = ((Poster) media.getPosterList().get(0)).getPosterPicUrl();
			}
			String media_name = media.getMediaName();
			String publish_date = media.getPublishDate() + "更新";
			String watching_number = "播放次数：" + media.getWatchingNumber();
			String duration = media.getDuration();
			String mediaId = media.getMediaId();
			map.put("image_url", image_url);
			map.put("media_name", media_name);
			map.put("publish_date", publish_date);
			map.put("watching_number", watching_number);
			map.put("duration", duration);
			map.put("mediaId", mediaId);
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
			// Any rc 0 hides the loading panel. An rc 0 with a null body or an empty media list,
			// or any other rc, shows the failure panel instead of rows.
			if (rc == 0) {
				progressBar.setVisibility(View.GONE);
				MediaList data = (MediaList) response.getBody();
				if (data != null && data.getMediaList() != null
						&& data.getMediaList().size() > 0) {
					ArrayList<Media> mList = data.getMediaList();
					updateSubList(getDate(mList));
				} else {
					progressbarFailed.setVisibility(View.VISIBLE);
				}
			} else {
				Log.e(TAG, "失败:RC=" + rc + "RM=" + rm);
				progressBar.setVisibility(View.GONE);
				progressbarFailed.setVisibility(View.VISIBLE);
			}
			// Ends any pull-to-refresh spinner on every success path; onError does the same.
			sub_list.onRefreshComplete();
		}

		@Override
		public void onEnd() {

		}

		@Override
		public void onError(int statusCode, Throwable error,
				String responsePayload) {
			// Errors end the refresh and swap the loading panel for the failure panel, whose
			// button retries.
			sub_list.onRefreshComplete();
			progressBar.setVisibility(View.GONE);
			progressbarFailed.setVisibility(View.VISIBLE);
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
		}

		@Override
		public void onStart() {
		}
	}
}
