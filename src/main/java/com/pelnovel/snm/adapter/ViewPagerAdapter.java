package com.pelnovel.snm.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager over ready-made views, one per page. It starts empty; setmViews gives it its pages, and
 * the caller then calls notifyDataSetChanged.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> mViews = new ArrayList<View>();

	public ViewPagerAdapter() {
		super();
	}

	/**
	 * Keeps the caller's list itself. The pages showing before are replaced on the next
	 * notifyDataSetChanged, because getItemPosition reports every old page as gone.
	 */
	public void setmViews(ArrayList<View> mViews) {
		this.mViews = mViews;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
