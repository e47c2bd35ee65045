/*
 * Backs the gold-shop list of Prize items, showing each item's picture, its gold cost with a coin
 * label, and its name. It starts with an empty list, so it shows nothing until setList supplies
 * data and redraws the view. Rows reuse a PrizeHolder kept in the view tag, and images load
 * through the Universal Image Loader with a poster_bg_program placeholder.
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

public class PrizeGoldShopListAdapter extends BaseAdapter {
	private List<Prize> list;
	private Context mContext;
	private DisplayImageOptions options = null;

	public PrizeGoldShopListAdapter(Context context) {
		this.mContext = context;
		// Starts non-null so getCount returns 0 before any data arrives instead of throwing.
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
		// Returns the live list rather than a copy; changes made through it appear only after
		// notifyDataSetChanged is called.
		return list;
	}

	public void setList(List<Prize> list) {
		// The new list must be non-null, because getCount calls size() on it without a check.
		this.list = list;
		this.notifyDataSetChanged();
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

		// On first inflation the three child views are looked up once and cached in the tag;
		// recycled views reuse them.
		PrizeHolder holder = null;
		if (convertView == null) {
			holder = new PrizeHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_prize_gold_shop, null);
			holder.golden_shop_prize_image  = (ImageView) convertView.findViewById(R.id.golden_shop_prize_image);
			holder.golden_shop_prize_name   = (TextView) convertView.findViewById(R.id.golden_shop_prize_name);
			holder.golden_shop_prize_golden = (TextView) convertView.findViewById(R.id.golden_shop_prize_golden);
			convertView.setTag(holder);
		} else {
			holder = (PrizeHolder) convertView.getTag();
		}
		Prize prize = list.get(position);
		// The placeholder also covers the loading state, so a recycled row never briefly shows the
		// previous prize's picture.
		ImageLoader.getInstance().displayImage(prize.getPrizePicUrl(), holder.golden_shop_prize_image, options);	
		// String concatenation formats the cost, so a golden value of 50 is shown as "50 金币".
		holder.golden_shop_prize_golden.setText(prize.getPrizeGolden()+" 金币");
		holder.golden_shop_prize_name.setText(prize.getPrizeName());
		return convertView;
	}

	/**
	 * Public and static so it carries no adapter reference; the image field is package-private
	 * while the two text fields are public.
	 */
	public static class PrizeHolder{
		ImageView golden_shop_prize_image;
		public TextView golden_shop_prize_name;
		public TextView golden_shop_prize_golden;
	}
}
