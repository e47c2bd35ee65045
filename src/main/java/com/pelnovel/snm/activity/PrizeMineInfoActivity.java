/*
 * Displays one prize order handed over by the list screen. onCreate reads the serialized
 * OrderMsgBean from the "order" extra, binds the views, builds the image options and then fills
 * every field. getPrizeInfo uses both the bound TextViews and the options, so it has to run after
 * initView and after the options builder.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.pelnovel.snm.model.OrderMsgBean;
import com.pelnovel.snm.view.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PrizeMineInfoActivity extends Activity {
	private TopBar mTopBar;
	private TextView prize_mine_info_golden;
	private ImageView prize_mine_info_image;
	private TextView prize_mine_info_name;
	private TextView prize_mine_info_order_num;
	private TextView prize_mine_info_order_status;
	private TextView prize_mine_info_recharge_accounnt;
	private TextView prize_mine_info_service_phone;
	private OrderMsgBean prize;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is read before any view work; the key "order" must match the one
		// PrizeMineActivity writes.
		prize = (OrderMsgBean) getIntent().getExtras().getSerializable("order");
		setContentView(R.layout.act_prize_mine_info);
		initView();
		// Empty or failing image URLs fall back to the portrait drawable; RGB_565 stores 2 bytes
		// per pixel instead of the 4 used by ARGB_8888, and images are cached in memory and on
		// disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.person_img_portrait)
				.showImageOnFail(R.drawable.person_img_portrait)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		getPrizeInfo();
	}

	private void initView() {
		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.setTitleText(getString(R.string.prize_info_title));
		mTopBar.addReturn(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		prize_mine_info_image = (ImageView) findViewById(R.id.prize_mine_info_image);
		prize_mine_info_name = (TextView) findViewById(R.id.prize_mine_info_name);
		prize_mine_info_golden = (TextView) findViewById(R.id.prize_mine_info_golden);
		prize_mine_info_order_num = (TextView) findViewById(R.id.prize_mine_info_order_num);
		prize_mine_info_order_status = (TextView) findViewById(R.id.prize_mine_info_order_status);
		prize_mine_info_recharge_accounnt = (TextView) findViewById(R.id.prize_mine_info_recharge_accounnt);
		prize_mine_info_service_phone = (TextView) findViewById(R.id.prize_mine_info_service_phone);
	}

	private void getPrizeInfo() {
		prize_mine_info_recharge_accounnt.setText("充值账号:"
				+ prize.getRechargePhone());
		prize_mine_info_order_status.setText("状态："
				+ getStatus(prize.getStatus()));
		prize_mine_info_order_num.setText("订单：" + prize.getOrderId());
		prize_mine_info_name.setText(prize.getPrizeName());
		// The gold number is appended as it is, e.g. 500 shows as "500金币".
		prize_mine_info_golden.setText(prize.getGoldNumber() + "金币");
		ImageLoader.getInstance().displayImage(prize.getImageUrl(),
				prize_mine_info_image, options);
	}

	/**
	 * 状态： 0：待处理 1：已发货 2：已签收
	 */
	public static String getStatus(String what) {
		String status = "待处理";
		// Compares with String equality; any value other than "0", "1" or "2" keeps the starting
		// label, e.g. "3" returns 待处理.
		switch (what) {
		case "0":
			status = "待处理";
			break;
		case "1":
			status = "已发货";
			break;
		case "2":
			status = "已签收";
			break;
		default:
			break;
		}
		return status;
	}

}
