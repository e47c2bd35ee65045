/*
 * Shows photos one image per row, loaded by URL through Universal Image Loader, with the same
 * start placeholder used while loading, on failure and for a missing URL. The list starts null,
 * which gives zero rows, until setAlbumPosterList supplies one.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Photo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StarPhotoAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private ArrayList<Photo> albumPosterList;
	private DisplayImageOptions options_image;

	public StarPhotoAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
		options_image = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.poster_bg_start)
				.showImageForEmptyUri(R.drawable.poster_bg_start)
				.showImageOnFail(R.drawable.poster_bg_start)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	public ArrayList<Photo> getAlbumPosterList() {
		return albumPosterList;
	}

	/**
	 * Nothing is redrawn here, so callers follow this with notifyDataSetChanged.
	 */
	public void setAlbumPosterList(ArrayList<Photo> albumPosterList) {
		this.albumPosterList = albumPosterList;
	}

	@Override
	public int getCount() {
		return albumPosterList == null ? 0 : albumPosterList.size();
	}

	@Override
	public Object getItem(int position) {
		return (albumPosterList == null || albumPosterList.size() == 0) ? null
				: albumPosterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is kept as the view's tag, so a recycled row reuses its ImageView without
		// another lookup.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.star_photo_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.star_photo_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The photo URL is used as-is, and a null or empty URL shows the placeholder.
		String pic = albumPosterList.get(position).getPhotoUrl();
		// 加载图片
		ImageLoader.getInstance().displayImage(pic, holder.imageView, options_image);
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
	}
}
