package com.pelnovel.snm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager of fragments with a title for each, shown by a tab strip: the live tab's tag pages and the
 * VOD sub-category pages. Title i belongs to fragment i. It is empty until setFragments.
 */
public class VodPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<String> titles = new ArrayList<String>();

	public VodPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setTitles(ArrayList<String> titles) {
		this.titles = titles;
	}

	/**
	 * Keeps the caller's list itself, in its order.
	 */
	public void setFragments(ArrayList<Fragment> fragments) {
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	/** A page without a title gets an empty one. */
	@Override
	public CharSequence getPageTitle(int position) {
		return (titles != null && position < titles.size()) ? titles.get(position) : "";
	}

}
