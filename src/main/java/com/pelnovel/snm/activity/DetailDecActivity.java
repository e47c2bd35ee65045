/*
 * Shows the description text passed in the "detailDec" extra, under a top bar titled "节目简介" whose
 * return button closes the screen.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.pelnovel.snm.view.TopBar;

public class DetailDecActivity extends Activity {

	private TopBar mTopBar;

	private TextView det_dec_text;

	private String decString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.det_more_dec);
		// Read before initview, which puts this string into the text view.
		decString = getIntent().getStringExtra("detailDec");
		initview();
	}

	private void initview() {
		// TopBar is built from the included top_bar view, and its return action only finishes this
		// activity.
		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.addReturn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitleText("节目简介");
		det_dec_text = (TextView) findViewById(R.id.det_dec_text);
		det_dec_text.setText(decString);
	}

}
