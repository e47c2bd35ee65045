/*
 * Shows a fixed list of Prize items, passed in at construction, with each row's picture, gold
 * value and name. No setter replaces the list, so callers change what is shown only by editing
 * that same list and notifying the adapter. Pictures load through the Universal Image Loader using
 * a portrait placeholder for empty or failed URLs.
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

import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Prize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PrizeListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The list must be non-null, because getCount calls size() on it without a check.
	 */
	private List<Prize> list;
	private DisplayImageOptions options = null;

	public PrizeListAdapter(Context context, List<Prize> list) {
		this.mContext = context;
		this.list = list;

		// Unlike the other prize adapters, no loading placeholder is set, and considerExifParams
		// makes the loader apply the image's EXIF orientation when decoding.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.person_img_portrait)
		.showImageOnFail(R.drawable.person_img_portrait)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Caches the three child views in the row's tag on first inflation, so recycled rows skip
		// the findViewById lookups.
		PrizeHolder holder = null;
		if (convertView == null) {
			holder = new PrizeHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_prize, null);
			holder.prize_item_image = (ImageView) convertView.findViewById(R.id.prize_item_image);
			holder.prize_golden = (TextView) convertView.findViewById(R.id.prize_golden);
			holder.prize_item_name = (TextView) convertView.findViewById(R.id.prize_item_name);
			convertView.setTag(holder);
		} else {
			holder = (PrizeHolder) convertView.getTag();
		}

		// Each list.get call reads the same position; the three calls return the same Prize as
		// long as the list is not changed during the bind.
		ImageLoader.getInstance().displayImage(list.get(position).getPrizePicUrl(), holder.prize_item_image, options);	
		holder.prize_golden.setText(list.get(position).getPrizeGolden());
		holder.prize_item_name.setText(list.get(position).getPrizeName());
		return convertView;
	}

	public static class PrizeHolder{
		ImageView prize_item_image;
		public TextView prize_golden;
		public TextView prize_item_name;
	}
	
    
}
