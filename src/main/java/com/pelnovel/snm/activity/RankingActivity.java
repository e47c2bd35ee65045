/*
 * Shows a points leaderboard fetched from the server in one request of up to 50 entries. When a
 * user id is stored, initView adds a header row for the signed-in user and binds its views; the
 * success callback then moves the first returned entry into that header, colours it orange and
 * removes it before giving the rest to the adapter. Without a user id no header is added and the
 * whole list goes to the adapter. The adapter is attached only once data arrives, and the progress
 * bar shown in initView is hidden on the success path.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.snm.model.UserInfo;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.common.utils.ReportUtil;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.RankingListAdapter;
import com.pelnovel.snm.model.UserRankList;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RankingActivity extends Activity {
	private ProgressBar progressBar_ranking;
	private RankingListAdapter rankingAdapter;
	private ImageView ranking_item_user_image;
	private TextView ranking_item_user_rank;
	private TextView titleRanking_item_user_name;
	private TextView ranking_item_user_golden;
	private RelativeLayout user_info_bar;
	/**
	 * Set in getRanking; initView and onSuccess each read their own local copy from preferences.
	 */
	private String userId;
	private DisplayImageOptions options;
	private TopBar mTopBar;
	private HooRequestParams requestParams;
	private ArrayList<UserInfo> userRankList;
	/**
	 * rc and rm hold the last response header and are written only in onSuccess.
	 */
	private int rc;
	private String rm;
	private ListView ranking_listview;
	private String TAG = "Ranking";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ranking);
		initView();
		getRanking();
	}

	private void initView() {
		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.setTitleText("排行榜");
		mTopBar.addReturn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ranking_listview = (ListView) findViewById(R.id.ranking_listview);
		View mview = LayoutInflater.from(this).inflate(
				R.layout.item_ranking_head, null);
		String userId = BaseApplication.getInstance().getSharePreferenceUtil()
				.getUserId();
		// The header row and its views exist only with a non-empty user id; onSuccess tests the
		// stored id again before writing to them.
		if (!TextUtils.isEmpty(userId)) {
			ranking_listview.addHeaderView(mview);
			// Calls the private overload below that takes a View, not Activity.findViewById(int);
			// it binds the header's child views and builds the image options.
			findViewById(mview);
		}
		// Created empty here but set on the list only in onSuccess, after addHeaderView; ListView
		// on older platform versions needs header views added before setAdapter.
		rankingAdapter = new RankingListAdapter(this);
		progressBar_ranking = (ProgressBar) findViewById(R.id.progressBar_ranking);
		progressBar_ranking.setVisibility(View.VISIBLE);
	}

	private void findViewById(View mview) {
		user_info_bar = (RelativeLayout) mview.findViewById(R.id.user_info_bar);
		ranking_item_user_image = (ImageView) mview
				.findViewById(R.id.ranking_item_user_image);
		titleRanking_item_user_name = (TextView) mview
				.findViewById(R.id.ranking_item_user_name);
		ranking_item_user_golden = (TextView) mview
				.findViewById(R.id.ranking_item_user_golden);
		ranking_item_user_rank = (TextView) mview
				.findViewById(R.id.ranking_item_user_rank);
		// The options are built only when a header is shown, the one case that loads a portrait;
		// RoundedBitmapDisplayer rounds the corners with a 360-pixel radius.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mine_rank_header_def)
				.showImageForEmptyUri(R.drawable.mine_rank_header_def)
				.showImageOnFail(R.drawable.mine_rank_header_def)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(360))
				.build();
	}

	private void getRanking() {
		SharePreferenceUtil share = BaseApplication.getInstance()
				.getSharePreferenceUtil();
		userId = share.getUserId();
		LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("userId", userId);
		// Up to 50 entries in one call; there is no paging.
		paramsMap.put("pageSize", Integer.toString(50));
		requestParams = new HooRequestParams(paramsMap);
		final ResponseHandler<UserRankList> responseHandler = new ResponseHandler<UserRankList>(
				UserRankList.class);
		responseHandler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(HooHttpResponse result) {
				UserRankList hooBody = (UserRankList) result.getBody();
				ResponseHeader hooHeader = result.getHeader();
				rc = hooHeader.getRc();
				rm = hooHeader.getRm();
				if (rc == 0) {
					userRankList = hooBody.getUsers();
					String userId = BaseApplication.getInstance()
							.getSharePreferenceUtil().getUserId();
					// Needs both a stored user id and at least one entry; with an empty list the
					// else branch attaches the adapter with that empty list.
					if (!TextUtils.isEmpty(userId) && !userRankList.isEmpty()) {
						// the first entry is the current user, shown in the header
						UserInfo userInfo = userRankList.get(0);
						titleRanking_item_user_name.setText(userInfo
								.getCnName() + "(我)");
						ImageLoader.getInstance().displayImage(
								userInfo.getPortraitPic(),
								ranking_item_user_image, options);
						ranking_item_user_golden.setText(userInfo
								.getIntegral() + " 金币");
						ranking_item_user_rank.setText(userInfo.getTopNum());
						titleRanking_item_user_name.setTextColor(Color
								.parseColor("#FE9307"));
						ranking_item_user_golden.setTextColor(Color
								.parseColor("#FE9307"));
						ranking_item_user_rank.setTextColor(Color
								.parseColor("#FE9307"));
						// Removing the user's entry keeps it from appearing twice, e.g. 50
						// returned entries give one header row plus 49 list rows.
						userRankList.remove(0);
						rankingAdapter.setList(userRankList);
						ranking_listview.setAdapter(rankingAdapter);
					} else {
						rankingAdapter.setList(userRankList);
						ranking_listview.setAdapter(rankingAdapter);
					}
					// Hidden here after the adapter is attached.
					progressBar_ranking.setVisibility(View.GONE);
					Log.v(TAG, rm);
				} else {
					Log.e(TAG, rm);
					// For a nonzero rc the message is logged and the whole response is passed to
					// ReportUtil with an empty second argument.
					ReportUtil.reportTVPlayerError(result, "");
				}
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				// Network failures only show a toast.
				T.showShort(RankingActivity.this, "获取排行榜失败！");
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onEnd() {

			}
		});

		String url = HooPhoneConstant.getURL(50019);
		Log.e(TAG, "请求URL：" + url + "?" + requestParams.toString());
		HttpUtil.post(url, requestParams, responseHandler);
	}
}
