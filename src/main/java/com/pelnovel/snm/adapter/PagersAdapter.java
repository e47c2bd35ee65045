package com.pelnovel.snm.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over ready-made views, one per page, with a title for each page that a tab strip shows.
 * Title i belongs to page i.
 */
public class PagersAdapter extends PagerAdapter {

	private List<View> pages;
	private ArrayList<String> titles = new ArrayList<String>();

	/**
	 * The pages are the caller's list itself, in its order.
	 */
	public PagersAdapter(List<View> pages) {
		this.pages = pages;
	}

	public void setTitles(ArrayList<String> titles) {
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return pages == null ? 0 : pages.size();
	}

	/** A page without a title gets an empty one. */
	@Override
	public CharSequence getPageTitle(int position) {
		return (titles != null && position < titles.size()) ? titles.get(position) : "";
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pages.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
