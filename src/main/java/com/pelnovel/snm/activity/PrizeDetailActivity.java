/*
 * Shows one prize fetched from the server and decides whether the user can exchange it. The prize
 * id arrives as the businesId extra, and initView sends request 30041 with the user, subscriber
 * and prize ids. A reply with rc 0 stores the prize and fills the views. The exchange button
 * compares the user's stored gold with the prize's gold number. A user who is not logged in is
 * sent to the login screen, enough gold passes the serialized prize to PrizeExchangeActivity, and
 * too little opens a dialog whose confirm button routes back into the same onClick to close it.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.PrizeBean;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;

public class PrizeDetailActivity extends Activity implements View.OnClickListener {

	public static final String TAG = "PrizeDetailActivity";
	private TopBar mTopBar;
	private ImageView prize_detail_item_image;
	private TextView prize_detail_item_name;
	private TextView prize_detail_golden;
	private Button prize_exchange_now;
	private TextView prize_detail_describe;
	private ProgressBar progressBar;
	private LinearLayout bodyLayout;
	private AlertDialog dialog;
	private View golden_lack_confirm;

	/**
	 * Built after initView; getPrizeInfo uses it for the prize image, with the portrait drawable
	 * for an empty or failing address.
	 */
	private DisplayImageOptions options;

	private String businesId;
	/**
	 * Null until request 30041 returns rc 0 with a prize; onClick reads its gold number on every
	 * click.
	 */
	private PrizeBean prize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_prize_detail);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Without extras businesId stays null and is put into the request as it is.
			businesId = (String) bundle.get("businesId");
		}
		initView();
		initListener();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.person_img_portrait)
				.showImageOnFail(R.drawable.person_img_portrait)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	private void initView() {
		mTopBar = new TopBar(this.findViewById(R.id.top_bar));
		mTopBar.setTitleText("奖品详情");
		mTopBar.addReturn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		prize_detail_item_image = (ImageView) findViewById(R.id.prize_detail_item_image);
		prize_detail_item_name = (TextView) findViewById(R.id.prize_detail_item_name);
		prize_detail_golden = (TextView) findViewById(R.id.prize_detail_golden);
		prize_exchange_now = (Button) findViewById(R.id.prize_exchange_now);
		prize_detail_describe = (TextView) findViewById(R.id.prize_detail_explain_msg);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		bodyLayout = (LinearLayout) findViewById(R.id.body_layout);
		// The request is sent as part of view setup, so the progress bar stays visible until onEnd
		// hides it.
		getData();
	}

	private void initListener() {
		prize_exchange_now.setOnClickListener(this);
	}

	/**
	 * Serves both the exchange button and the confirm button of the gold-lack dialog, because
	 * lackGoldManage registers this activity as that button's listener too.
	 */
	@Override
	public void onClick(View v) {

		SharePreferenceUtil share = BaseApplication.getInstance()
				.getSharePreferenceUtil();
		/**
		 * 用户金币
		 */
		String gold = share.getIntegral();
		String userId = share.getUserId();

		/**
		 * 奖品兑换需要的金币数
		 */
		int prizeGold = 0;
		try {
			// A missing or empty gold number counts as 0, so any logged-in user passes the check
			// below. Before the prize has arrived this throws and the click does nothing.
			if (prize.getGoldNumber() != null && !prize.getGoldNumber().equals("")) {
				prizeGold = Integer.parseInt(prize.getGoldNumber());
			}
			int myGold = 0;
			switch (v.getId()) {
			case R.id.prize_exchange_now:
				if (TextUtils.isEmpty(userId)) {
					T.showShort(this, "您尚未登录！");
					Intent intent = new Intent();
					intent.setClass(this, LoginMobileActivity.class);
					startActivity(intent);
				} else {

					// With stored gold "120" and a prize needing "100", 120 >= 100 opens the
					// exchange screen; with "80" the gold-lack dialog opens instead; an empty
					// stored value counts as 0.
					if (!TextUtils.isEmpty(gold)) {
						myGold = Integer.parseInt(gold);
					}

					if (myGold >= prizeGold) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("PRIZE", prize);
						intent.putExtras(bundle);
						intent.setClass(this, PrizeExchangeActivity.class);
						startActivity(intent);
					} else {

						lackGoldManage();

					}
				}

				break;

			// dialog holds the one last built by lackGoldManage, which is the dialog this button
			// belongs to.
			case R.id.golden_lack_confirm:
				dialog.cancel();
				break;
			}
		} catch (Exception e) {
			// A non-numeric gold value on either side throws NumberFormatException above, and the
			// click ends here with the stack trace printed.
			e.printStackTrace();
		}
	}

	/**
	 * Each call inflates a new dialog and overwrites the dialog field, so the confirm case cancels
	 * the most recent one.
	 */
	private void lackGoldManage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_golden_lack, null);
		golden_lack_confirm = (Button) view
				.findViewById(R.id.golden_lack_confirm);
		golden_lack_confirm.setOnClickListener(this);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
	}

	// 向后台请求数据
	private void getData() {

		SharePreferenceUtil share = BaseApplication.getInstance()
				.getSharePreferenceUtil();
		String subscriberId = share.getSubscriberId();
		String userId = share.getUserId();
		// The LinkedHashMap keeps insertion order, so the parameters go out as userId, subScriber,
		// prizeId.
		LinkedHashMap<String, String> parames = new LinkedHashMap<String, String>();
		// 加入 用户 ID
		parames.put("userId", userId);
		// 加入 机顶盒 ID
		parames.put("subScriber", subscriberId);
		// 加入 奖品 ID
		parames.put("prizeId", businesId);
		HooRequestParams params = new HooRequestParams(parames);
		ResponseHandler<PrizeBean> handler = new ResponseHandler<PrizeBean>(
				PrizeBean.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onStart() {
				Log.d(TAG, "onStart");
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				Log.d(TAG, "onError");
				Toast.makeText(PrizeDetailActivity.this, "请求失败！",
						Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onEnd() {
				progressBar.setVisibility(View.GONE);
				Log.d(TAG, "onEnd");
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onSuccess(HooHttpResponse hooResponse) {

				// The body is cast before rc is checked; the prize itself is nested inside it and
				// read with getPrize.
				PrizeBean prizeBean = (PrizeBean) hooResponse.getBody();
				ResponseHeader header = hooResponse.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				// rc 0 reveals the body layout even when no prize came back; -1 and -2 get their
				// own messages, and any other rc shows nothing.
				if (rc == 0) {
					bodyLayout.setVisibility(View.VISIBLE);
					prize = prizeBean.getPrize();
					if (prize != null) {
						getPrizeInfo();
					}
				} else if (rc == -1) {
					T.show(PrizeDetailActivity.this, "请求失败", 1);
					Log.d(TAG, "rm=" + rm);
				} else if (rc == -2) {
					T.show(PrizeDetailActivity.this, "奖品不存在", 1);
					Log.d(TAG, "rm=" + rm);
				}
			}
		});

		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(30041) + "?"
				+ params.toString());
		HttpUtil.post(HooPhoneConstant.getURL(30041), params, handler);

	}

	/**
	 * Fills the views only from prize, so it must be called after prize is set; the gold number is
	 * shown as received with the suffix appended.
	 */
	private void getPrizeInfo() {

		prize_detail_item_name.setText(prize.getPrizeName());
		prize_detail_golden.setText(prize.getGoldNumber() + "金币");
		prize_detail_describe.setText(prize.getDescription());
		ImageLoader.getInstance().displayImage(prize.getImageUrl(),
				prize_detail_item_image, options);
	}

}
