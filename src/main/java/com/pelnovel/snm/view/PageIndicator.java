/*
 * Contract for a ViewPager indicator: it is itself a page-change listener, binds to a pager,
 * optionally at a starting position, and can accept a separate page-change listener.
 */
package com.pelnovel.snm.view;

import android.support.v4.view.ViewPager;

/**
 * {@link ViewPager} 指示器
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
	/**
	 * 绑定 ViewPager
	 */
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void notifyDataSetChanged();
    
    /**
     * 设置当前显示的 Item
     */
    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
