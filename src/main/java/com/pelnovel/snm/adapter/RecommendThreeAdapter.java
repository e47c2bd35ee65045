/*
 * Fills each movie_hor_item_three row from a HomeRecommendedBean: the name, an optional
 * description, an optional corner badge, an optional update tip and the content picture. Both
 * images go through the shared Universal Image Loader instance with its default display options,
 * since no options are passed.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.pelnovel.snm.model.HomeRecommendedBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecommendThreeAdapter extends BaseAdapter {
	private ArrayList<HomeRecommendedBean> recommendedBeans;
	private LayoutInflater layoutInflater;

	public RecommendThreeAdapter(Context context,
			ArrayList<HomeRecommendedBean> recommendedBeans) {
		this.layoutInflater = LayoutInflater.from(context);
		this.recommendedBeans = recommendedBeans;
	}

	@Override
	public int getCount() {
		return null == recommendedBeans ? 0 : recommendedBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return recommendedBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = layoutInflater.inflate(R.layout.movie_hor_item_three,
					parent, false);
		}

		// Views are looked up with findViewById on every bind rather than cached in a holder.
		TextView m_item_txt = (TextView) convertView
				.findViewById(R.id.m_item_txt);
		TextView m_item_txt_desc = (TextView) convertView
				.findViewById(R.id.m_item_txt_desc);
		TextView m_tv_left_totle_time = (TextView) convertView
				.findViewById(R.id.m_tv_left_totle_time);
		ImageView m_item_img = (ImageView) convertView
				.findViewById(R.id.m_item_img);
		ImageView m_iv_corner = (ImageView) convertView
				.findViewById(R.id.m_iv_corner);

		HomeRecommendedBean recommendedBean = recommendedBeans.get(position);
		m_item_txt.setText(recommendedBean.getRecommendContentName());

		// Description and corner mark are made visible only when their text is non-empty. When it
		// is empty, they are set to GONE.
		if (!TextUtils.isEmpty(recommendedBean.getRecommendDesc())) {
			m_item_txt_desc.setVisibility(View.VISIBLE);
			m_item_txt_desc.setText(recommendedBean.getRecommendDesc());
		} else {
			m_item_txt_desc.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(recommendedBean.getCornerMarkUrl())) {
			m_iv_corner.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					recommendedBean.getCornerMarkUrl(), m_iv_corner);
		} else {
			m_iv_corner.setVisibility(View.GONE);
		}
		String pic = recommendedBean.getContentPicUrl();

		// Same show-or-hide rule for the update tip; setting visibility in both branches matters
		// because a recycled row would otherwise keep the previous item's state.
		if (TextUtils.isEmpty(recommendedBean.getUpdateTip())) {
			m_tv_left_totle_time.setVisibility(View.GONE);
		} else {
			m_tv_left_totle_time.setVisibility(View.VISIBLE);
			m_tv_left_totle_time.setText(recommendedBean.getUpdateTip());
		}

		// pic is passed without the emptiness check applied to the corner mark, so the main image
		// is always requested.
		ImageLoader.getInstance().displayImage(pic, m_item_img);

		return convertView;
	}
}
