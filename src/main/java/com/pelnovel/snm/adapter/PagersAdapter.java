package com.pelnovel.snm.adapter;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over ready-made views, one per page, with a title for each page that a tab strip shows.
 * Title i belongs to page i.
 */
public class PagersAdapter extends GuideAdapter {

	private ArrayList<String> titles = new ArrayList<String>();

	public PagersAdapter(List<View> pages) {
		super(pages);
	}

	public void setTitles(ArrayList<String> titles) {
		this.titles = titles;
	}

	/** A page without a title gets an empty one. */
	@Override
	public CharSequence getPageTitle(int position) {
		return (titles != null && position < titles.size()) ? titles.get(position) : "";
	}
}
