package com.pelnovel.snm.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.DetailActivity;
import com.pelnovel.snm.adapter.HomeAdvAdapter;
import com.pelnovel.snm.adapter.HomeOutwatchAdapter;
import com.pelnovel.snm.adapter.RecommendThreeAdapter;
import com.pelnovel.snm.model.HomeOurwatchBean;
import com.pelnovel.snm.model.HomeRecommendedBean;
import com.pelnovel.snm.model.VodCategoryRecommend;
import com.pelnovel.snm.util.ReportUtil;

import java.util.ArrayList;

/**
 * Builds a page's recommendation sections, one per VodCategoryRecommend, into a LinearLayout.
 */
public class ClassifyView {

	private static final int MODE_BANNER = 11;
	private static final int MODE_LIVE = 7;
	private static final int MODE_NEWS = 10;

	/**
	 * The context is not kept: each section is built with its layout's context, the screen's, so
	 * that taps can start screens even when the caller passes the application context.
	 */
	public ClassifyView(Context context) {
	}

	/**
	 * Mode 11 is the top banner, which TopAdView shows, and is skipped here; 7 and 10 go to
	 * liveView and newsView; any other mode is a three-column grid of posters, whose taps
	 * HomeAdvAdapter opens.
	 */
	public void createView(ArrayList<VodCategoryRecommend> recommendList, LinearLayout layout) {
		for (VodCategoryRecommend recommend : recommendList) {
			if (recommend.getDisplayMode() == MODE_LIVE) {
				liveView(recommend, layout);
			} else if (recommend.getDisplayMode() == MODE_NEWS) {
				newsView(recommend, layout);
			} else if (recommend.getDisplayMode() != MODE_BANNER) {
				gridView(recommend, layout);
			}
		}
	}

	/**
	 * The programs on now, one row each; a tap opens the programme's DetailActivity.
	 */
	public void liveView(VodCategoryRecommend recommend, LinearLayout layout) {
		final ArrayList<HomeRecommendedBean> items = recommend.getRecommendList();
		if (items == null || items.isEmpty()) {
			return;
		}
		final Context context = layout.getContext();
		ArrayList<HomeOurwatchBean> programs = new ArrayList<HomeOurwatchBean>();
		for (HomeRecommendedBean item : items) {
			HomeOurwatchBean program = new HomeOurwatchBean();
			program.setProgramId(item.getProgramId());
			program.setProgramName(item.getProgramName());
			program.setChannelId(item.getChannelId());
			program.setChannelName(item.getChannelName());
			program.setChannelCode(item.getChannelCode());
			program.setChannelPicUrl(item.getContentPicUrl());
			program.setWatchingNumber(item.getWatchingNumber());
			// The adapter reads the times' lengths, so a missing time becomes "".
			program.setStartTime(item.getStartTime() == null ? "" : item.getStartTime());
			program.setEndTime(item.getEndTime() == null ? "" : item.getEndTime());
			programs.add(program);
		}
		NoScrollListView list = new NoScrollListView(context);
		list.setAdapter(new HomeOutwatchAdapter(context, programs));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HomeRecommendedBean item = items.get(position);
				ReportUtil.reportClick(item.getRecommendId(), "2");
				context.startActivity(new Intent(context, DetailActivity.class)
						.putExtra("ProgramId", item.getProgramId()));
			}
		});
		addSection(recommend, list, layout);
	}

	/**
	 * The news as a swipeable row of captioned pictures (160 dp high); HomeAdvAdapter opens what a
	 * tapped picture links to.
	 */
	public void newsView(VodCategoryRecommend recommend, LinearLayout layout) {
		if (recommend.getRecommendList() == null || recommend.getRecommendList().isEmpty()) {
			return;
		}
		Context context = layout.getContext();
		ViewPager pager = new ViewPager(context);
		pager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (160 * context.getResources().getDisplayMetrics().density)));
		HomeAdvAdapter adapter = new HomeAdvAdapter(context);
		adapter.setRecommendColls(recommend.getRecommendList());
		pager.setAdapter(adapter);
		addSection(recommend, pager, layout);
	}

	private void gridView(VodCategoryRecommend recommend, LinearLayout layout) {
		final ArrayList<HomeRecommendedBean> items = recommend.getRecommendList();
		if (items == null || items.isEmpty()) {
			return;
		}
		final Context context = layout.getContext();
		MyGridView grid = new MyGridView(context);
		grid.setNumColumns(3);
		grid.setAdapter(new RecommendThreeAdapter(context, items));
		final HomeAdvAdapter router = new HomeAdvAdapter(context);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				router.open(items.get(position));
			}
		});
		addSection(recommend, grid, layout);
	}

	/**
	 * Adds the section titled with the recommend's name. A section of the same mode and code
	 * already in the layout is replaced in place, so a page drawn again does not repeat it.
	 */
	private void addSection(VodCategoryRecommend recommend, View content, LinearLayout layout) {
		String tag = "classify:" + recommend.getDisplayMode() + ":" + recommend.getCode();
		LinearLayout section = (LinearLayout) LayoutInflater.from(layout.getContext())
				.inflate(R.layout.view_classify_section, layout, false);
		section.setTag(tag);
		((TextView) section.findViewById(R.id.classify_section_title)).setText(recommend.getName());
		section.addView(content);
		View old = layout.findViewWithTag(tag);
		if (old != null && old.getParent() == layout) {
			int index = layout.indexOfChild(old);
			layout.removeViewAt(index);
			layout.addView(section, index);
		} else {
			layout.addView(section);
		}
	}
}
