/*
 * Backs the list of the user's own Prize items, showing each item's picture, its name and a fixed
 * status text. It starts with an empty list. setList swaps the list without redrawing, so the
 * caller must call notifyDataSetChanged afterwards. Rows reuse a PrizeHolder kept in the view tag,
 * and images load through the Universal Image Loader with a poster_bg_program placeholder for the
 * empty, failed and loading states.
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

import java.util.ArrayList;
import java.util.List;

public class PrizeMineListAdapter extends BaseAdapter {
	private List<Prize> list;
	private Context mContext;
	private DisplayImageOptions options = null;

	public PrizeMineListAdapter(Context context) {
		this.mContext = context;
		// Starts non-null so the list view can query getCount before any data is set.
		this.list     = new ArrayList<Prize>();

		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.poster_bg_program)
		.showImageOnFail(R.drawable.poster_bg_program)
		.showImageOnLoading(R.drawable.poster_bg_program)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}

	public List<Prize> getList() {
		// Returns the live list rather than a copy, so edits made through it show up after the
		// next notifyDataSetChanged.
		return list;
	}

	public void setList(List<Prize> list) {
		// Only replaces the reference; the view keeps its old rows until notifyDataSetChanged is
		// called, and a null list would make getCount throw.
		this.list = list;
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

		// The holder is created with the view and stored in its tag, so later binds only need
		// getTag.
		PrizeHolder holder = null;
		if (convertView == null) {
			holder = new PrizeHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_prize_mine, null);
			holder.prize_item_image  = (ImageView) convertView.findViewById(R.id.prize_item_image);
			holder.prize_exchange_status   = (TextView) convertView.findViewById(R.id.prize_exchange_status);
			holder.prize_item_name = (TextView) convertView.findViewById(R.id.prize_item_name);
			convertView.setTag(holder);
		} else {
			holder = (PrizeHolder) convertView.getTag();
		}
		Prize prize = list.get(position);
		ImageLoader.getInstance().displayImage(prize.getPrizePicUrl(), holder.prize_item_image, options);	
		// The same text is written for every row, whatever the Prize contains.
		holder.prize_exchange_status.setText("正在处理");
		holder.prize_item_name.setText(prize.getPrizeName());
		return convertView;
	}

	/**
	 * Static, so it holds no adapter reference; it caches the image, status and name views of one
	 * row.
	 */
	public static class PrizeHolder{
		ImageView prize_item_image;
		public TextView prize_exchange_status;
		public TextView prize_item_name;
	}
}
