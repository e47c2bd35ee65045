/*
 * Shows the SMS order reminder screen, whose top bar has a fixed title and a return button that
 * closes the activity; the class keeps no state of its own.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelnovel.snm.R;
import com.pelnovel.snm.view.TopBar;

public class SMSOrderRemindActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sms_order_remind);
		initView();
	}
	
	private void initView(){
		TopBar topBar = new TopBar(findViewById(R.id.top_bar));
		topBar.addReturn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topBar.setTitleText(R.string.sms_order_remind);
	}
}
