/*
 * Backs a ViewPager whose pages come from a list of ChannelProgramComFragment and whose tab titles
 * come from a list of Tag. The page count follows titles, while getItem indexes fragments.
 * instantiateItem wraps any position at or beyond the fragment count back into range, so both
 * setters should be given lists that line up.
 */
package com.pelnovel.snm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pelnovel.snm.fragment.ChannelProgramComFragment;
import com.pelnovel.snm.model.Tag;

import java.util.ArrayList;

public class ChannelProgramPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<ChannelProgramComFragment> fragments = new ArrayList<ChannelProgramComFragment>();
	
	private ArrayList<Tag> titles = new ArrayList<Tag>();
	
	public ChannelProgramPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public ArrayList<Tag> getTitles() {
		return titles;
	}
	
	public void setTitles(ArrayList<Tag> tags) {
		this.titles = tags;
	}
	
	public ArrayList<ChannelProgramComFragment> getFragments() {
		return fragments;
	}

	public void setFragments(ArrayList<ChannelProgramComFragment> channelFragments) {
		this.fragments = channelFragments;
	}

	@Override
	public String getPageTitle(int position) {
		return titles.get(position).getTagName();
	}

	@Override
	public int getCount() {
		// Counts titles, not fragments, so the tabs decide how many pages exist.
		return titles.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
		super.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A position at or past the fragment count is reduced modulo that count. For example, with
		// 3 fragments position 4 becomes 1, and positions 0 to 2 pass through unchanged.
		Object obj = super.instantiateItem(container,
				fragments.size() <= position ? position % fragments.size()
						: position);
		return obj;
	}
	
}
