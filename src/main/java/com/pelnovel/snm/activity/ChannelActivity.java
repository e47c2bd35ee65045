/*
 * Builds a tabbed pager of channel categories. onCreate sets up the top bar and views, registers a
 * fragment lifecycle callback, then requests the category tags. If the reply has rc 0, initPages
 * makes one ChannelComFragment per tag and binds the pager and tab strip. Any other outcome shows
 * the server message or a network-error toast. Channel lists are not loaded here: each page's list
 * is requested by the callback when that page's view is created.
 */
package com.pelnovel.snm.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.VodPagerAdapter;
import com.pelnovel.snm.fragment.ChannelComFragment;
import com.pelnovel.snm.http.ServerProxy;
import com.pelnovel.snm.model.Tag;
import com.pelnovel.snm.model.TagList;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.BaseFragmentActivity;
import com.pelnovel.snm.view.PagerSlidingTabStrip;
import com.pelnovel.snm.view.TopBar;

import java.util.ArrayList;

/**
 * The channel list that the live tab's menu opens: a tab per channel category, each page a
 * ChannelComFragment whose channels open the live detail.
 */
public class ChannelActivity extends BaseFragmentActivity {

	private static final String TAG = "ChannelActivity";

	private RelativeLayout progressBar;
	private PagerSlidingTabStrip channel_tag_scroll;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_channel);
		TopBar topBar = new TopBar(findViewById(R.id.top_bar));
		topBar.setTitleText(getString(R.string.channel_title));
		topBar.addReturn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressBar = (RelativeLayout) findViewById(R.id.progressbar_loading);
		channel_tag_scroll = (PagerSlidingTabStrip) findViewById(R.id.channel_tag_scroll);
		mViewPager = (ViewPager) findViewById(R.id.channel_mview);
		// ChannelComFragment does not load by itself: each page asks for its category's channels
		// once its view exists.
		getSupportFragmentManager().registerFragmentLifecycleCallbacks(
				new FragmentManager.FragmentLifecycleCallbacks() {
					@Override
					public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v,
							Bundle savedInstanceState) {
						// The callback fires for every fragment of this manager, so the type check
						// limits loading to channel pages. Passing false means nested fragments
						// are not reported. A FragmentPagerAdapter page whose view is destroyed
						// off-screen and later rebuilt fires this again, so its list is requested
						// again.
						if (f instanceof ChannelComFragment) {
							ChannelComFragment page = (ChannelComFragment) f;
							page.getLiveChannelList(page.tagId);
						}
					}
				}, false);
		// Pages exist only after this request's reply reaches initPages, which is later than the
		// registration above, so each page's first view creation is seen.
		getChannelTags();
	}

	/**
	 * 获取频道类别
	 */
	private void getChannelTags() {
		// Posts code 30002 with the user's ids and type TV_CHANNEL_TYPE_CODE; the reply body is
		// parsed as a TagList.
		ServerProxy.getVodTag(new OnHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(HooHttpResponse response) {
				TagList data = (TagList) response.getBody();
				ResponseHeader header = response.getHeader();
				// Hidden before branching, so the spinner goes away on both the rc 0 and the
				// refused reply.
				progressBar.setVisibility(View.GONE);
				// Only rc 0 builds pages; any other rc logs rc and rm and shows rm to the user,
				// leaving the pager without an adapter.
				if (header.getRc() == 0) {
					initPages(data.getTypeTagList());
				} else {
					Log.e(TAG, "rc: " + header.getRc() + " rm: " + header.getRm());
					T.showShort(ChannelActivity.this, header.getRm());
				}
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				progressBar.setVisibility(View.GONE);
				T.showShort(ChannelActivity.this, R.string.lan_err);
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onEnd() {
			}
		}, "TV_CHANNEL_TYPE_CODE");
	}

	/**
	 * 每个频道类别一页
	 */
	private void initPages(ArrayList<Tag> tags) {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		ArrayList<String> titles = new ArrayList<String>();
		for (Tag tag : tags) {
			// One page per tag, in reply order; title i is tag i's name, so the strip's tab i
			// matches page i. For example, tags [A, B] give pages A and B with titles "A" and "B".
			fragments.add(new ChannelComFragment(tag.getTagId(), null));
			titles.add(tag.getTagName());
		}
		VodPagerAdapter adapter = new VodPagerAdapter(getSupportFragmentManager());
		adapter.setTitles(titles);
		adapter.setFragments(fragments);
		mViewPager.setAdapter(adapter);
		// Called after setAdapter, so the strip is bound to a pager that already has its pages and
		// titles.
		channel_tag_scroll.setViewPager(mViewPager);
		channel_tag_scroll.setIndicatorColor(getResources().getColor(R.color.dynamic_blue));
	}

}
