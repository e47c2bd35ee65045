/*
 * Shows a live channel's program schedule as five date tabs, from two days before to two days
 * after today, each backed by a fragment in a ViewPager. onCreate builds the views, attaches the
 * page listener, creates the date tags and then one fragment per tag, opening on the middle tab.
 * Selecting a tab fetches that date's programs only if its fragment still holds none. Each reply
 * also records the program airing now, which the top-bar play button hands to the live player.
 * When the player returns with a different channel id, every page is emptied and the visible page
 * and today's page are fetched again.
 */
package com.pelnovel.snm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.pelnovel.common.utils.DeviceUtil;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.common.utils.Tools;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.ChannelProgramPagerAdapter;
import com.pelnovel.snm.fragment.ChannelProgramComFragment;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.model.ProgramList;
import com.pelnovel.snm.model.Tag;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.PagerSlidingTabStrip;
import com.pelnovel.snm.view.TopBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * 直播频道节目预告
 */
@SuppressLint("SimpleDateFormat")
public class ChannelProgramActivity extends FragmentActivity implements View.OnClickListener{

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday.
	 */
	public static String[] WEEK = {"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
	public static final int WEEKDAYS = 7 ;
	/**
	 * Request code used when opening the live player; onActivityResult ignores it and checks only
	 * the result code against ACTIVITY_RESULT_CODE.
	 */
	public static final int ACTIVITY_REQUEST_CODE = 100;
	public static final int ACTIVITY_RESULT_CODE = 101;
	private String channelName;
	
	private TopBar mTopBar;
	private PagerSlidingTabStrip channel_program_tag_scroll;
	private ViewPager channel_program_mview;
	private ChannelProgramPagerAdapter adapter;
	
	/**
	 * Number of date tabs, set in getChannelProgramTags; length / 2 is today's tab.
	 */
	private int length ;
	
	private ArrayList<Program> channelPrograms;
	/**
	 * Program found to be airing now in the latest fetched list; while it is null the play button
	 * shows a toast instead of opening the player.
	 */
	private Program todayProgram;
	private String TAG = "ChannelProgramActivity";
	private String channelId;
	private String operatorCode;
	private String userId;
	private String subscriberId;

	private ArrayList<Tag> channelProgramTags = new ArrayList<Tag>();
	private ArrayList<ChannelProgramComFragment> channelProgramFragments = new ArrayList<ChannelProgramComFragment>();

	private HooRequestParams requestParams;
	/**
	 * Index of the last selected tab, reused by onActivityResult to reload the page being viewed.
	 */
	int tempPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate");
		channelId = this.getIntent().getStringExtra("ChannelId");
		channelName = this.getIntent().getStringExtra("ChannelName");
		setContentView(R.layout.act_channel_program);
		// Order matters: initView creates the tab strip and adapter that initListener and
		// getChannelProgramTags use, and initDate must fill the tags before getChannelProgramTags
		// sizes the fragment list from them.
		initView();
		initListener();
		initDate();
		getChannelProgramTags();
	}

	private void initView() {

		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.addReturn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitleText(channelName);
		mTopBar.setRightTVBg(R.drawable.topbar_btn_bg_shape);
		mTopBar.setRightLL("播放", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (todayProgram != null) {
					Intent intent = new Intent(ChannelProgramActivity.this, LivePlayerActivity.class);
					intent.putExtra("Object", todayProgram);
					intent.putExtra("isLive", true);
					startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
				} else {
					T.showShort(ChannelProgramActivity.this, "暂未获取到播放地址");
				}
			}
		});
		mTopBar.setRightTvGone();
		
		channel_program_tag_scroll = (PagerSlidingTabStrip) findViewById(R.id.channel_program_tag_scroll);
		channel_program_tag_scroll.setIndicatorColor(getResources().getColor(R.color.dynamic_blue));
		channel_program_tag_scroll.setIndicatorHeight(4);
		channel_program_tag_scroll.setTextSize(16);
		channel_program_tag_scroll.setTabPaddingLeftRight(DeviceUtil.dip2px(this, 15));
		channel_program_tag_scroll.setUnderlineHeight(2);
		channel_program_tag_scroll.setDividerColorResource(R.color.transparent);
		channel_program_mview = (ViewPager) findViewById(R.id.channel_program_mview);
		initAdapter();
	}

	/**
	 * 给集合中添加标签数据
	 */
	private void initDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// i runs from -2 to 2, giving five tags with today at index 2.
		for (int i = -2; i < 3; i++) {
			Calendar calendar = Calendar.getInstance();
			int dayCurrent = calendar.get(Calendar.DAY_OF_MONTH);
			// Calendar is lenient by default, so out-of-range days roll over: on March 1 of a
			// non-leap year, day 1 - 2 = -1 becomes February 27.
			calendar.set(Calendar.DAY_OF_MONTH, dayCurrent + i);
			final Date day = calendar.getTime();
			String date = dateFormat.format(day);
			String dateOfWeek = ChannelProgramActivity.DateToWeek(day);
			// Today's tag shows the localized today string instead of a weekday; every tag keeps
			// its yyyy-MM-dd date as the id that is later sent as the request date.
			if (i == 0) {
				channelProgramTags.add(new Tag(date,getResources().getString(R.string.today)));
			}else {
				channelProgramTags.add(new Tag(date,dateOfWeek));
			}
			Log.v(TAG, date + dateOfWeek);
		}
	}

	/**
	 * 根据日期取得星期几
	 */
	public static String DateToWeek(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int w = cal.get(Calendar.DAY_OF_WEEK);
		// Values outside 1 to 7 return null instead of indexing past the array.
		if (w >= 1 && w <= WEEKDAYS) {
			return WEEK[w - 1];
		}
		return null;
	}

	private void initAdapter() {
		FragmentManager fm = this.getSupportFragmentManager();
		adapter = new ChannelProgramPagerAdapter(fm);
		channel_program_mview.setAdapter(adapter);
	}
	
	private void initListener() {
		channel_program_tag_scroll.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 获取节目信息 Tag --> 日期
				tempPosition = position;
				// Fetches only when the page's list is empty, so a loaded date is not requested
				// again, while a date whose schedule came back empty is requested each time it is
				// selected.
				if (((ChannelProgramComFragment)channelProgramFragments.get(position)).getChannelPrograms().size() == 0) {
					getLiveChannelProgramList(channelProgramTags.get(position).getTagId(),position);
				}
				// 动态更新文字
				if (((ChannelProgramComFragment)channelProgramFragments.get(position)).getChannelProgramListAdapter() != null) {
					((ChannelProgramComFragment)channelProgramFragments.get(position)).getChannelProgramListAdapter().notifyDataSetChanged();
				}
				// Recolors every tab so that only the selected one is blue.
				setChannelTagList(position);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
		});
	}

	/**
	 * 处理按钮事件
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 修改日期前文字 颜色
	 * 
	 * @param position
	 */
	private void setChannelTagList(int position) {
		int size = channelProgramTags.size();
		for (int i = 0; i < size; i++) {
			if (i == position) {
				channel_program_tag_scroll.setTagTextColor(i, getResources().getColor(R.color.dynamic_blue));
			} else {
				channel_program_tag_scroll.setTagTextColor(i, getResources().getColor(R.color.program_name_color));
			}
		}
	}

	/**
	 * 获取到频道上方标签
	 */
	private void getChannelProgramTags() {
		length = channelProgramTags.size();
		// Replaces the list with one fragment per tag, in tag order, so fragment i shows the date
		// of tag i.
		channelProgramFragments = new ArrayList<ChannelProgramComFragment>();
		for (int position = 0; position < length; position++) {
			ChannelProgramComFragment fmcp = new ChannelProgramComFragment(this);
			channelProgramFragments.add(fmcp);
		}
		// Keeping all pages alive retains each fragment's fetched list while the user swipes
		// between dates.
		channel_program_mview.setOffscreenPageLimit(length);
		adapter.setFragments(channelProgramFragments);
		adapter.setTitles(channelProgramTags);
		adapter.notifyDataSetChanged();
		channel_program_tag_scroll.setViewPager(channel_program_mview);
		channel_program_tag_scroll.notifyDataSetChanged();
		if (channelProgramTags != null && channelProgramTags.size() > 0) {
			// Opens on index 2 of the five tags, which initDate made today.
			channel_program_tag_scroll.setCurrentItem(length / 2);
		}
	}

	/**
	 * 
	 * 获取频道下，不同日期的节目列表
	 * 
	 * @param position
	 */
	private void getLiveChannelProgramList(String tagId,final int position) {
		operatorCode = BaseApplication.getInstance().getSharePreferenceUtil().getOperatorCode();
		subscriberId = BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId();
		userId = BaseApplication.getInstance().getSharePreferenceUtil().getUserId();
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		// userId takes precedence over subscriberId; only one of them is sent, and neither is sent
		// when both are empty.
		if (!TextUtils.isEmpty(userId)) {
			hashMap.put("userId", userId);
		}else if (!TextUtils.isEmpty(subscriberId)) {
			hashMap.put("subscriberId", subscriberId);
		}
		hashMap.put("channelId", channelId);
		// Equal start and end dates limit the reply to the single day of the tab.
		hashMap.put("startDate", tagId);
		hashMap.put("endDate", tagId);
		if (!TextUtils.isEmpty(operatorCode)) {
			hashMap.put("operatorCode", operatorCode);
		}
		requestParams = new HooRequestParams(hashMap);
		ResponseHandler<ProgramList> handler = new ResponseHandler<ProgramList>(ProgramList.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(HooHttpResponse response) {

				ProgramList body = (ProgramList) response.getBody();

				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();

				if (rc == 0) {

					// The list goes to the fragment at position, which was captured when the
					// request was made, so a reply still lands on the page that asked for it even
					// after the user has swiped away.
					channelPrograms = body.getProgramList();
					((ChannelProgramComFragment)channelProgramFragments.get(position)).setChannelPrograms(channelPrograms);
					((ChannelProgramComFragment)channelProgramFragments.get(position)).initChannelProgramList(channelPrograms);

					int size = channelPrograms.size();
					for (int i = 0; i < size; i++) {
						Program program = channelPrograms.get(i);
						// Each program for which Tools.relativeCurrentSysTime returns 1 overwrites
						// todayProgram, so the last such program in the list wins.
						switch (Tools.relativeCurrentSysTime(program.getStartTime(), program.getEndTime())) {
						case 1:
							todayProgram = program;
							break;
						default:
							break;
						}
						// The title ends as the channel name of the last program; an empty list
						// leaves the title unchanged.
						mTopBar.setTitleText(program.getChannelName());
					}
					Log.v(TAG, rm);

				} else {

					Log.e(TAG, rm);
					T.showShort(ChannelProgramActivity.this, rm);

				}

			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				Log.e(TAG, getResources().getString(R.string.lan_err));
				T.showShort(ChannelProgramActivity.this, R.string.lan_err);
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onEnd() {
			}
		});
		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(30005) + "?" + requestParams.toString());
		HttpUtil.post(HooPhoneConstant.getURL(30005), requestParams, handler);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "onActivityResult    requestCode = " + requestCode+"  resultCode =  "+resultCode);
		// Only resultCode is checked, so any launched activity returning ACTIVITY_RESULT_CODE
		// reaches this branch.
		switch (resultCode) {
        case ACTIVITY_RESULT_CODE:
            	Log.e(TAG, "播放器或者详情返回");
              String channelId_data = data.getStringExtra("ChannelId");
            // The currently selected page and today's page are reloaded for the new channel. Other
            // pages are emptied so that they are fetched again when selected.
            if (!channelId.equals(channelId_data)) {
                channelId = channelId_data;
                todayProgram = null;
                for (int i = 0; i < channelProgramFragments.size(); i++) {
                    ArrayList<Program> emptyPrograms = new ArrayList<Program>();
                    channelProgramFragments.get(i).setChannelPrograms(emptyPrograms);
                    channelProgramFragments.get(i).initChannelProgramList(emptyPrograms);
                }
				// The selected page is requested first, then today's page when it is a different
				// tab, so that today's reply can set todayProgram again for the play button.
				getLiveChannelProgramList(channelProgramTags.get(tempPosition).getTagId(), tempPosition);
				if (tempPosition != length / 2) {
					getLiveChannelProgramList(channelProgramTags.get(length / 2).getTagId(), length / 2);
				}
			}
			break;

		default:
			break;
		}
	}
}
