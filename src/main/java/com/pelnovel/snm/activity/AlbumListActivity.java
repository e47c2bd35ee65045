/*
 * Shows a star's photo albums as swipeable pages under a tab strip, with one grid of posters per
 * album. onCreate reads the StarPhoto extra, builds the views, wires the tab listener and then
 * posts the star id to the service for code 30023. When the result code is zero, initHeader
 * inflates a grid page for each album and binds the pager and the tab strip to them. Tapping a
 * poster opens PhotoPagerActivity at that position with the album's photo URLs. finalTags is
 * filled only after a successful response, and the tab-selection handler reads it.
 */
package com.pelnovel.snm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.PagersAdapter;
import com.pelnovel.snm.adapter.StarPhotoAdapter;
import com.pelnovel.snm.model.Album;
import com.pelnovel.snm.model.Photo;
import com.pelnovel.snm.model.StarPhoto;
import com.pelnovel.snm.model.StarPhotoAlbum;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.PagerSlidingTabStrip;
import com.pelnovel.snm.view.TopBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 明星详情专辑
 */
public class AlbumListActivity extends FragmentActivity {

	/**
	 * Read from the "starPhoto" extra in onCreate; it supplies the title and the starId request
	 * parameter.
	 */
	private StarPhoto starPhoto;

	private ViewPager mViewPager;

	private PagerSlidingTabStrip program_vod_scroll;

	private String TAG = "AlbumListActivity";

	/**
	 * Album names in response order, one per pager page; it stays null until initHeader runs, and
	 * setVodTagList reads its size.
	 */
	private ArrayList<String> finalTags;

	private ProgressBar loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_albumlist);

		// The extras must carry a StarPhoto under "starPhoto"; initView and getData both read it,
		// so it is set before either runs.
		starPhoto = (StarPhoto) getIntent().getExtras().getSerializable("starPhoto");
		initView();
		initListener();
		getData();
	}

	private TopBar mTopBar;

	private void initView() {
		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.addReturn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		mTopBar.setTitleText(starPhoto.getStarName());

		loading = (ProgressBar) findViewById(R.id.loading);

		program_vod_scroll = (PagerSlidingTabStrip) findViewById(R.id.program_vod_scroll);
		mViewPager = (ViewPager) findViewById(R.id.vod_mview);
	}

	@SuppressWarnings("deprecation")
	private void initListener() {
		// Only selection matters here: each selected page recolours the tab titles.
		program_vod_scroll.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {

				setVodTagList(arg0);
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void setVodTagList(int position) {
		Log.e("setVodTagList", position + "");
		Log.e("finalTags:", finalTags.size() + "");
		for (int i = 0; i < finalTags.size(); i++) {
			if (i == position) {
				program_vod_scroll.setTagTextColor(i, AlbumListActivity.this.getResources().getColor(R.color.program_tag_sel));
			} else {
				program_vod_scroll.setTagTextColor(i, AlbumListActivity.this.getResources().getColor(R.color.program_name_color));
			}
		}
	}

	private void getData() {
		LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("starId", starPhoto.getStarId());
		HooRequestParams params = new HooRequestParams(paramsMap);
		// The handler parses the body into a StarPhotoAlbum, which onSuccess casts back from
		// getBody.
		ResponseHandler<StarPhotoAlbum> responseHandler = new ResponseHandler<StarPhotoAlbum>(StarPhotoAlbum.class);
		responseHandler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onError(int statusCode, Throwable error, String content) {
				Log.e(TAG, "网络请求错误");
				loading.setVisibility(View.GONE);
				T.showShort(AlbumListActivity.this, "获取明星相册失败！");
			}

			@Override
			public void onEnd() {

			}

			@Override
			public void onSuccess(HooHttpResponse hooHttpResponse) {
				int rc = 0;
				String rm = "";
				StarPhotoAlbum starPhotoAlbum = (StarPhotoAlbum) hooHttpResponse.getBody();
				ResponseHeader header = hooHttpResponse.getHeader();
				rc = header.getRc();
				rm = header.getRm();
				Log.v(TAG, rc + "--" + rm);
				// Only rc 0 hides the spinner and builds the pages; a non-zero rc is only logged,
				// so the spinner keeps showing.
				if (rc == 0) {
					loading.setVisibility(View.GONE);
					initHeader(starPhotoAlbum.getStarPhotoAlbum());
				} else {
					Log.e(TAG, "请求失败");
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}
		});

		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(30023) + "?" + params.toString());

		HttpUtil.post(HooPhoneConstant.getURL(30023), params, responseHandler);
	}

	/**
	 * Builds one page and one tab title per album in the same order, so tab i names page i.
	 */
	private void initHeader(ArrayList<Album> starPhotoAlbum) {
		finalTags = new ArrayList<String>();
		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < starPhotoAlbum.size(); i++) {
			finalTags.add(starPhotoAlbum.get(i).getAlbumName());
			View view = LayoutInflater.from(this).inflate(R.layout.star_photo, null);
			initGridView(view, starPhotoAlbum.get(i).getAlbumPosterList());
			pages.add(view);
		}

		PagersAdapter viewPageradapter = new PagersAdapter(pages);
		viewPageradapter.setTitles(finalTags);

		mViewPager.setAdapter(viewPageradapter);
		// Keeps every album page alive off screen, e.g. 5 albums allow 5 neighbours, so grids are
		// not rebuilt while swiping.
		mViewPager.setOffscreenPageLimit(starPhotoAlbum.size());

		program_vod_scroll.setViewPager(mViewPager);
		program_vod_scroll.setIndicatorColor(getResources().getColor(R.color.program_tag_sel));
		program_vod_scroll.setIndicatorHeight(4);
		program_vod_scroll.setTextSize(16);
		program_vod_scroll.setDividerColorResource(R.color.white);

		// With no albums the pager is empty and no tab is selected or coloured; otherwise tab 0 is
		// coloured directly here rather than through the page-change listener.
		if (finalTags.size() != 0) {
			mViewPager.setCurrentItem(0);
			program_vod_scroll.setTagTextColor(0, AlbumListActivity.this.getResources().getColor(R.color.program_tag_sel));
		}

	}

	/**
	 * 生成该POSTER表单
	 * 
	 * @param view
	 * @param albumPosterList
	 */
	private void initGridView(View view, final ArrayList<Photo> albumPosterList) {
		// Copies each poster's URL into the image_url of a new Photo, the form the photo viewer
		// receives; the grid adapter itself gets the original list.
		final ArrayList<Photo> photos = new ArrayList<Photo>();
		for (int i = 0; i < albumPosterList.size(); i++) {
			Photo photo = new Photo();
			photo.setImage_url(albumPosterList.get(i).getPhotoUrl());
			photos.add(photo);
		}

		GridView gridview = (GridView) view.findViewById(R.id.gridview);
		StarPhotoAdapter adapter = new StarPhotoAdapter(this);
		adapter.setAlbumPosterList(albumPosterList);
		gridview.setAdapter(adapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position indexes photos directly, since both lists keep the poster
				// order.
				imageBrower(position, photos);
			}
		});
	}

	/**
	 * 点击海报触发事件
	 * 
	 * @param position
	 * @param urls2
	 */
	private void imageBrower(int position, ArrayList<Photo> urls2) {
		// The whole album list goes as the "data" extra and the tapped index as "position", so the
		// viewer opens on that photo.
		Intent intent = new Intent();
		intent.setClass(this, PhotoPagerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", urls2);
		intent.putExtra("position", position);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
