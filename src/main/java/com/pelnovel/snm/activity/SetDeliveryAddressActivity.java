/*
 * Lets the user edit four delivery fields (name, address, phone and code) and keeps them in the
 * app-wide SharePreferenceUtil. onCreate binds the views, wires the return and save buttons to the
 * shared onClick, then fills the fields from stored values. The order matters: binding has to come
 * before anything writes into the fields. Saving stores the four texts as typed, with no
 * validation, and then shows a toast.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;

public class SetDeliveryAddressActivity extends Activity implements View.OnClickListener {

	private LinearLayout set_delivery_address_return;
	private TextView set_delivery_address_save;
	
	private EditText delivery_address_name;
	private EditText delivery_address_adr;
	private EditText delivery_address_phone;
	private EditText delivery_address_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set_delivery_address);
		initView();
	    initListener();
		// getDeliveryInfo runs after initView because it calls setText on the EditText fields,
		// which are null until they are bound.
		getDeliveryInfo();
	}
	
	private void initView() {
		set_delivery_address_return = (LinearLayout) findViewById(R.id.set_delivery_address_return);
		set_delivery_address_save = (TextView) findViewById(R.id.set_delivery_address_save);
		delivery_address_name = (EditText) findViewById(R.id.delivery_address_name);
		delivery_address_adr = (EditText) findViewById(R.id.delivery_address_adr);
		delivery_address_phone = (EditText) findViewById(R.id.delivery_address_phone);
		delivery_address_code =  (EditText) findViewById(R.id.delivery_address_code);
	}

	private void initListener() {
		set_delivery_address_return.setOnClickListener(this);
		set_delivery_address_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons route through this one listener. An exception thrown while finishing or
		// saving ends the click here, so no toast appears.
		try {
			switch (v.getId()) {
			case R.id.set_delivery_address_return:
				finish();
				break;
			case R.id.set_delivery_address_save:
				saveDeliveryInfo();
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}


	/**
	 * 保存收货地址
	 */
	private void saveDeliveryInfo(){
		SharePreferenceUtil util = BaseApplication.getInstance().getSharePreferenceUtil();
		// Each field is stored exactly as typed, so clearing a box and saving overwrites the
		// earlier value with an empty string.
		util.setDeliveryname(delivery_address_name.getText().toString());
		util.setDeliveryaddress(delivery_address_adr.getText().toString());
		util.setDeliveryphone(delivery_address_phone.getText().toString());
		util.setDeliverycode(delivery_address_code.getText().toString());
		T.showShort(SetDeliveryAddressActivity.this, "保存成功");
	}
	
	/**
	 * 获取收货地址
	 */
	private void getDeliveryInfo(){
		
		SharePreferenceUtil util = BaseApplication.getInstance().getSharePreferenceUtil();
		// Only non-empty stored values are copied in. TextUtils.isEmpty also catches null, so a
		// missing or empty value leaves the field with whatever the layout supplies.
		if(!TextUtils.isEmpty(util.getDeliveryname())){
			delivery_address_name.setText(util.getDeliveryname());
		}
		if(!TextUtils.isEmpty(util.getDeliveryphone())){
			delivery_address_phone.setText(util.getDeliveryphone());
		}
		if(!TextUtils.isEmpty(util.getDeliverycode())){
			delivery_address_code.setText(util.getDeliverycode());
		}
		if(!TextUtils.isEmpty(util.getDeliveryaddress())){
			delivery_address_adr.setText(util.getDeliveryaddress());
		}
	}
}
