/*
 * Collects contact and recharge details for one prize and submits the exchange order. The prize
 * comes serialized under the PRIZE extra and fills the header views, and the user and subscriber
 * ids come from the shared preferences. Submitting validates the three fields, checks the login
 * again and sends request 30042, guarded by isFirstClick, which the error and non-zero rc paths
 * reset so the user can retry. A successful order opens PrizeMineInfoActivity with the order and
 * closes this screen. The success dialog's confirm button, routed through the same onClick, opens
 * that screen with the prize instead.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.OrderMsgBean;
import com.pelnovel.snm.model.PrizeBean;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;

public class PrizeExchangeActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "PrizeExchangeActivity";
	private TopBar mTopBar;
	private ImageView prize_exchange_item_image;
	private TextView prize_exchange_item_name;
	private TextView prize_exchange_golden;
	private EditText prize_exchange_mobile;
	private EditText prize_exchange_recharge_account;
	private EditText prize_exchange_recharge_account_confirm;
	private Button prize_exchange_submit;

	private Dialog dialog;
	private TextView exchange_prize_sucess_msg;
	private Button exchange_prize_sucess_confirm;

	private String userId;
	private String subScriber;
	private String phone;
	private String recharge_account;
	private String recharge_account_confirm;

	private DisplayImageOptions options;

	private PrizeBean prize;
	
	/**
	 * Cleared when an order request is sent and set again only on an error or a non-zero rc; after
	 * rc 0 it stays cleared, so further taps send nothing.
	 */
	private boolean isFirstClick = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		Bundle bundle2 = getIntent().getExtras();
		// Read before setContentView; getPrizeInfo and getSubmitData both need it non-null.
		prize = (PrizeBean) bundle2.getSerializable("PRIZE");
		setContentView(R.layout.act_prize_exchange);
		initView();
		initListener();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.person_img_portrait)
				.showImageOnFail(R.drawable.person_img_portrait)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// Runs after options is built, because displayImage takes it.
		getPrizeInfo();

	}

	private void initView() {
		mTopBar = new TopBar(this.findViewById(R.id.top_bar));
		mTopBar.setTitleText(getString(R.string.prize_exchange_title));
		mTopBar.addReturn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		prize_exchange_item_image = (ImageView) findViewById(R.id.prize_exchange_item_image);
		prize_exchange_item_name = (TextView) findViewById(R.id.prize_exchange_item_name);
		prize_exchange_golden = (TextView) findViewById(R.id.prize_exchange_golden);
		prize_exchange_mobile = (EditText) findViewById(R.id.prize_exchange_mobile);
		prize_exchange_recharge_account = (EditText) findViewById(R.id.prize_exchange_recharge_account);
		prize_exchange_recharge_account_confirm = (EditText) findViewById(R.id.prize_exchange_recharge_account_confirm);
		prize_exchange_submit = (Button) findViewById(R.id.prize_exchange_submit);

		// The user id and subscriber id are read when the screen is built; the user id is
		// read again on submit.
		userId = BaseApplication.getInstance().getSharePreferenceUtil()
				.getUserId();
		subScriber = BaseApplication.getInstance().getSharePreferenceUtil()
				.getSubscriberId();
	}

	private void initListener() {
		prize_exchange_submit.setOnClickListener(this);
	}

	private void getPrizeInfo() {
		prize_exchange_item_name.setText(prize.getPrizeName());
		prize_exchange_golden.setText(prize.getGoldNumber() + "金币");
		ImageLoader.getInstance().displayImage(prize.getImageUrl(),
				prize_exchange_item_image, options);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.prize_exchange_submit:
				phone = prize_exchange_mobile.getText().toString();
				recharge_account = prize_exchange_recharge_account.getText()
						.toString();
				recharge_account_confirm = prize_exchange_recharge_account_confirm
						.getText().toString();
				// Each failed check shows a hint and breaks out of the switch, so the checks run
				// in the order phone, account, confirmation, and only the first failure is
				// reported.
				if (TextUtils.isEmpty(phone)) {
					T.showShort(this, "请输入联系电话！");
					break;
				}

				if (TextUtils.isEmpty(recharge_account)) {
					T.showShort(this, "请输入充值账号！");
					break;
				}

				// equals is exact, so a trailing space in only one of the two fields counts as a
				// mismatch.
				if (recharge_account.equals(recharge_account_confirm)) {
					// The user id is read again so that a login finished after this screen opened
					// is used in the request.
					userId = BaseApplication.getInstance().getSharePreferenceUtil()
							.getUserId();
					if (TextUtils.isEmpty(userId)) {
						// The login screen opens without a hint, and isFirstClick is left as it
						// was.
						Intent intent = new Intent(this, LoginMobileActivity.class);
						startActivity(intent);
					} else {
						Log.d(TAG, "send order one");
						// 防止重复提交订单
						if(isFirstClick){
							Log.d(TAG, "send order one coming");
							isFirstClick = false;
							getSubmitData();
						}
					}
				} else {
					T.showShort(this, "两次输入的充值账号不一致！");
				}
				break;

			// Handles the button of the dialog built by submitPrizeExchange; it passes the prize,
			// not an order, to PrizeMineInfoActivity and closes this screen.
			case R.id.exchange_prize_sucess_confirm:
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("PRIZE", prize);
				intent.putExtras(bundle);
				intent.setClass(this, PrizeMineInfoActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds a dialog whose text states the prize's gold number and name; its confirm button is
	 * wired to onClick, and the new dialog replaces the dialog field.
	 */
	private void submitPrizeExchange() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_exchange_prize_sucess,
				null);
		exchange_prize_sucess_msg = (TextView) view
				.findViewById(R.id.exchange_prize_sucess_msg);
		exchange_prize_sucess_msg.setText("您使用了“"
				+ prize.getGoldNumber() + "”金币兑换了“"
				+ prize.getPrizeName() + "”24小时内到账，请留意查收");
		exchange_prize_sucess_confirm = (Button) view
				.findViewById(R.id.exchange_prize_sucess_confirm);
		exchange_prize_sucess_confirm.setOnClickListener(this);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Sends userId, subScriber, prizeId, phone and rechargePhone in that order; the confirmation
	 * field is not sent because it only had to match.
	 */
	private void getSubmitData() {
		LinkedHashMap<String, String> parames = new LinkedHashMap<String, String>();
		parames.put("userId", userId);
		parames.put("subScriber", subScriber);
		parames.put("prizeId", prize.getPrizeId());
		parames.put("phone", phone);
		parames.put("rechargePhone", recharge_account);
		HooRequestParams params = new HooRequestParams(parames);
		ResponseHandler<OrderMsgBean> handler = new ResponseHandler<OrderMsgBean>(OrderMsgBean.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onError(int statusCode, Throwable error,
					String content) {
				// Reopens the guard so that another tap can resend the order after a failed
				// request.
				isFirstClick = true;
			}

			@Override
			public void onEnd() {
				
			}

			@Override
			public void onSuccess(HooHttpResponse hooResponse) {
				OrderMsgBean orderMsgBean = (OrderMsgBean) hooResponse.getBody();
				ResponseHeader header = hooResponse.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				if (rc == 0) {
					// An rc of 0 without an order object leaves the screen open and the guard
					// closed.
					OrderMsgBean order = orderMsgBean.getOrderMsg();
					if(order != null){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("order", order);
						intent.putExtras(bundle);
						intent.setClass(PrizeExchangeActivity.this, PrizeMineInfoActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					// The server's rm text is shown as the message, and the guard reopens for a
					// retry.
					isFirstClick = true;
					T.showShort(PrizeExchangeActivity.this, rm);
				}
			}
		});

		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(30042) + "?"
				+ params.toString());
		HttpUtil.post(HooPhoneConstant.getURL(30042), params, handler);
	}
}
