package com.pelnovel.snm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pager of the search results: one fragment per result tab, with the tab titles that the tab strip
 * shows. Title i belongs to fragment i.
 *
 * The search screen builds a new adapter with new fragments for every search. A state adapter
 * removes the old fragments when the new adapter is set, so each search shows its own fragments,
 * not the previous search's ones found again by position.
 */
public class MyFragmentAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Fragment> fragments;
	private ArrayList<String> titles = new ArrayList<String>();

	/**
	 * The pages are the caller's list itself, in its order.
	 */
	public MyFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public void setTitles(ArrayList<String> titles) {
		this.titles = titles;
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
