/*
 * Shows the delivery name, phone, postcode and address held in the shared preference store. It
 * reads them again every time the screen resumes, so edits made in SetDeliveryAddressActivity
 * appear on return. The modify button opens that screen, and the return button closes this one.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.util.SharePreferenceUtil;

/**
 * 配送地址
 */
public class DeliveryAddressActivity extends Activity implements
		View.OnClickListener {
	/**
	 * 返回
	 */
	private LinearLayout delivery_address_return;
	/**
	 * 修改
	 */
	private TextView delivery_address_modify;
	/**
	 * 姓名内容
	 */
	private TextView delivery_address_name_text;
	/**
	 * 电话内容
	 */
	private TextView delivery_address_phone_text;
	/**
	 * 邮编内容
	 */
	private TextView delivery_address_code_text;
	/**
	 * 地址内容
	 */
	private TextView delivery_address_adr_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_delivery_address);
		initView();
		initListener();
		// onResume also runs after onCreate, so on first open the fields are filled twice from the
		// same stored values.
		getDeliveryInfo();
	}

	private void initView() {
		delivery_address_return = (LinearLayout) findViewById(R.id.delivery_address_return);
		delivery_address_modify = (TextView) findViewById(R.id.delivery_address_modify);

		delivery_address_name_text = (TextView) findViewById(R.id.delivery_address_name_text);
		delivery_address_phone_text = (TextView) findViewById(R.id.delivery_address_phone_text);
		delivery_address_code_text = (TextView) findViewById(R.id.delivery_address_code_text);
		delivery_address_adr_text = (TextView) findViewById(R.id.delivery_address_adr_text);
	}

	private void initListener() {
		delivery_address_return.setOnClickListener(this);
		delivery_address_modify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.delivery_address_return:
				finish();
				break;
			case R.id.delivery_address_modify:
				// No extras are passed and no result is awaited; the new values are read from the
				// store in onResume instead.
				Intent intent = new Intent();
				intent.setClass(this, SetDeliveryAddressActivity.class);
				startActivity(intent);
				break;
			default:
				break;

			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen; this is the step that shows values saved by the edit
		// screen.
		getDeliveryInfo();
		super.onResume();
	}

	private void getDeliveryInfo() {
		// 实例化共享类
		SharePreferenceUtil share = BaseApplication.getInstance()
				.getSharePreferenceUtil();
		delivery_address_name_text.setText(share.getDeliveryname());
		delivery_address_phone_text.setText(share.getDeliveryphone());
		delivery_address_code_text.setText(share.getDeliverycode());
		delivery_address_adr_text.setText(share.getDeliveryaddress());
	}
}
