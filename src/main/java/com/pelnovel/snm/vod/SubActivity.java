/*
 * Second-level on-demand screen. It reads a title, a category list, a display mode and a column
 * name from the starting intent. It creates one list fragment per category, passing that
 * category's id as an argument, and shows the fragments in a ViewPager driven by a sliding tab
 * bar. The tab whose name matches the column name opens first. A page listener recolors the tab
 * titles so only the selected one is highlighted, using the page count kept in size.
 */
package com.pelnovel.snm.vod;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.VodPagerAdapter;
import com.pelnovel.snm.model.Category;

import java.util.ArrayList;

/**
 * 点播二级界面
 */
public class SubActivity extends ActionBarActivity {

	private SlidingTabLayout tab;
	private int size = 0;
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_vod_subs);
		Intent intent = getIntent();
		String title_name = intent.getStringExtra("title_name");
		TextView centerTitle = (TextView) findViewById(R.id.top_bar_center_title);
		centerTitle.setText(title_name);
		// The sub_category extra must be present; a null list fails at cList.size() below.
		ArrayList<Category> cList = (ArrayList<Category>) intent
				.getSerializableExtra("sub_category");
		String displayMode = intent.getStringExtra("displayMode");
		String columnName = intent.getStringExtra("columnName");
		RelativeLayout back = (RelativeLayout) findViewById(R.id.top_bar_back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		this.tab = (SlidingTabLayout) this.findViewById(R.id.tab);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		VodPagerAdapter adapter = new VodPagerAdapter(getSupportFragmentManager());

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		ArrayList<String> titles = new ArrayList<String>();
		for (int i = 0; i < cList.size(); i++) {
			Fragment fragment;
			// displayMode is parsed once per category and chooses the fragment class: 1 to 4 pick
			// the matching class, and any other number falls back to SubListFragment2. A missing
			// or non-numeric value makes parseInt throw.
			switch (Integer.parseInt(displayMode)) {
			case 1:
				fragment = new SubListFragment1();
				break;
			case 2:
				fragment = new SubListFragment2();
				break;
			case 3:
				fragment = new SubListFragment3();
				break;
			case 4:
				fragment = new SubListFragment4();
				break;
			default:
				fragment = new SubListFragment2();
				break;
			}
			Bundle sub_fm_bundle = new Bundle();
			sub_fm_bundle.putString("sub_categoryId",
					cList.get(i).getCategoryId());
			fragment.setArguments(sub_fm_bundle);
			fragments.add(fragment);
			titles.add(cList.get(i).getCategoryName());
			// If several names equal columnName, the last one wins; with no match, currentPage
			// stays 0.
			if (cList.get(i).getCategoryName().equals(columnName)) {
				currentPage = i;
			}
		}
		size = fragments.size();
		adapter.setTitles(titles);
		adapter.setFragments(fragments);
		pager.setAdapter(adapter);
		// Every page is kept alive, so each fragment starts its request as soon as the pager
		// creates it, not when its tab is first shown.
		pager.setOffscreenPageLimit(fragments.size());
		tab.setViewPager(pager);
		tab.setDividerColors(this.getResources().getColor(R.color.transparent));
		tab.setSelectedIndicatorColors(this.getResources().getColor(R.color.dynamic_blue));
		tab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				Log.e("setsubList", "" + position);
				for (int i = 0; i < size; i++) {
					if (i == position) {
						tab.setTagTextColor(
								i,
								getResources().getColor(
										R.color.dynamic_blue));

					} else {
						tab.setTagTextColor(
								i,
								getResources().getColor(
										R.color.program_name_color));
					}
				}
			}
		});
		// setCurrentItem(0) on a pager already at page 0 raises no page change, so the first tab
		// is highlighted directly. A currentPage of 2 instead goes through the listener, which
		// colors tab 2 dynamic_blue and the others program_name_color.
		if (currentPage > 0) {
			pager.setCurrentItem(currentPage);
		} else {
			pager.setCurrentItem(0);
			tab.setTagTextColor(0, getResources().getColor(R.color.dynamic_blue));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the menu key keeps it from reaching the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
