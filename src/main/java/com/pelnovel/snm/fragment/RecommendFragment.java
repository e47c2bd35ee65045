/*
 * Shows a pull-to-refresh page of recommendations that reloads on every resume, on each pull from
 * the top and from the retry button. Each request goes through ServerProxy with mHandler, and
 * replies come back as messages that UIHandler passes to manageHandlerMessage. A success rebuilds
 * the content, feeds display-mode-11 entries to the top banner and then clears the loading state.
 * A failure clears it too and shows the retry panel only when little content is on screen.
 * onDestroy sets destroyed and empties the handler queue so late replies are ignored.
 */
package com.pelnovel.snm.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelnovel.snm.R;
import com.pelnovel.snm.http.ServerProxy;
import com.pelnovel.snm.model.HomeRecommendList;
import com.pelnovel.snm.model.VodCategoryRecommend;
import com.pelnovel.snm.view.ClassifyView;
import com.pelnovel.snm.view.TopAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class RecommendFragment extends Fragment implements OnClickListener {
	private final String TAG = "RecommendFragment";
	/**
	 * Sent as the page key with every recommend request.
	 */
	private static final String VODBIGPIC = "PAGE_CATEGORY_LIVE";
	private TopAdView topAdView;
	private RelativeLayout progressBar;
	private LinearLayout r_content_lay;
	private LinearLayout recommend_content_lay;
	private ClassifyView classifyView;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private RelativeLayout progressbarFailed;
	/**
	 * Created with the fragment, so replies posted before onCreateView runs would still be queued
	 * here.
	 */
	private Handler mHandler = new UIHandler(this);
	private boolean destroyed;

	/**
	 * Keeps only a weak reference so a queued or late reply does not keep a dead fragment
	 * reachable, and drops messages once onDestroy has set destroyed.
	 */
	private static class UIHandler extends Handler {
		private final WeakReference<RecommendFragment> weakReference;

		public UIHandler(RecommendFragment context) {
			super();
			weakReference = new WeakReference<RecommendFragment>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RecommendFragment recommendFragment = this.weakReference.get();
			if (recommendFragment != null && !recommendFragment.destroyed) {
				recommendFragment.manageHandlerMessage(msg);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_recommend, container, false);
		initview(view);
		topAdView = new TopAdView(view, getActivity());
		// Built with the application context rather than the activity.
		classifyView = new ClassifyView(getActivity().getApplicationContext());
		return view;
	}

	private void initview(View view) {
		pullToRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.remmend_scrollview);
		progressBar = (RelativeLayout) view
				.findViewById(R.id.progressbar_loading);
		progressbarFailed = (RelativeLayout) view
				.findViewById(R.id.progressbar_failed);
		Button btnLoadingFail = (Button) progressbarFailed
				.findViewById(R.id.btn_loading_failed);
		btnLoadingFail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progressbarFailed.setVisibility(View.GONE);
				getRecommend();
			}
		});

		r_content_lay = (LinearLayout) view.findViewById(R.id.r_content_lay);
		recommend_content_lay = (LinearLayout) view
				.findViewById(R.id.recommend_content_lay);
		// Only a pull from the top triggers onRefresh; there is no load-more at the bottom.
		pullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
		pullToRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						getRecommend();
					}
				});
		pullToRefreshScrollView
				.setOnPullEventListener(new OnPullEventListener<ScrollView>() {

					@Override
					public void onPullEvent(
							PullToRefreshBase<ScrollView> refreshView,
							State event, Mode direction) {
						// Stops the banner's timer as soon as the user starts pulling.
						if (event == State.PULL_TO_REFRESH) {
							topAdView.stopTimer();
						}

					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this page always refetches.
		getRecommend();
	}

	private void getRecommend() {
		ServerProxy.getVodRecommend(VODBIGPIC, mHandler);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing queued messages cannot catch a reply posted after this point, so the flag is
		// what makes UIHandler ignore those.
		destroyed = true;
		mHandler.removeCallbacksAndMessages(null);
		topAdView.stopTimer();
		recommend_content_lay.removeAllViews();
	}

	private void manageHandlerMessage(Message msg) {
		switch (msg.what) {
		case 1010:
			HomeRecommendList body = (HomeRecommendList) msg.obj;
			r_content_lay.setVisibility(View.VISIBLE);
			recommend_content_lay.removeAllViews();
			ArrayList<VodCategoryRecommend> recommendPositionList = body
					.getRecoPositionList();
			for (VodCategoryRecommend recommendPosition : recommendPositionList) {
				// Every display-mode-11 entry is handed to the banner, so with several such
				// entries the last one wins; the whole list, these included, still goes to
				// classifyView.
				if (recommendPosition.getDisplayMode() == 11) {
					topAdView.startViewpager(recommendPosition
							.getRecommendList());
				}
			}
			classifyView.createView(recommendPositionList,
					recommend_content_lay);
			// falls through so the loading state is also cleared on success
		case 1011:
			progressBar.setVisibility(View.GONE);
			pullToRefreshScrollView.onRefreshComplete();
			break;
		case 1012:
			r_content_lay.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			// An earlier successful render leaves more than one child, so a failed refresh keeps
			// the old content and only the first failed load shows the retry panel.
			if (recommend_content_lay.getChildCount() <= 1) {
				progressbarFailed.setVisibility(View.VISIBLE);
			}
			pullToRefreshScrollView.onRefreshComplete();
			break;
		default:
			break;
		}
	}
}
