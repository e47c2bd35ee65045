/*
 * Binds recommended items to grid cells that show a name, an optional issue date and a poster.
 * Universal Image Loader loads the posters, using one drawable when the URL is missing and a
 * variety default while loading or on failure, and it caches in memory and on disk. The list can
 * be replaced through setRecommendedBeans.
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

import com.pelnovel.snm.R;
import com.pelnovel.snm.model.HomeRecommendedBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VarietyGridAdapter extends BaseAdapter {
	private ArrayList<HomeRecommendedBean> recommendedBeans;
	private LayoutInflater layoutInflater;
	private DisplayImageOptions options ;
	public VarietyGridAdapter(Context context, ArrayList<HomeRecommendedBean> recommendedBeans) {
		layoutInflater = LayoutInflater.from(context);
		this.recommendedBeans = recommendedBeans;
		options = new DisplayImageOptions.Builder()
									.showImageForEmptyUri(R.drawable.poster_bg_homeadv)
									.showImageOnFail(R.drawable.variety_poster_default)
									.showImageOnLoading(R.drawable.variety_poster_default)
									.bitmapConfig(Bitmap.Config.RGB_565)
									.cacheInMemory(true)
									.cacheOnDisk(true)
									.build();
	}

	public ArrayList<HomeRecommendedBean> getRecommendedBeans() {
		return recommendedBeans;
	}

	/**
	 * Nothing is redrawn here, so callers follow this with notifyDataSetChanged.
	 */
	public void setRecommendedBeans(ArrayList<HomeRecommendedBean> recommendedBeans) {
		this.recommendedBeans = recommendedBeans;
	}

	public int getCount() {
		return recommendedBeans == null ? 0 : recommendedBeans.size();
	}

	public Object getItem(int position) {
		return recommendedBeans.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView== null){
			convertView = layoutInflater.inflate(R.layout.variety_grid_item, null);
		}
		// With no holder, the child views are looked up again on every bind.
		ImageView variety_poster_img = (ImageView)convertView.findViewById(R.id.variety_poster_img);
		TextView date_tv = (TextView)convertView.findViewById(R.id.date_tv);
		TextView variety_name = (TextView)convertView.findViewById(R.id.variety_name);
		
		HomeRecommendedBean recommendedBean = recommendedBeans.get(position);
		variety_name.setText(recommendedBean.getRecommendContentName());
		
		// A null or empty date hides the date view. Otherwise the view is made visible again,
		// since a recycled cell may have been hidden, and the suffix is appended, so "12" shows as
		// "12期".
		if(TextUtils.isEmpty(recommendedBean.getPublishDate())){
			date_tv.setVisibility(View.GONE);
		}else{
			date_tv.setVisibility(View.VISIBLE);
			date_tv.setText(recommendedBean.getPublishDate()+"期");
		}
		
		// This runs on every bind, so a recycled cell is pointed at this item's poster or at the
		// matching placeholder.
		ImageLoader.getInstance().displayImage(recommendedBean.getContentPicUrl(), variety_poster_img,options);
		
		return convertView;
	}

}
