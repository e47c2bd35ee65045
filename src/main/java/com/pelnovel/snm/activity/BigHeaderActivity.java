package com.pelnovel.snm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnovel.snm.R;
import com.pelnovel.snm.view.BaseActivity;

/**
 * The user's portrait shown large (extra "PortraitPic", its URL); a tap closes it.
 */
public class BigHeaderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageType = 1;
		mPageName = "头像大图";
		setContentView(R.layout.act_big_header);

		ImageView big_header_img = (ImageView) findViewById(R.id.big_header_img);
		String portraitPic = getIntent().getStringExtra("PortraitPic");
		// With no portrait URL the layout's default picture stays.
		if (!TextUtils.isEmpty(portraitPic)) {
			ImageLoader.getInstance().displayImage(portraitPic, big_header_img);
		}
		findViewById(R.id.big_header_lay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
