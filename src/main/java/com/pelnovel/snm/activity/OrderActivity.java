/*
 * Shows the details of one product to be ordered for a given box and lets the user start payment.
 * onCreate reads the order status, product id and box from the launching intent. initView binds
 * the views and decides whether the pay button shows. getOrder posts the product id and fills the
 * views when the reply arrives. The product field is filled only by the request's success
 * callback, and the pay button hands it to ExternalPartner together with the box.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.R;
import com.pelnovel.snm.alipay.ExternalPartner;
import com.pelnovel.snm.model.Box;
import com.pelnovel.snm.model.Product;
import com.pelnovel.snm.model.ProductBean;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.TopBar;

import java.util.LinkedHashMap;

public class OrderActivity extends Activity{
	private static final String TAG = "OrderActivity";
	private TopBar mTopBar;
	private ProgressBar loading;//进度
	private LinearLayout detail;//明细
	private TextView name;//名称
	private TextView priceandtime;//价格和时间
	private TextView content;//描述
	private TextView boxname;//盒子名称
	private TextView boxca;//CA卡号
	private TextView total;//总计
	private Button pay;//支付
	private Product product;
	private Box box;
	private String productId;
	private String orderStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order);
		
		// The extras must be read before initView, since initView uses orderStatus to pick the pay
		// button's visibility, and getOrder's callbacks read box.
		orderStatus = getIntent().getStringExtra("orderStatus");
		productId = getIntent().getStringExtra("productId");
		box = (Box) getIntent().getSerializableExtra("Box");
		
		initView();
		// Runs after initView because the response callbacks write into the views that initView
		// binds.
		getOrder();
	}
	
	private void initView(){
		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.addReturn(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitleText(getString(R.string.open_business));
		
		loading = (ProgressBar) findViewById(R.id.loading);
		detail = (LinearLayout) findViewById(R.id.order_detail);
		name = (TextView) findViewById(R.id.order_name);
		priceandtime = (TextView) findViewById(R.id.order_priceandtime);
		content = (TextView) findViewById(R.id.order_content);
		boxname = (TextView) findViewById(R.id.order_boxname);
		boxca = (TextView) findViewById(R.id.order_boxca);
		total = (TextView) findViewById(R.id.order_total);
		pay = (Button) findViewById(R.id.order_pay);
		
		// "0" 隐藏支付按钮，"1" 显示支付按钮
		if("0".equals(orderStatus)){
			pay.setVisibility(View.GONE);
		}else if("1".equals(orderStatus)){
			pay.setVisibility(View.VISIBLE);
		}
		
		// With an orderStatus other than "0" or "1", null included, neither branch above runs and
		// the button keeps the visibility set in the layout. The click passes ExternalPartner
		// whatever product holds at that moment, which stays null until getOrder's onSuccess has
		// run.
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(TAG, "发起支付请求！");
				ExternalPartner payPartner = new ExternalPartner(OrderActivity.this, product, box);
				payPartner.getBuyProduct();
			}
		});
	}
	
	/**
	 * Sends the product id as the only parameter. The handler built with ProductBean.class parses
	 * the reply into a ProductBean.
	 */
	private void getOrder(){
		LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();
		map.put("productId", productId);
		
		HooRequestParams params = new HooRequestParams(map);
		ResponseHandler<ProductBean> rH = new ResponseHandler<ProductBean>(ProductBean.class);
		rH.setOnHttpResponseListener(new OnHttpResponseListener() {
			public void onStart() {
			}
			@Override
			public void onSuccess(HooHttpResponse response) {
				ProductBean productBean = (ProductBean) response.getBody();
				// product is assigned from the body before rc is checked, so it is set even when
				// the server reports a non-zero code.
				product = productBean.getProduct();
				ResponseHeader rh = response.getHeader();
				int rc = rh.getRc();
				String rm = rh.getRm();
				Log.v(TAG, "RC:" + rc + ";RM:" + rm);
				// An rc of 0 fills the views; any other code shows a toast, but the detail panel
				// below is still made visible with whatever text the views already held.
				if (rc == 0) {
					//显示
					name.setText(product.getProductName());
					// Example: price 30 and indate 12 give the price label, 30, the per-month
					// label, two spaces, the validity label and 12, with each label taken from
					// string resources.
					priceandtime.setText(getString(R.string.order_price)+product.getProductPrice()+getString(R.string.order_yuanpermonth)+"  "+getString(R.string.order_indate)+product.getIndate());
					content.setText(product.getDescription());
					boxname.setText(box.getName());
					boxca.setText("CA卡号："+box.getSmartcardNo());
					total.setText(getString(R.string.order_total)+product.getTotalPrice()+getString(R.string.order_yuan));
				} else {
					T.showShort(OrderActivity.this, "获取产品详情失败，"+"请返回重试！");
				}
				loading.setVisibility(View.GONE);
				detail.setVisibility(View.VISIBLE);
			}
			@Override
			public void onError(int statusCode, Throwable error, String error_msg) {
				// Unlike onSuccess, this path hides only the spinner and leaves the detail panel
				// hidden.
				Log.e(TAG, "获取产品详情失败");
				loading.setVisibility(View.GONE);
				T.showShort(OrderActivity.this, "获取产品详情失败，"+"请返回重试！");
			}
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}
			@Override
			public void onEnd() {
			}
		});
		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(10004) + "?" +params.toString());
		HttpUtil.post(HooPhoneConstant.getURL(10004), params, rH);
	}
}
