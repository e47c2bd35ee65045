/*
 * Backs a list of OrderMsgBean rows, each showing the prize name, a status line and a prize image.
 * The status text comes from PrizeMineInfoActivity.getStatus, and the image is loaded
 * asynchronously by the Universal Image Loader singleton using one shared set of display options.
 * Callers swap the data through setData, which triggers a redraw, and a null list simply shows no
 * rows.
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
import com.pelnovel.snm.activity.PrizeMineInfoActivity;
import com.pelnovel.snm.model.OrderMsgBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyPrizeAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * Built once in the constructor and reused for every row, so all images share the same
	 * placeholder and caching rules.
	 */
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

	private ArrayList<OrderMsgBean> orderMsgBeans;

	public MyPrizeAdapter(Context context, ArrayList<OrderMsgBean> beans) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		orderMsgBeans = beans;
		// The same drawable is used for an empty URL, a failed load and the loading state, so a
		// row never shows a blank image view. RGB_565 stores two bytes per pixel instead of four
		// for ARGB_8888, which halves bitmap memory at the cost of alpha.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.poster_bg_vertical).showImageOnFail(R.drawable.poster_bg_vertical)
				.showImageOnLoading(R.drawable.poster_bg_vertical).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return orderMsgBeans == null ? 0 : orderMsgBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Guards a null or empty list; for a non-empty list an out-of-range position still throws
		// from ArrayList.get.
		return orderMsgBeans == null || orderMsgBeans.size() == 0 ? null
				: orderMsgBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setData(ArrayList<OrderMsgBean> medias) {
		orderMsgBeans = medias;
		// Replacing the reference alone would not refresh the view; notifyDataSetChanged makes the
		// list call getCount and getView again.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_my_prize, null);
		}
		TextView nameTv = ViewHolder.get(convertView, R.id.prize_mine_info_name);
		TextView goldenTv = ViewHolder.get(convertView, R.id.prize_mine_info_golden);
		ImageView iconIv  = ViewHolder.get(convertView, R.id.prize_mine_info_image);
		// Indexes the list directly, relying on the list only asking for positions below a
		// non-zero getCount, which implies the list is non-null here.
		OrderMsgBean orderMsgBean = (OrderMsgBean) orderMsgBeans.get(position);
		String url = orderMsgBean.getImageUrl();
		String name = orderMsgBean.getPrizeName();
		orderMsgBean.getGoldNumber();
		nameTv.setText(name);
		goldenTv.setText("状态:"+PrizeMineInfoActivity.getStatus(orderMsgBean.getStatus()));
		ImageLoader.getInstance().displayImage(url, iconIv, options);
		return convertView;
	}

}
