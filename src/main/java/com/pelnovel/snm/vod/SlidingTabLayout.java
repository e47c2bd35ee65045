package com.pelnovel.snm.vod;

import android.content.Context;
import android.util.AttributeSet;

import com.pelnovel.snm.view.PagerSlidingTabStrip;

/**
 * The older VOD screen's tab row: PagerSlidingTabStrip with that screen's colour setters.
 */
public class SlidingTabLayout extends PagerSlidingTabStrip {

	public SlidingTabLayout(Context context) {
		super(context);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * One colour serves every divider; only the first given is used.
	 */
	public void setDividerColors(int... colors) {
		setDividerColor(colors[0]);
	}

	/**
	 * One colour serves the indicator; only the first given is used.
	 */
	public void setSelectedIndicatorColors(int... colors) {
		setIndicatorColor(colors[0]);
	}
}
