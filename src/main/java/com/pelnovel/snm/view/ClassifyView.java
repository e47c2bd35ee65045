package com.pelnovel.snm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.ActVoteActivity;
import com.pelnovel.snm.activity.DetailActivity;
import com.pelnovel.snm.activity.MovieDetailActivity;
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
	 * liveView and newsView; any other mode is a three-column grid of posters.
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
				start(context, new Intent(context, DetailActivity.class)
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
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(context, items.get(position));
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

	/**
	 * Opens a tapped poster by its recommend type, as the home banner does: "0"/"1" a media's
	 * MovieDetailActivity, "2" (its program id) and "3" (its business id) a programme's
	 * DetailActivity, "9" a vote's ActVoteActivity. Other types are only reported.
	 */
	private void open(Context context, HomeRecommendedBean item) {
		ReportUtil.reportClick(item.getRecommendId(), "2");
		String type = item.getRecommendType();
		if ("0".equals(type) || "1".equals(type)) {
			start(context, new Intent(context, MovieDetailActivity.class)
					.putExtra("mediaId", item.getBusinesId()));
		} else if ("2".equals(type)) {
			start(context, new Intent(context, DetailActivity.class)
					.putExtra("ProgramId", item.getProgramId()));
		} else if ("3".equals(type)) {
			start(context, new Intent(context, DetailActivity.class)
					.putExtra("ProgramId", item.getBusinesId()));
		} else if ("9".equals(type)) {
			start(context, new Intent(context, ActVoteActivity.class)
					.putExtra("actId", item.getBusinesId()));
		}
	}

	/**
	 * A context that is not an activity needs a new task to start one.
	 */
	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
