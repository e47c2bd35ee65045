/*
 * Bottom-anchored, full-width dialog listing seven days, from three days ago to three days ahead,
 * each expanding into four six-hour slots; picking a slot sends the choice to the caller's
 * Handler. onCreate sets the layout, sizes the window and then builds the list: setDate makes
 * seven TimeChooseGroup objects, and setListView hands them to TimeChooseDialogAdapter and expands
 * one group. onChildClick posts a Message whose what is 0 and whose obj is a list of three
 * strings: start, end and a label. Nothing in the pick path dismisses the dialog.
 */
package com.pelnovel.snm.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.TimeChooseDialogAdapter;
import com.pelnovel.snm.model.TimeChooseBean;
import com.pelnovel.snm.model.TimeChooseGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeChooseDialog extends Dialog implements View.OnClickListener, ExpandableListView.OnChildClickListener {
	private static final String TAG = "ConnecteDialog";
	private Context mContext;
	/**
	 * Caller-owned handler that receives the chosen slot; it must handle what == 0.
	 */
	private Handler mHandler;
	/**
	 * Measured in windowDeploy; only screenWidth is applied, screenHeight is just logged.
	 */
	private int screenWidth, screenHeight;
	private Button time_choose_btn_cancel;
	private ExpandableListView time_choose_listview;
	/**
	 * yyyy-MM-dd strings for the day offsets -3 to +3, in the order listed.
	 */
	private String beforeThreeday, beforeDay, lastDay, today, tomorrow, afterDay, afterThreeDay;
	private ArrayList<String> dates;
	private ArrayList<String> dateTags;
	private ArrayList<String> dateStrings;
	private ArrayList<String> startTimes;
	private ArrayList<String> endTimes;
	private ArrayList<String> ranges;
	private ArrayList<String> time_ranges;
	private TimeChooseDialogAdapter adapter;
	private ArrayList<TimeChooseGroup> groups;
	private TimeChooseGroup group;
	private ArrayList<TimeChooseBean> timeChooseBeans;
	private TimeChooseBean timeChooseBean;
	/**
	 * Current hour, 0 to 23, handed to every group together with today's date.
	 */
	private int timeHour;
	private ArrayList<String> choosedTimeArrayList;
	private Message message;

	public TimeChooseDialog(Context context, Handler handler) {
		super(context, R.style.customDialog);
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_time_choose_layout);
		windowDeploy();
		// initView relies on the content view set above for findViewById, and initlistener relies
		// on the cancel button that initView looks up.
		initView();
		initlistener();
	}

	
	/**
	 *  设置窗口显示
	 */
	private void windowDeploy() {
		DisplayMetrics dm = new DisplayMetrics();
		Window window = getWindow();
		// Anchored at the bottom; the width is widened to the full screen below.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.timeChooseAnim);
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		Log.i(TAG, "Width: " + screenWidth);
		screenHeight = dm.heightPixels;
		Log.i(TAG, "Height: " + screenHeight);
		WindowManager.LayoutParams wl = window.getAttributes();
		// Sets the dialog width to the display width in pixels, for example 1080 on a
		// 1080-pixel-wide screen.
		wl.width = screenWidth;
		window.setAttributes(wl);
	}

	private void initView() {
		View footView = LayoutInflater.from(mContext).inflate(R.layout.item_time_choose_footer, null);
		time_choose_listview = (ExpandableListView) findViewById(R.id.time_choose_listview);
		// The cancel button lives in this footer, so it is looked up through footView rather than
		// the dialog.
		time_choose_listview.addFooterView(footView);
		time_choose_btn_cancel = (Button) footView.findViewById(R.id.time_choose_btn_cancel);
		setDate();
	}

	private void initlistener() {
		time_choose_btn_cancel.setOnClickListener(this);
	}

	/**
	 * 初始化ExpandableListView数据
	 */
	private void setDate() {
		dates = new ArrayList<String>();
		dateTags = new ArrayList<String>();
		dateStrings = new ArrayList<String>();
		startTimes = new ArrayList<String>();
		endTimes = new ArrayList<String>();
		ranges = new ArrayList<String>();
		time_ranges = new ArrayList<String>();
		groups = new ArrayList<TimeChooseGroup>();
		//获取系统时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dDateFormat = new SimpleDateFormat("MM月dd日");
		SimpleDateFormat hDateFormat = new SimpleDateFormat("HH");
		String date = "";
		// "HH" yields 0 to 23; at 14:30 this gives 14.
		timeHour = Integer.parseInt(hDateFormat.format(System.currentTimeMillis()));
		Calendar cal = Calendar.getInstance();
		// Calendar is lenient by default, so a day of month below 1 rolls into the previous month:
		// on the 2nd, 2 - 3 = -1 becomes the second-to-last day of the previous month.
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 3);
		Date beforeDate = cal.getTime();
		beforeThreeday = sDateFormat.format(beforeDate);
		date = dDateFormat.format(beforeDate);
		dateStrings.add(date);
		// A fresh Calendar for each offset makes every offset count from now rather than from the
		// previous adjusted value.
		cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 2);
		beforeDate = cal.getTime();
		beforeDay = sDateFormat.format(beforeDate);
		date = dDateFormat.format(beforeDate);
		dateStrings.add(date);
		cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 1);
		beforeDate = cal.getTime();
		lastDay = sDateFormat.format(beforeDate);
		date = dDateFormat.format(beforeDate);
		dateStrings.add(date);
		Date currentDate = Calendar.getInstance().getTime();
		date = dDateFormat.format(currentDate);
		// today also serves as every group's current date in the loop below.
		today = sDateFormat.format(currentDate);
		dateStrings.add(date);
		cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
		beforeDate = cal.getTime();
		tomorrow = sDateFormat.format(beforeDate);
		date = dDateFormat.format(beforeDate);
		dateStrings.add(date);
		cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 2);
		beforeDate = cal.getTime();
		afterDay = sDateFormat.format(beforeDate);
		date = dDateFormat.format(beforeDate);
		dateStrings.add(date);
		cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 3);
		beforeDate = cal.getTime();
		afterThreeDay = sDateFormat.format(beforeDate);
		date = dDateFormat.format(beforeDate);
		dateStrings.add(date);

		// dates, dateTags and dateStrings must stay the same length (seven) and in the same day
		// order, because the loop reads all three by index i.
		dates.add(beforeThreeday);
		dates.add(beforeDay);
		dates.add(lastDay);
		dates.add(today);
		dates.add(tomorrow);
		dates.add(afterDay);
		dates.add(afterThreeDay);
		// 显示日期
		dateTags.add(mContext.getString(R.string.before_three_day_str));
		dateTags.add(mContext.getString(R.string.before_day_str));
		dateTags.add(mContext.getString(R.string.last_day_str));
		dateTags.add(mContext.getString(R.string.today_str));
		dateTags.add(mContext.getString(R.string.tomorrow_str));
		dateTags.add(mContext.getString(R.string.after_day_tr));
		dateTags.add(mContext.getString(R.string.after_three_day_str));
		// 开始时间
		startTimes.add(mContext.getString(R.string.time_str0));
		startTimes.add(mContext.getString(R.string.time_str1));
		startTimes.add(mContext.getString(R.string.time_str2));
		startTimes.add(mContext.getString(R.string.time_str3));
		// 结束时间
		endTimes.add(mContext.getString(R.string.time_str1));
		endTimes.add(mContext.getString(R.string.time_str2));
		endTimes.add(mContext.getString(R.string.time_str3));
		endTimes.add(mContext.getString(R.string.time_str4));
		// 对应开始时间和结束时间
		ranges.add(mContext.getString(R.string.day_break));
		ranges.add(mContext.getString(R.string.morning));
		ranges.add(mContext.getString(R.string.afternoon));
		ranges.add(mContext.getString(R.string.night));
		// 中文表示时间段
		time_ranges.add(mContext.getString(R.string.day_break_str));
		time_ranges.add(mContext.getString(R.string.morning_str));
		time_ranges.add(mContext.getString(R.string.afternoon_str));
		time_ranges.add(mContext.getString(R.string.night_str));

		// One group per day; its title is the day tag, a space, then the MM月dd日 date.
		for (int i = 0; i < dateStrings.size(); i++) {
			group = new TimeChooseGroup();
			timeChooseBeans = new ArrayList<TimeChooseBean>();

			group.setGroupNameString(dateTags.get(i) + " " + dateStrings.get(i));

			group.setDateTag(dateTags.get(i));
			group.setDate(dates.get(i));
			group.setCurrentDate(today);
			group.setCurrentHour(timeHour);
			// The bound of 4 matches the four entries in ranges, time_ranges, startTimes and
			// endTimes.
			for (int j = 0; j < 4; j++) {
				// Hour bounds are j * 6 to (j + 1) * 6, so j = 0 covers 0 to 6 and j = 3 covers 18
				// to 24.
				timeChooseBean = new TimeChooseBean(dates.get(i), ranges.get(j), time_ranges.get(j), startTimes.get(j), endTimes.get(j), j * 6, (j + 1) * 6);
				timeChooseBeans.add(timeChooseBean);
			}
			group.setTimeChooseBeans(timeChooseBeans);
			groups.add(group);
		}
		setListView();
	}

	/**
	 * 设置ExpandableListView
	 */
	private void setListView() {
		adapter = new TimeChooseDialogAdapter(mContext);
		adapter.setTimeChooseGroups(groups);
		time_choose_listview.setAdapter(adapter); // 设置按组归类的数据适配器
		// The adapter is attached before expandGroup so that group 3 exists when it is expanded.
		adapter.notifyDataSetChanged();
		// Index 3 is today's group.
		time_choose_listview.expandGroup(3); // 展开组列表项
		// 设置子列表项单击事件侦听器
		time_choose_listview.setOnChildClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time_choose_btn_cancel:
			// Dialog.cancel closes the dialog without sending any Message to the caller's handler.
			cancel();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// groupPosition indexes the same groups list handed to the adapter, so positions match one
		// to one.
		TimeChooseGroup itemGroup = groups.get(groupPosition);
		TimeChooseBean itemBean = itemGroup.getTimeChooseBeans().get(childPosition);
		choosedTimeArrayList = new ArrayList<String>();
		// The first two entries are the day, a space, then the start or end time string; the third
		// joins the date tag and the range with no separator.
		choosedTimeArrayList.add(itemBean.getDay() + " " + itemBean.getStartTime());
		choosedTimeArrayList.add(itemBean.getDay() + " " + itemBean.getEndTime());
		choosedTimeArrayList.add(itemGroup.getDateTag() + itemBean.getRange());
		// The caller reads obj as the three-string list in the order start, end, label.
		message = new Message();
		message.what = 0;
		message.obj = choosedTimeArrayList;
		mHandler.sendMessage(message);
		// Returning false leaves the click unconsumed, so the list view's default child-click
		// handling still runs.
		return false;
	}

}
