/*
 * A guide screen shown while no set-top box is connected, with two ways forward that both depend
 * on BaseApplication.isLogin. The scan icon in the top bar opens CaptureActivity for a logged-in
 * user, and shows a login dialog otherwise. The login button opens LoginMobileActivity only when
 * the user is not logged in.
 */
package com.pelnovel.snm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.http.ServerProxy;
import com.pelnovel.snm.view.BaseActivity;
import com.pelnovel.snm.view.TopBar;

public class ControlGuideActivity extends BaseActivity implements View.OnClickListener {
		
		private Button control_btn_login;
		private TopBar mTopBar;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mPageType = 1;
			mPageName = "遥控器引导";

			setContentView(R.layout.act_control_guide);
			// 顶部导航栏
			mTopBar = new TopBar(findViewById(R.id.top_bar));
			mTopBar.addReturn(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ControlGuideActivity.this.finish();
				}
			});
			mTopBar.setTitleText("未连接机顶盒");
			mTopBar.setRightImgFirst(R.drawable.control_scan_ico,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The login state is read at the moment of the tap, so logging in
							// elsewhere takes effect without recreating this screen.
							if (BaseApplication.isLogin) {
								Intent intent = new Intent(ControlGuideActivity.this,
										CaptureActivity.class);
								startActivity(intent);
								// Finishing here means that pressing back from the scanner skips
								// this guide.
								ControlGuideActivity.this.finish();
							} else {
								ServerProxy.loginDialog(ControlGuideActivity.this, "注册登录后才可以添加遥控器哦！");

							}
						}
					});
			
			control_btn_login = (Button) findViewById(R.id.control_btn_login);
			control_btn_login.setOnClickListener(this);
		

		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.control_btn_login:
				
				// When the user is already logged in, the button does nothing.
				if (!BaseApplication.isLogin) {
					
					Intent intent = new Intent(ControlGuideActivity.this, LoginMobileActivity.class);
					startActivity(intent);

				}
				
				break;
			}
		}


}
