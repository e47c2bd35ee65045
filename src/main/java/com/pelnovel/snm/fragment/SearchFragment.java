/*
 * Shows paged search results for one tag id, using the shared static keyWord, and loads page 0
 * each time the fragment becomes visible. Pulling from the start resets paging and refetches.
 * Pulling from the end asks for the next page at startNum + pageSize until a short page sets
 * isEnd. loadingFlag allows only one request at a time and is cleared in onEnd. Each success
 * appends to allMediaList and rebuilds the whole list in notifyDataChanged, which also builds an
 * episode strip or grid for each item.
 */
package com.pelnovel.snm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelnovel.common.utils.DeviceUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.MovieDetailActivity;
import com.pelnovel.snm.http.ServerProxy;
import com.pelnovel.snm.model.SearchMedia;
import com.pelnovel.snm.model.SearchResultList;
import com.pelnovel.snm.model.Tag;
import com.pelnovel.snm.util.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchFragment extends Fragment {

	private String TAG = "SearchFragment";
	private PullToRefreshScrollView search_pullscroll_cntent;
	private LayoutInflater inflater;
	private LinearLayout search_ly_content;
	/**
	 * Reassigned for each item in notifyDataChanged, so these fields only ever hold the last
	 * item's views.
	 */
	private ImageView s_result_iv_pic;
	private TextView s_result_tv_name;
	private TextView s_result_tv_info;
	private Button s_reslut_btn_play;
	private TextView s_reslut_tv_score;
	private LinearLayout search_epsion_text;
	private GridLayout search_epsion_num;
	/**
	 * Offset of the next page; the server is sent startNum and pageSize as strings.
	 */
	private int startNum = 0;
	private int pageSize = 10;
	/**
	 * Set once a page comes back shorter than pageSize; pull-to-end then only shows a toast.
	 */
	private boolean isEnd = false;
	/**
	 * True from the moment a request is sent until onEnd, whatever the outcome.
	 */
	private boolean loadingFlag = false;
	private String tagId;
	private ArrayList<SearchMedia> allMediaList;
	private RelativeLayout progressBar;
	private RelativeLayout progressbarFailed;
	/**
	 * Static, so every instance and every request reads whatever value it holds when the request
	 * is sent.
	 */
	public static String keyWord = "";
	/**
	 * Read-only here; it is used to turn an asset type id into a display name.
	 */
	public static ArrayList<Tag> typeTags = new ArrayList<Tag>();

	public static Fragment newInstance(String tagId, String keyword) {
		SearchFragment searchFragment = new SearchFragment();
		Bundle bundle = new Bundle();
		bundle.putString("tagId", tagId);
		bundle.putString("keyword", keyword);
		searchFragment.setArguments(bundle);
		return searchFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reset here as well as in setUserVisibleHint, so a recreated view starts from page 0.
		allMediaList = new ArrayList<SearchMedia>();
		isEnd = false;
		startNum = 0;
		View view = inflater
				.inflate(R.layout.fm_search_grid, container, false);
		search_pullscroll_cntent = (PullToRefreshScrollView) view
				.findViewById(R.id.search_pullscroll_cntent);
		search_ly_content = (LinearLayout) view
				.findViewById(R.id.search_ly_content);
		search_pullscroll_cntent.setVisibility(View.GONE);
		// Both directions fire onRefresh; the readiness checks inside tell a top pull from a
		// bottom pull.
		search_pullscroll_cntent.setMode(Mode.BOTH);
		progressBar = (RelativeLayout) view
				.findViewById(R.id.progressbar_loading);
		progressBar.setBackgroundColor(getActivity().getResources().getColor(
				R.color.white));
		progressbarFailed = (RelativeLayout) view
				.findViewById(R.id.progressbar_failed);
		Button btnLoadingFail = (Button) progressbarFailed
				.findViewById(R.id.btn_loading_failed);
		btnLoadingFail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progressbarFailed.setVisibility(View.GONE);
				// Retries with the current startNum, so a failed page is fetched again rather than
				// restarting.
				getSearchResult(tagId, keyWord);
			}
		});
		search_pullscroll_cntent
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Top pull: drop everything loaded and fetch page 0 again.
						if (search_pullscroll_cntent.getReadyForPullStart()) {
							allMediaList.clear();
							isEnd = false;
							startNum = 0;
							Log.i(TAG, "getReadyForPullStart!");
							getSearchResult(tagId, keyWord);
						}

						if (search_pullscroll_cntent.getReadyForPullEnd()) {
							Log.i(TAG, "getReadyForPullEnd!");
							if (isEnd) {
								search_pullscroll_cntent.onRefreshComplete();
								T.showShort(getContext(),
										"已经是最后一条记录");
							} else if (loadingFlag) {
								search_pullscroll_cntent.onRefreshComplete();
							} else {
								Log.i(TAG, "not end!");
								// Move the offset before requesting; for example, 0 becomes 10
								// with pageSize 10.
								startNum += pageSize;
								getSearchResult(tagId, keyWord);
							}
						}
					}
				});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the tag id comes from the arguments, with "" when it is missing; requests use the
		// static keyWord.
		tagId = getArguments().getString("tagId", "");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the page becomes visible the list and paging are reset and page 0 is
		// requested.
		if (isVisibleToUser) {
			allMediaList = new ArrayList<SearchMedia>();
			isEnd = false;
			startNum = 0;
			Log.i(TAG, "isVisibleToUser!");
			getSearchResult(tagId, keyWord);
		}
	}

	private void getSearchResult(String tagId, String keyword) {
		// Calls made while a request is pending are dropped without any feedback.
		if (!loadingFlag) {
			loadingFlag = true;
			ServerProxy.getSearchResult(new OnHttpResponseListener() {
				@Override
				public void onStart() {

				}

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
				}

				@Override
				public void onSuccess(HooHttpResponse hooHttpResponse) {
					// The fragment is detached, so no view is touched.
					if (getActivity() == null) {
						return;
					}
					search_pullscroll_cntent.onRefreshComplete();
					ResponseHeader header = hooHttpResponse.getHeader();
					int rc = header.getRc();
					String rm = header.getRm();
					SearchResultList responseBody = (SearchResultList) hooHttpResponse
							.getBody();
					List<SearchMedia> mediaList = responseBody.getMediaList();
					if (rc == 0) {
						Log.i(TAG, "请求成功：RC=" + rc + "；RM：" + rm);
						// An empty first page only shows a toast and nothing is rendered; an empty
						// later page adds nothing and sets isEnd below.
						if (startNum == 0 && mediaList.size() == 0) {
							T.showShort(getActivity(), "该分类下，暂无节目");
						} else {
							allMediaList.addAll(mediaList);
							notifyDataChanged(allMediaList);
						}
						// For example, 7 items with pageSize 10 ends paging; a full page of
						// exactly 10 needs one more request that returns fewer.
						if (mediaList.size() < pageSize) {
							isEnd = true;
						}
					} else {
						Log.e(TAG, "接口报错：RC=" + rc + "；RM：" + rm);
					}
					// A non-zero rc is only logged, but the loading cover is still removed.
					progressBar.setVisibility(RelativeLayout.GONE);
				}

				@Override
				public void onError(int errCode, Throwable t, String strMsg) {
					// Hides the whole list, even pages already loaded, behind the retry panel.
					search_pullscroll_cntent.setVisibility(View.GONE);
					progressBar.setVisibility(RelativeLayout.GONE);
					progressbarFailed.setVisibility(RelativeLayout.VISIBLE);
				}

				@Override
				public void onEnd() {
					// Runs after success or error, which lets the next request through.
					loadingFlag = false;
				}
			}, tagId, startNum + "", pageSize + "", keyword);
		}
	}

	/**
	 * Rebuilds every item from scratch on each call, so the cost grows with the total number of
	 * loaded results.
	 */
	private void notifyDataChanged(List<SearchMedia> mediaList) {
		inflater = getActivity().getLayoutInflater();
		search_ly_content.removeAllViews();
		for (final SearchMedia searchmedia : mediaList) {
			final String mediaId = searchmedia.getMediaId();
			View view = inflater.inflate(R.layout.search_view_item, null, false);
			s_result_iv_pic = (ImageView) view.findViewById(R.id.s_result_iv_pic);
			s_result_tv_name = (TextView) view
					.findViewById(R.id.s_result_tv_name);
			s_result_tv_info = (TextView) view
					.findViewById(R.id.s_result_tv_info);
			s_reslut_tv_score = (TextView) view
					.findViewById(R.id.s_reslut_tv_score);
			s_reslut_btn_play = (Button) view
					.findViewById(R.id.s_reslut_btn_play);
			s_reslut_btn_play.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(),MovieDetailActivity.class);
					intent.putExtra("mediaId", mediaId);
					getActivity().startActivity(intent);
				}
			});
			search_epsion_text = (LinearLayout) view
					.findViewById(R.id.search_epsion_text);
			search_epsion_num = (GridLayout) view
					.findViewById(R.id.search_epsion_num);

			// Poster type "1" gets a 140x80 dp image; other types keep the layout's size.
			if ("1".equals(searchmedia.getPosterType())) {
				LayoutParams layoutParams = new LayoutParams(
						DeviceUtil.dip2px(getActivity(), 140),
						DeviceUtil.dip2px(getActivity(), 80));
				s_result_iv_pic.setLayoutParams(layoutParams);
			}
			ImageLoader.getInstance().displayImage(searchmedia.getPosterUrl(),
					s_result_iv_pic);
			s_result_tv_name.setText(searchmedia.getMediaName());
			String type = "";
			if (typeTags != null) {
				// All tags are scanned and the last match wins; with no match the type part stays
				// empty, giving for example "2010||area".
				for (Tag tag : typeTags) {
					if (searchmedia.getAssetType().equals(tag.getTagId())) {
						type = tag.getTagName();
					}
				}
			}
			s_result_tv_info.setText(String.format("%s|%s|%s",
					searchmedia.getYear(), type, searchmedia.getArea()));
			s_reslut_tv_score.setText(searchmedia.getScore());
			// Series items list up to three sub-media names as rows, and each row's tag is passed
			// as the episode index.
			if ("SERIES".equals(searchmedia.getSeries())) {
				int i = 0;
				for (SearchMedia subMedia : searchmedia.getSubMediaList()) {
					// The loop still runs over the whole list but adds nothing after index 2.
					if (i <= 2) {
						TextView textView = new TextView(getActivity());
						textView.setText(subMedia.getMediaName());
						textView.setTag(i);
						textView.setBackgroundColor(getActivity()
								.getResources().getColor(R.color.gray_light));
						textView.setSingleLine();
						textView.setEllipsize(TextUtils.TruncateAt.END);
						textView.setPadding(5, 5, 5, 5);
						textView.setGravity(Gravity.CENTER_VERTICAL);
						textView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(getActivity(),
										MovieDetailActivity.class);
								intent.putExtra("mediaId", mediaId);
								intent.putExtra("playEpisod",
										((Integer) arg0.getTag()).intValue());
								getActivity().startActivity(intent);
							}
						});
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(
										getActivity(), 30));
						params.topMargin = DeviceUtil.dip2px(getActivity(), 4);
						search_epsion_text.addView(textView, params);
						i++;
					}
				}
			} else {
				int subMediaCount = searchmedia.getSubMediaList().size();
				// Under ten episodes get one grid cell each, tagged with their zero-based
				// position.
				if (subMediaCount < 10) {
					int m = 0;
					for (SearchMedia subMedia : searchmedia.getSubMediaList()) {
						TextView textView = new TextView(getActivity());
						textView.setTag(m);
						textView.setText(subMedia.getEpisodNum());
						textView.setBackgroundColor(getActivity()
								.getResources().getColor(R.color.gray_light));
						textView.setGravity(Gravity.CENTER);
						textView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(getActivity(),
										MovieDetailActivity.class);
								intent.putExtra("mediaId", mediaId);
								intent.putExtra("playEpisod",
										((Integer) arg0.getTag()).intValue());
								getActivity().startActivity(intent);
							}
						});
						GridLayout.LayoutParams params = new GridLayout.LayoutParams();
						params.width = DeviceUtil.dip2px(getActivity(), 60);
						params.height = DeviceUtil.dip2px(getActivity(), 42);
						params.topMargin = DeviceUtil.dip2px(getActivity(), 10);
						params.leftMargin = DeviceUtil.dip2px(getActivity(), 10);
						search_epsion_num.addView(textView, params);
						m++;
					}
				} else {
					// first four episodes, an ellipsis, then the last five
					for (int n = 0; n < 10; n++) {
						// Only the first ten sub-media are read, so the list must hold at least
						// ten, which the count check above ensures.
						SearchMedia s = searchmedia.getSubMediaList().get(n);
						TextView textView = new TextView(getActivity());
						textView.setBackgroundColor(getActivity()
								.getResources().getColor(R.color.gray_light));
						textView.setGravity(Gravity.CENTER);
						if (n < 4) {
							textView.setText(s.getEpisodNum());
							textView.setTag(n);
						} else if (n == 4) {
							textView.setText("...");
							// The ellipsis cell opens episode index 0.
							textView.setTag(0);
						} else {
							// The last five cells show one-based numbers and carry zero-based
							// tags; with 20 episodes, n = 5..9 shows 16..20 and tags 15..19.
							textView.setText(String.format(
									Locale.CHINA, "%d",
									subMediaCount - 9 + n));
							textView.setTag(subMediaCount - 10 + n);
						}
						textView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(getActivity(),
										MovieDetailActivity.class);
								intent.putExtra("mediaId", mediaId);
								intent.putExtra("playEpisod",
										((Integer) arg0.getTag()).intValue());
								getActivity().startActivity(intent);
							}
						});
						GridLayout.LayoutParams params = new GridLayout.LayoutParams();
						params.width = DeviceUtil.dip2px(getActivity(), 60);
						params.height = DeviceUtil.dip2px(getActivity(), 42);
						params.topMargin = DeviceUtil.dip2px(getActivity(), 10);
						params.leftMargin = DeviceUtil.dip2px(getActivity(), 10);
						search_epsion_num.addView(textView, params);
					}
				}
			}
			search_ly_content.addView(view);
		}
		search_pullscroll_cntent.setVisibility(View.VISIBLE);
	}
}
