/*
 * Shows media items as rows with a name and a poster that Universal Image Loader loads
 * asynchronously. Shared display options use one vertical placeholder for loading, for failure and
 * for a missing URL, decode at RGB_565 and cache both in memory and on disk. setData swaps in a
 * new list and redraws.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovel.snm.model.Media;
import com.pelnovel.snm.model.Poster;
import com.pelnovel.common.utils.ViewHolder;
import com.pelnovel.snm.R;
import com.pelnovel.snm.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 电影影院分类
 */
public class SortCinemaAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private DisplayImageOptions options;
	private ArrayList<Media> medias;

	public SortCinemaAdapter(Context context, ArrayList<Media> medias) {
		mLayoutInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.medias = medias;
		// RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.poster_bg_vertical)
				.showImageOnFail(R.drawable.poster_bg_vertical)
				.showImageOnLoading(R.drawable.poster_bg_vertical)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return medias == null ? 0 : medias.size();
	}

	@Override
	public Object getItem(int position) {
		return (medias == null || medias.size() == 0) ? null : medias
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public void setData(ArrayList<Media> medias) {
		this.medias = medias;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.movie_hor_item, null);
		}
		TextView nameTv = ViewHolder.get(convertView, R.id.m_item_txt);
		ImageView iconIv = ViewHolder.get(convertView, R.id.m_item_img);
		Media media = medias.get(position);
		nameTv.setText(media.getMediaName());
		// pic stays null when the media has no posters, and the loader then shows the empty-URI
		// placeholder. Otherwise only the first poster's URL is used, passed with "M" through
		// ImageUtils.picUrl.
		String pic = null;
		ArrayList<Poster> posters = media.getPosterList();
		if (posters != null && posters.size() > 0) {
			pic = ImageUtils.picUrl(posters.get(0).getPosterPicUrl(), "M");
		}
		// 加载海报
		ImageLoader.getInstance().displayImage(pic, iconIv, options);
		return convertView;
	}
}
