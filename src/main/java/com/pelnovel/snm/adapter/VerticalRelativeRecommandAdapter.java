/*
 * Shows a list of Media items as rows of the item_vod_sub_4 layout, each with a name and the first
 * poster, loaded with placeholder options built once per adapter. The backing list can be replaced
 * through setMedias, but the adapter does not refresh itself, so notifyDataSetChanged has to
 * follow.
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

import com.pelnovel.common.utils.ViewHolder;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Media;
import com.pelnovel.snm.model.Poster;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 相关推荐适配器
 */
public class VerticalRelativeRecommandAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private ArrayList<Media> medias;
	/**
	 * poster_bg_vertical covers the empty-URI, failure and loading states. Bitmaps are cached in
	 * memory and on disk, decoded as RGB_565 and turned per their EXIF orientation.
	 */
	private DisplayImageOptions option = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.poster_bg_vertical) //
			.showImageOnFail(R.drawable.poster_bg_vertical) //
			.showImageOnLoading(R.drawable.poster_bg_vertical) //
			.cacheInMemory(true) //
			.cacheOnDisk(true) //
			.bitmapConfig(Bitmap.Config.RGB_565)//
			.imageScaleType(ImageScaleType.EXACTLY)//
			.considerExifParams(true) //
			.build();
	private Context context;

	public VerticalRelativeRecommandAdapter(Context context,ArrayList<Media> medias) {
		mLayoutInflater = LayoutInflater.from(context);
		this.medias = medias;
		this.context = context;
	}

	public void setMedias(ArrayList<Media> medias) {
		this.medias = medias;
	}

	@Override
	public int getCount() {
		// Returning zero for a null list means getItem and getView are never asked for a row of
		// it.
		return medias == null ? 0 : medias.size();
	}

	@Override
	public Object getItem(int position) {
		return medias.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_vod_sub_4,parent, false);
		}

		ImageView iv_item_image = ViewHolder.get(convertView,R.id.iv_item_image);
		TextView tv_item_name = ViewHolder.get(convertView,R.id.tv_item_name);

		Media media = medias.get(position);
		tv_item_name.setText(media.getMediaName());
		// Left null when posterList is null or empty, which makes ImageLoader show the placeholder
		// instead of a poster.
		String posterURL = null;
		ArrayList<Poster> posters = media.getPosterList();
		if (posters!=null&&posters.size()>0) {
			posterURL = posters.get(0).getPosterPicUrl();
		}
		ImageLoader.getInstance().displayImage(posterURL, iv_item_image,option);

		return convertView;
	}
}
