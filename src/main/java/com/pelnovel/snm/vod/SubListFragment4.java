/*
 * Shows a pull-to-refresh grid of vertical posters for either a category or a topic, and opens a
 * detail screen when one is tapped. It follows the same load flow as SubListFragment3: onCreate
 * reads the arguments, and onCreateView builds the views and calls showProgramList. The listener
 * updates the loading and failure panels and passes a non-empty list to updateSubList. The isTopic
 * argument changes only the query parameter name, so topic and category lists share the same
 * endpoint and the same grid.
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
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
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
import com.pelnovel.snm.adapter.SubListAdapter4;
import com.pelnovel.snm.model.MediaList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubListFragment4 extends Fragment {
	private static SubListFragment4 instance = null;
	
	private PullToRefreshGridView sub_list;
	private RelativeLayout progressBar;//屏幕中间加载进度环
	private RelativeLayout progressbarFailed;//加载失败提示
	private DisplayImageOptions options;
	private String sub_categoryId;
	private final String TAG = "SubListFragment";
	/**
	 * When true, the id is sent as specialId instead of categoryId.
	 */
	private boolean isTopic;

	public static SubListFragment4 newInstance() {		
		instance = new SubListFragment4();
		return instance;
	}
	
	public static SubListFragment4 getInstance() {
		return instance;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        sub_categoryId = bundle.getString("sub_categoryId", "000000");
        // A missing isTopic key defaults to false, so a caller that omits it gets a category
        // request.
        isTopic = bundle.getBoolean("isTopic", false);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View rootView = null;
	    if (container == null) {
	        return null;
	    }
	    rootView = inflater.inflate(R.layout.fm_sub_grid_2, container, false);
	    
	    // Uses a vertical placeholder for the loading, empty-URI and failure states; it also uses
	    // 2-byte RGB_565 bitmaps cached in memory and on disk.
	    options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.poster_bg_vertical)
		.showImageOnFail(R.drawable.poster_bg_vertical)
		.showImageOnLoading(R.drawable.poster_bg_vertical)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	    sub_list = (PullToRefreshGridView) rootView.findViewById(R.id.sub_list);
	    progressBar = (RelativeLayout)rootView.findViewById(R.id.progressbar_loading);
	    progressbarFailed = (RelativeLayout)rootView.findViewById(R.id.progressbar_failed);
	    Button btnLoadingFail = (Button)progressbarFailed.findViewById(R.id.btn_loading_failed);
	    // Retry clears the failure panel and repeats the request with the same id and the same
	    // isTopic choice.
	    btnLoadingFail.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				progressbarFailed.setVisibility(View.GONE);
                showProgramList(sub_categoryId);
			}
	    });
	    Log.w("dev", "sub_categoryId="+sub_categoryId);
	    showProgramList(sub_categoryId);
	    return rootView;
	}
	 
	private void showProgramList(String categoryId) {
		ResponseHandler<MediaList> handler = new ResponseHandler<MediaList>(MediaList.class);
		handler.setOnHttpResponseListener(new OnGetMediaDataListener());

		// With id "55", isTopic true gives "specialId=55" and false gives "categoryId=55"; both
		// are appended to the endpoint from getURL(30027).
		String postPara = (isTopic?"specialId=":"categoryId=") + categoryId;
		String url = HooPhoneConstant.getURL(30027) + 
				"?" + postPara;
		Log.w(TAG, "请求中:" + url);
		HttpUtil.get(url, handler);
	}
	
	private class OnGetMediaDataListener implements OnHttpResponseListener {
		
		@Override
		public void onStart() {
			progressBar.setVisibility(View.VISIBLE);//显示进度环
		}

		@Override
		public void onSuccess(HooHttpResponse response) {
			// Only rc 0 is success; any other code hides the spinner and shows the retry panel.
			int rc = response.getHeader().getRc();
			String rm = response.getHeader().getRm();
			Log.w(TAG, "成功：" + rc + "," + rm);
			if (rc == 0) {
				progressBar.setVisibility(View.GONE);//隐藏进度环
				MediaList data = (MediaList)response.getBody();
				// A null body or an empty media list shows the failure panel even though the
				// request succeeded.
				if (data != null && data.getMediaList() != null && data.getMediaList().size() > 0) {
					ArrayList<Media> mList = data.getMediaList();
					updateSubList(mList);
				} else {
					progressbarFailed.setVisibility(View.VISIBLE);
				}
			} else {
				Log.e(TAG, "失败:" + "RC=" + rc + "RM=" + rm);
				progressBar.setVisibility(View.GONE);//隐藏进度环
				progressbarFailed.setVisibility(View.VISIBLE);
			}
			// Ends the pull-to-refresh state on every success path, as onError does on failure.
			sub_list.onRefreshComplete();
		}

		@Override
		public void onError(int statusCode, Throwable error, String content) {
			// The failure path ends the refresh, hides the spinner and shows the retry panel,
			// whatever the status code.
			sub_list.onRefreshComplete();
			progressBar.setVisibility(View.GONE);//隐藏进度环
			progressbarFailed.setVisibility(View.VISIBLE);
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {

		}

		@Override
		public void onEnd() {

		}
	}
	
	private void updateSubList(final ArrayList<Media> medias) {
        // The adapter gets the application context rather than the activity, so this method does
        // not check whether the fragment is attached. Each call replaces the adapter and both
        // listeners.
        SubListAdapter4 adapter4 = new SubListAdapter4(BaseApplication.getInstance(), medias, options);
		sub_list.setAdapter(adapter4);

		sub_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
                Intent intent = new Intent(getActivity(),MovieDetailActivity.class);
                // The click reads the mediaId from the list captured when this adapter was
                // installed, at the tapped position.
                intent.putExtra("mediaId", medias.get(position).getMediaId().toString());
                Log.w("dev","显示内容："+medias.get(position).getMediaId().toString());
                startActivity(intent);
			}
		});
		sub_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				showProgramList(sub_categoryId);
			}
		});
	}
	
	/**
	 * Builds one map per Media with image_url, media_name and mediaId, without publish_date;
	 * image_url stays empty when there is no poster.
	 */
	private List<Map<String, Object>> getDate(ArrayList<Media> mList) {
		List<Map<String, Object>> map_list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mList.size(); i++) {
			Media media = mList.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			
			String image_url = "";
			if (media.getPosterList() != null && media.getPosterList().size() > 0)
				image_url = ((Poster) media.getPosterList().get(0)).getPosterPicUrl();
			String media_name = media.getMediaName();
			String mediaId = media.getMediaId();
			
			map.put("image_url", image_url);
			map.put("media_name", media_name);
			map.put("mediaId", mediaId);
			
			map_list.add(map);
		}
		return map_list;
	}

}
