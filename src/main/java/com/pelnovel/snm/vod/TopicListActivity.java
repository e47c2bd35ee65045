/*
 * Hosts a single list fragment for a topic. It shows the title passed in the intent and picks a
 * fragment class from the numeric displayMode extra. It then passes the mediaId extra to that
 * fragment as sub_categoryId, with isTopic set to true.
 */
package com.pelnovel.snm.vod;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.snm.R;

public class TopicListActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //默认无标题栏
		setContentView(R.layout.act_topic_list);
		
		Intent intent = this.getIntent();
		String title_name = intent.getStringExtra("title_name");
		TextView top_bar_center_title = (TextView)findViewById(R.id.top_bar_center_title);
		top_bar_center_title.setText(title_name);
		String displayMode = intent.getStringExtra("displayMode");
		String mediaId = intent.getStringExtra("mediaId");
		
		RelativeLayout top_bar_back_btn = (RelativeLayout)findViewById(R.id.top_bar_back_btn);
		top_bar_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment;
		// displayMode must be a decimal integer string; a null or non-numeric extra makes parseInt
		// throw NumberFormatException.
		int displayModeValue = Integer.parseInt(displayMode);
		// Values 1 to 4 pick the matching SubListFragment; any other number, such as 0 or 7, falls
		// back to SubListFragment2.
		switch (displayModeValue) {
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
		sub_fm_bundle.putString("sub_categoryId", mediaId);
		// With isTopic true, SubListFragment4 queries by specialId; SubListFragment3 does not read
		// this key.
		sub_fm_bundle.putBoolean("isTopic", true);
		fragment.setArguments(sub_fm_bundle);
        fragmentManager.beginTransaction().replace(R.id.pager, fragment).commit();
	}
	
}
