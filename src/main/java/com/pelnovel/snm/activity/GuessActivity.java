/*
 * Fetches a list of recommended programs, shows the first one, and lets the user step through the
 * rest one at a time. getGuessData posts the request behind a loading dialog; on success the first
 * program is displayed by showGuessData, kept in temProgram for the watch button, and removed from
 * programs, so programs holds only programs not yet shown. The guess-again button repeats that
 * take-and-remove step until the list runs out, then swaps the card for the out-of-tries panel. An
 * error, a non-zero rc or an empty list shows a short message and closes the screen.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pelnovel.snm.model.Poster;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.model.ProgramList;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.utils.ImageUtils;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.SmartLoadingDiag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GuessActivity extends Activity implements View.OnClickListener {

	private final String TAG = "GuessActivity";
	private LinearLayout guessLayout;
	/**
	 * 节目海报
	 */
	private ImageView guessposter;
	/**
	 * 节目名称
	 */
	private TextView programname;
	/**
	 * 喜欢人数
	 */
	private TextView watchnumber;
	/**
	 * 节目介绍
	 */
	private TextView description;
	/**
	 * 频道名称
	 */
	private TextView channelname;
	/**
	 * 开始时间
	 */
	private TextView starttime;
	/**
	 * 结束时间
	 */
	private TextView endtime;
	/**
	 * 去观看
	 */
	private Button gocheck;
	/**
	 * 换一换
	 */
	private Button guessagain;
	/**
	 * 超出次数
	 */
	private LinearLayout guessout;
	/**
	 * 下次试试
	 */
	private Button tryout;

	private DisplayImageOptions options;
	/**
	 * Programs not yet shown; null until the first successful response.
	 */
	private ArrayList<Program> programs = null;

	/**
	 * The program on screen, which the go-check button opens.
	 */
	private Program temProgram = null;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guess);
		initView();
		getGuessData();
	}

	private void initView() {
		guessLayout = (LinearLayout) findViewById(R.id.guess_layout);
		guessposter = (ImageView) findViewById(R.id.guess_poster);
		programname = (TextView) findViewById(R.id.prog_name);
		watchnumber = (TextView) findViewById(R.id.like_number);
		description = (TextView) findViewById(R.id.actor_list);
		channelname = (TextView) findViewById(R.id.channel_name);
		starttime = (TextView) findViewById(R.id.start_time);
		endtime = (TextView) findViewById(R.id.end_time);
		gocheck = (Button) findViewById(R.id.go_check);
		guessagain = (Button) findViewById(R.id.guess_again);

		guessout = (LinearLayout) findViewById(R.id.guess_out);
		tryout = (Button) findViewById(R.id.guess_next_time);
		gocheck.setOnClickListener(this);
		guessagain.setOnClickListener(this);
		tryout.setOnClickListener(this);

		// One placeholder covers empty URI, failure and loading; RGB_565 uses two bytes per pixel,
		// and bitmaps are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.poster_bg_program).showImageOnFail(R.drawable.poster_bg_program)
				.showImageOnLoading(R.drawable.poster_bg_program).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	/**
	 * 从服务器获取猜你喜欢的数据
	 */
	private void getGuessData() {
		// Final so the callbacks can dismiss it; onSuccess and onError each dismiss it.
		final SmartLoadingDiag loadingDiag = new SmartLoadingDiag(this, "加载中");
		loadingDiag.show();
		String subScriber = BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId();
		String userId = BaseApplication.getInstance().getSharePreferenceUtil().getUserId();
		LinkedHashMap<String, String> params;
		params = new LinkedHashMap<String, String>();
		params.put("userId", userId);
		params.put("subScriber", subScriber);
		HooRequestParams mRequestParams = new HooRequestParams(params);
		ResponseHandler<ProgramList> mResponseHandler = new ResponseHandler<ProgramList>(ProgramList.class);
		mResponseHandler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onSuccess(HooHttpResponse response) {
				ProgramList programlist = (ProgramList) response.getBody();
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				loadingDiag.dismiss();
				if (rc == 0) {
					programs = programlist.getProgramList();
					if (programs != null && programs.size() != 0) {
						guessLayout.setVisibility(View.VISIBLE);
						Log.v(TAG, "猜你喜欢" + programs.toString());
						showGuessData(programs.get(0));
						// Taking index 0 and then removing it keeps programs as the queue of
						// remaining choices.
						temProgram = programs.get(0);
						programs.remove(0);
					} else {
						T.showShort(getApplicationContext(), "猜你喜欢数据为空");
						finish();
					}
				} else {
					// The server's message is shown before closing.
					T.showShort(getApplicationContext(), rm);
					finish();
					Log.e(TAG, rm);
				}
			}

			@Override
			public void onStart() {
				Log.d(TAG, "onStart");
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				loadingDiag.dismiss();
				T.showShort(GuessActivity.this, R.string.lan_err);
				finish();
			}

			@Override
			public void onEnd() {
				Log.d(TAG, "onEnd");
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}
		});

		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(30022) + "?" + mRequestParams.toString());

		HttpUtil.post(HooPhoneConstant.getURL(30022), mRequestParams, mResponseHandler);
	}

	/**
	 * 显示数据到布局中
	 * 
	 * @param program
	 */
	private void showGuessData(Program program) {

		// The first poster with a non-empty URL is used, at size "M". If every URL is empty, null
		// is loaded and the placeholder is shown. An empty list loads null, which shows the
		// placeholder.
		if (program.getPosterList().size() != 0) {
			String pic = null;
			// 节目海抱
			for (int i = 0; i < program.getPosterList().size(); i++) {
				Poster poster = program.getPosterList().get(i);
				if (!TextUtils.isEmpty(poster.getPosterPicUrl())) {
					pic = ImageUtils.picUrl(poster.getPosterPicUrl(), "M");
					break;
				}
			}
			ImageLoader.getInstance().displayImage(pic, guessposter, options);
		} else {
			ImageLoader.getInstance().displayImage(null, guessposter, options);

		}
		// 节目名称
		programname.setText(program.getProgramName());
		// 喜欢人数
		watchnumber.setText(program.getWatchingNumber() + "人喜欢");
		// 节目内容
		description.setText(program.getDescription());
		// 频道名称
		channelname.setText(program.getChannelName());
		// 开始时间
		starttime.setText(program.getStartTime().substring(11, 16) + "-");
		// 结束时间
		endtime.setText(program.getEndTime().substring(11, 16));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_check:

			Intent intent = new Intent(this, DetailActivity.class);
			final Bundle bundle = new Bundle();
			// The detail screen opens only for a program with a non-empty id, and this screen
			// closes behind it.
			if (temProgram != null && !TextUtils.isEmpty(temProgram.getProgramId())) {
				bundle.putString("ProgramId", temProgram.getProgramId());
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			} else {
				T.showShort(getApplicationContext(), "节目id为空");
			}
			break;
		case R.id.guess_again:

			// With 4 programs, loading shows one and leaves 3; three taps show those, and the
			// fourth tap finds the list empty and shows the out-of-tries panel.
			if (programs == null || programs.size() == 0) {
				guessLayout.setVisibility(View.GONE);
				guessout.setVisibility(View.VISIBLE);
			} else {
				showGuessData(programs.get(0));
				temProgram = programs.get(0);
				programs.remove(0);
			}
			break;
		case R.id.guess_next_time:

			finish();
			break;
		default:
			break;
		}
	}
}
