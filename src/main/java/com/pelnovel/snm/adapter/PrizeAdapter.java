/*
 * Backs a grid or list of PrizeBean items, each showing the prize name, its gold price followed by
 * a coin label, and an image. The images are loaded through the Universal Image Loader singleton
 * with one placeholder for the empty, failed and loading states. setData replaces the list and
 * redraws it, and a null list counts as empty.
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
import com.pelnovel.snm.model.PrizeBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PrizeAdapter extends BaseAdapter {
	
	private LayoutInflater mLayoutInflater;
	/**
	 * Created once and shared by all rows; RGB_565 halves per-pixel memory compared with
	 * ARGB_8888, and images are cached both in memory and on disk.
	 */
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private Context mContext;
	private ArrayList<PrizeBean> prizeBeansList;

	public PrizeAdapter(Context context, ArrayList<PrizeBean> prizeBeansList) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		this.prizeBeansList = prizeBeansList;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.poster_bg_vertical).showImageOnFail(R.drawable.poster_bg_vertical)
				.showImageOnLoading(R.drawable.poster_bg_vertical).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position.
		return prizeBeansList == null ? 0 : prizeBeansList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise an out-of-range position throws from
		// ArrayList.get.
		return prizeBeansList == null || prizeBeansList.size() == 0 ? null
				: prizeBeansList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setData(ArrayList<PrizeBean> medias) {
		prizeBeansList = medias;
		// Without this call the view would keep showing the old rows until something else triggers
		// a redraw.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_prize_gold_shop, null);
		}
		TextView nameTv = ViewHolder.get(convertView, R.id.golden_shop_prize_name);
		TextView goldCountTv = ViewHolder.get(convertView, R.id.golden_shop_prize_golden);
		ImageView iconIv  = ViewHolder.get(convertView, R.id.golden_shop_prize_image);
		// Reads the list directly, assuming getCount returned more than position and so the list
		// is non-null.
		PrizeBean prizeBean = (PrizeBean) prizeBeansList.get(position);
		nameTv.setText(prizeBean.getPrizeName());
		// String concatenation formats the number, so a gold number of 200 is shown as "200 金币".
		goldCountTv.setText(prizeBean.getGoldNumber()+" 金币");
		// An empty or failed URL shows poster_bg_vertical instead of leaving the previous image in
		// a recycled row.
		ImageLoader.getInstance().displayImage(prizeBean.getImageUrl(), iconIv, options);
		return convertView;
	}
}
