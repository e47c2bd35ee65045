/*
 * Feeds a list of Blooper items into an AdapterView, one row per item built from the
 * item_vod_sub_3 layout. Each row shows the item name, the duration when one is set, and the first
 * poster, loaded through the shared ImageLoader with the placeholder options held in option.
 * setMedias swaps in a new list but does not redraw, so the caller must call notifyDataSetChanged
 * afterwards.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovel.common.utils.ViewHolder;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Blooper;
import com.pelnovel.snm.model.Poster;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 剧花絮类适配器
 */
public class TrailerAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private ArrayList<Blooper> blooperList;
	/**
	 * Every image state (no URL, failure, loading) shows poster_bg_homeadv. Images are cached in
	 * memory and on disk, decoded as RGB_565 (two bytes a pixel, no alpha) and rotated per their
	 * EXIF orientation.
	 */
	private DisplayImageOptions option = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.poster_bg_homeadv) //
			.showImageOnFail(R.drawable.poster_bg_homeadv) //
			.showImageOnLoading(R.drawable.poster_bg_homeadv) //
			.cacheInMemory(true) //
			.cacheOnDisk(true) //
			.bitmapConfig(Bitmap.Config.RGB_565)//
			.imageScaleType(ImageScaleType.EXACTLY)//
			.considerExifParams(true) //
			.build();
	private Context context;

	public TrailerAdapter(Context context,ArrayList<Blooper> blooperList) {
		mLayoutInflater = LayoutInflater.from(context);
		this.blooperList = blooperList;
		this.context = context;
	}

	public void setMedias(ArrayList<Blooper> blooperList) {
		this.blooperList = blooperList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view never asks getItem or getView for a
		// row of it.
		return blooperList == null ? 0 : blooperList.size();
	}

	@Override
	public Object getItem(int position) {
		return blooperList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_vod_sub_3,parent, false);
		}

		ImageView iv_item_image = ViewHolder.get(convertView,R.id.iv_item_image);
		TextView tv_item_time = ViewHolder.get(convertView,R.id.tv_item_update_time);
		TextView tv_item_name = ViewHolder.get(convertView,R.id.tv_item_name);

		// 剧花絮
		Blooper media = blooperList.get(position);
		tv_item_name.setText(media.getMediaName());
		// A recycled row may have been hidden by an earlier item, so the non-empty branch must set
		// VISIBLE again.
		if(TextUtils.isEmpty(media.getDuration())){
			tv_item_time.setVisibility(View.GONE);
		}else{
			tv_item_time.setText(media.getDuration());
			tv_item_time.setVisibility(View.VISIBLE);
		}
		String posterURL = null;
		ArrayList<Poster> posters = media.getPosterList();
		if (posters!=null&&posters.size()>0) {
			posterURL = posters.get(0).getPosterPicUrl();
		}
		ImageLoader.getInstance().displayImage(posterURL, iv_item_image,option);

		return convertView;
	}
	
	private int computeVideoViewHeight(int width, float proportion) {
		int height;

		height = (int) ((width) * proportion);
		return height;
	}
}
