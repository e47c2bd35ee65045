/*
 * Shows one row per category name, with the name as text and an icon chosen by matching the name
 * against six fixed category names. The rows come straight from the list passed to the
 * constructor, and there is no setter.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovel.common.utils.ViewHolder;
import com.pelnovel.snm.R;

import java.util.ArrayList;

/**
 * 影视分类
 */
public class SortAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private ArrayList<String> categoryNameList;

	public SortAdapter(Context context, ArrayList<String> categoryNameList) {
		mLayoutInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.categoryNameList = categoryNameList;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView, which reads the list without a null check, is
		// not asked for any row.
		return categoryNameList == null ? 0 : categoryNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return (categoryNameList == null || categoryNameList.size() == 0) ? null
				: categoryNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when no recycled view is offered. A recycled view keeps
			// its old text and icon until they are overwritten below.
			convertView = mLayoutInflater.inflate(R.layout.item_sort, null);
		}
		TextView nameTv = ViewHolder.get(convertView, R.id.item_sort_tv);
		ImageView iconIv = ViewHolder.get(convertView, R.id.item_sort_iv);
		String nameString = categoryNameList.get(position);
		nameTv.setText(nameString);
		// The name must match one of these texts exactly, since case folding has no effect on
		// these characters. A name that matches none shows no icon.
		if ("电影".equalsIgnoreCase(nameString)) {
			iconIv.setImageResource(R.drawable.vod_main_img_movieclass);
		} else if ("电视剧".equalsIgnoreCase(nameString)) {
			iconIv.setImageResource(R.drawable.vod_main_img_tvclass);
		} else if ("综艺".equalsIgnoreCase(nameString)) {
			iconIv.setImageResource(R.drawable.vod_main_img_varietyclass);
		} else if ("动漫".equalsIgnoreCase(nameString)) {
			iconIv.setImageResource(R.drawable.vod_main_img_animeclass);
		} else if ("体育".equalsIgnoreCase(nameString)) {
			iconIv.setImageResource(R.drawable.vod_main_img_sportclass);
		} else if ("纪录片".equalsIgnoreCase(nameString)) {
			iconIv.setImageResource(R.drawable.vod_main_img_recordclass);
		} else {
			// Clearing the image stops a recycled row from keeping a previous category's icon.
			iconIv.setImageDrawable(null);
		}
		return convertView;
	}
}
