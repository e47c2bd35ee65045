package com.pelnovel.snm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelnovel.snm.R;
import com.pelnovel.snm.view.TopBar;

/**
 * 业务详情: what the business that SMSOrderActivity orders by SMS is and how ordering works.
 */
public class BusinessDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_business_details);
		TopBar topBar = new TopBar(findViewById(R.id.top_bar));
		topBar.addReturn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topBar.setTitleText(R.string.business_details);
	}
}
