/*
 * Builds the live tab screen: a top bar, a loading and failure overlay, and a tab strip bound to a
 * ViewPager whose pages come from a tag list fetched from the server. onCreateView inflates the
 * layout and looks up every view, then onActivityCreated creates the lists and starts the tag
 * request. The request callback and the page listener use the views found earlier, so this order
 * matters. On success, initHeader builds a fixed "推荐" page plus one VodComFragment per tag, and
 * the page listener recolors the tab titles so only the selected one is blue.
 */
package com.pelnovel.snm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pelnovel.common.utils.DeviceUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.ChannelActivity;
import com.pelnovel.snm.adapter.VodPagerAdapter;
import com.pelnovel.snm.http.ServerProxy;
import com.pelnovel.snm.model.Tag;
import com.pelnovel.snm.model.TagList;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.PagerSlidingTabStrip;
import com.pelnovel.snm.view.TopBar;

import java.util.ArrayList;

/**
 * 直播界面Fragment
 */

public class LiveFragment extends Fragment {
	
	//定义标示    
	private String TAG = "LiveFragment";
	
	private View view;
	
	/**
	 * Tab titles in page order. Index 0 is always "推荐", so after initHeader its size is
	 * tags.size() + 1, and setVodTagList loops over it.
	 */
	private ArrayList<String> finalTags;
	
	//顶部标题bar
	private TopBar topBar;
	
	//tab
	private PagerSlidingTabStrip program_vod_scroll;
	
	//定义点播页头部Relativelayout 
	private RelativeLayout progressBar,progressbarFailed,program_vod_title;
	
	//获取tag
	private ArrayList<Tag> tags;
	
	//定义了viewpager fragment list vodPageAdapter
	private ViewPager mViewPager;
	
	/**
	 * Pages shown by the pager, kept index-aligned with finalTags.
	 */
	private ArrayList<Fragment> fragments;
		
	private VodPagerAdapter vodPageAdapter;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fm_live,container, false);
        initView();
        return view;
    }

	/**
	 * 初始化列表并请求Tag
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tags = new ArrayList<Tag>();
		fragments = new ArrayList<Fragment>();
		finalTags = new ArrayList<String>();
		getVodTag();
		program_vod_scroll.setOnPageChangeListener(changeListener);
	}
	
	/**
	 * Attached to the tab strip rather than the pager; only page selection is used, to drive title
	 * recoloring.
	 */
	ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			setVodTagList(position);
		}		
		
		

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}



		@Override
		public void onPageScrollStateChanged(int arg0) {			
		}
	};
	    
    
    //对pagerSlideTagStrip的文字颜色的设置和选中tag的选中效果
    private void setVodTagList(int position){

    	// Colors every title: the selected index blue, all others black. E.g. with 4 titles and
    	// position 2, titles 0, 1 and 3 turn black and 2 turns blue.
    	for(int i = 0; i < finalTags.size(); i++){    		
    			if (i == position) {
    				program_vod_scroll.setTagTextColor(i, getResources().getColor(R.color.dynamic_blue));
    			}else {
    				program_vod_scroll.setTagTextColor(i, getResources().getColor(R.color.black_txt_color));
			}
    	}
    }
    
    /**
     * 初始化view
     */
    private void initView(){
    	
    	// TopBar wraps the fragment's root view; its right menu opens the channel screen.
    	topBar = new TopBar(view);
    	topBar.setRightMenu(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			Intent intent = new Intent();
    			intent.setClass(getActivity(), ChannelActivity.class);
    			startActivity(intent);
    		}
    	});
    	topBar.setRightTVBg(R.drawable.topbar_btn_bg_shape);
    	topBar.setLeftViewInvisible();
    	topBar.setTitleText("直  播");
    	
    	//init vod loading
    	progressBar =(RelativeLayout) view.findViewById(R.id.progressbar_loading);
    	
    	//init vod progress failed 
    	progressbarFailed = (RelativeLayout) view.findViewById(R.id.progressbar_failed);
    	// Retry hides the failed overlay and sends the tag request again; the loading overlay is
    	// not shown again here.
    	Button btnLoadingFail = (Button) progressbarFailed.findViewById(R.id.btn_loading_failed);    	
    	btnLoadingFail.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				progressbarFailed.setVisibility(View.GONE);
				getVodTag();				
			}
		});
    	
    	//init tag title
    	program_vod_title = (RelativeLayout) view.findViewById(R.id.program_vod_title);
    	
    	//init tab
    	program_vod_scroll = (PagerSlidingTabStrip) view.findViewById(R.id.program_vod_scroll);
        // 15 dp converted to pixels for the current screen density.
        program_vod_scroll.setTabPaddingLeftRight(DeviceUtil.dip2px(getActivity(), 15));
        
        //init 播放内容ViewPager
        mViewPager = (ViewPager) view.findViewById(R.id.vod_mview); 
        
    }

    
    /**
     * 获取点播Vodtag
     */
    private void getVodTag(){    	  
		// Asynchronous; results arrive in the listener below. The literal string is passed
		// unchanged as the request argument.
		ServerProxy.getVodTag(new OnHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(HooHttpResponse response) {
				// The response can arrive after the fragment has been detached. Without an
				// activity, getResources and toasts would fail, so the result is dropped.
				if (getActivity() == null) {
					return;
				}
				TagList data = (TagList) response.getBody();
				ResponseHeader responseHeader = response.getHeader();
				int rc = responseHeader.getRc();
				String rm = responseHeader.getRm();
				Log.v(TAG, rc + "--" + rm);
				// rc 0 counts as success. Any other value hides loading, shows the failed overlay
				// and toasts the server message rm.
				if (0 == rc) {
					//取消进度条  显示标题
					progressBar.setVisibility(View.GONE);
					program_vod_title.setVisibility(View.VISIBLE);
					// Replaces the empty list created in onActivityCreated; initHeader reads this
					// field.
					tags = data.getTypeTagList();
					//初始化头部title 
					initHeader();
					Log.v(TAG, "请求VOD的Tag成功！");
				}else{
					progressBar.setVisibility(View.GONE);
					progressbarFailed.setVisibility(View.VISIBLE);
					Log.e(TAG, "VOD请求失败");
					T.showShort(getActivity(), rm);
				}
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {	
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				// Network-level failure: same failed overlay as a non-zero rc, but with a fixed
				// message.
				if (getActivity() == null) {
					return;
				}
				Log.e(TAG, getActivity().getString(R.string.lan_err));
				progressBar.setVisibility(View.GONE);
				progressbarFailed.setVisibility(View.VISIBLE);
				T.showShort(getActivity(), R.string.lan_err);
			}

			@Override
			public void onEnd() {
			}
		} , "TV_PROGRAM_TYPE_CODE");
    	
    }
  
        
    /**
     * initheader
     */
    private void initHeader(){
    	
    	// One extra slot for the recommend page. E.g. 3 server tags give length 4: index 0 is
    	// RecommendFragment, and indexes 1 to 3 map to tags 0 to 2 through i-1.
    	int length = tags.size() + 1;
    	
    	for(int i = 0 ; i < length; i++ ){
    		if (i == 0) {//推荐
    			RecommendFragment recommendFragment = new RecommendFragment();
    			fragments.add(recommendFragment);
    			finalTags.add("推荐");
			}else {
				VodComFragment fml = newInstance(tags.get((i-1)).getTagId());
	            fragments.add(fml);
	            finalTags.add(tags.get((i-1)).getTagName());
			}
    	}
    	
    	// The child fragment manager makes the page fragments owned by this fragment rather than
    	// by the activity.
    	FragmentManager fm = getChildFragmentManager();
    	vodPageAdapter = new VodPagerAdapter(fm);
    	vodPageAdapter.setTitles(finalTags);
    	vodPageAdapter.setFragments(fragments);
    	mViewPager.setAdapter(vodPageAdapter);
    	// The limit equals the page count, so every page stays created and none is destroyed on
    	// swipe.
    	mViewPager.setOffscreenPageLimit((length));
    	
    	//tab strip 设置
    	program_vod_scroll.setViewPager(mViewPager);
    	program_vod_scroll.setIndicatorColor(getResources().getColor(R.color.dynamic_blue));// 设置Tab底部游标的颜色
    	program_vod_scroll.setIndicatorHeight(DeviceUtil.dip2px(getActivity(), 1.5f));// 设置游标的高度
		program_vod_scroll.setTextSize(15);
		program_vod_scroll.setUnderlineHeight(0); // 设置tab底部分割线的高度 
		program_vod_scroll.setDividerColorResource(R.color.transparent); // 设置tabstrip的分隔线的颜色
		vodPageAdapter.notifyDataSetChanged();
		
		// With no server tags only the recommend page exists, and its title keeps the default
		// color. Otherwise page 0 is selected and its title is colored here directly, without
		// relying on the listener for the initial page.
		if(tags.size() == 0){
			
		}else {
			mViewPager.setCurrentItem(0);
			program_vod_scroll.setTagTextColor(0, getResources().getColor(R.color.dynamic_blue));
		}
		
    }
    
    /**
     * 静态方法 newInstance (传入VOD 的类型Tag 的ID)
     * @param tagId
     * @return VodComFragment
     */
    public static VodComFragment newInstance(String tagId){
    	// The tag id travels in the arguments bundle under "key", which survives fragment
    	// recreation, rather than through a constructor parameter.
    	VodComFragment fml = new VodComFragment();
    	Bundle bundle = new Bundle();
    	bundle.putString("key", tagId);
    	fml.setArguments(bundle);
    	return fml;
    }
        
}
