/*
 * Feeds an expandable list whose groups are days (TimeChooseGroup) and whose children are hour
 * ranges (TimeChooseBean). A group header turns blue when its date equals its currentDate, and its
 * arrow follows the expanded state. Each child shows its two range strings. It is grayed by group
 * position and end hour, and bolded with a "now" label when it lies on the current date and
 * contains the current hour. The list starts empty and is replaced wholesale by
 * setTimeChooseGroups. Both view methods read currentDate and currentHour from each group, so
 * whoever builds the groups must fill these in.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.pelnovel.snm.model.TimeChooseBean;
import com.pelnovel.snm.model.TimeChooseGroup;

import java.util.ArrayList;

public class TimeChooseDialogAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private ArrayList<TimeChooseGroup> timeChooseGroups;

	public TimeChooseDialogAdapter(Context context) {
		mContext = context;
		timeChooseGroups = new ArrayList<TimeChooseGroup>();
	}

	public ArrayList<TimeChooseGroup> getTimeChooseGroups() {
		return timeChooseGroups;
	}

	public void setTimeChooseGroups(
			ArrayList<TimeChooseGroup> timeChooseGroups) {
		this.timeChooseGroups = timeChooseGroups;
	}

	@Override
	public TimeChooseBean getChild(int groupPosition, int childPosition) {
		return timeChooseGroups.get(groupPosition).getTimeChooseBeans()
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with a null bean list reports zero children, so getChild is never asked for its
		// items.
		return timeChooseGroups.get(groupPosition).getTimeChooseBeans() == null ? 0
				: timeChooseGroups.get(groupPosition).getTimeChooseBeans()
						.size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TimeChooseViewHolder holder;
		if (convertView == null) {
			holder = new TimeChooseViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_time_choose, parent, false);
			holder.time_choose_tv = (TextView) convertView
					.findViewById(R.id.time_choose_tv);
			holder.time_choose_tv_now = (TextView) convertView
					.findViewById(R.id.time_choose_tv_now);
			convertView.setTag(holder);
		} else {
			holder = (TimeChooseViewHolder) convertView.getTag();
		}

		TimeChooseBean timeChooseBean = getChild(groupPosition, childPosition);
		TimeChooseGroup timeChooseGroup = getGroup(groupPosition);
		// Joins the two range strings with a single space.
		String timeString = String.format("%s %s", timeChooseBean.getRange(),
				timeChooseBean.getTime_range());
		holder.time_choose_tv.setText(timeString);
		// The past days (groups 0 to 2) are always gray. In today's group 3 a range turns gray once
		// its end hour is at or before the current hour: at hour 14, 12–14 is gray and 14–16 is
		// black. Later groups are black.
		if (groupPosition < 3
				|| (groupPosition == 3 && timeChooseBean.getEndHour() <= timeChooseGroup
						.getCurrentHour())) {
			holder.time_choose_tv.setTextColor(mContext.getResources()
					.getColor(R.color.snm_common_gray_txt));
		} else {
			holder.time_choose_tv.setTextColor(mContext.getResources()
					.getColor(R.color.black_txt_color));
		}

		// Current-range test uses a start hour that counts and an end hour that doesn't: at
		// current hour 14, range 14–16 matches and 12–14 does not, so it agrees with the graying
		// rule above. This test checks the date itself, not group index 3.
		if (timeChooseGroup.getDate().equals(timeChooseGroup.getCurrentDate())
				&& timeChooseBean.getStartHour() <= timeChooseGroup
						.getCurrentHour()
				&& timeChooseBean.getEndHour() > timeChooseGroup
						.getCurrentHour()) {
			// The bold flag lives on the recycled TextView's paint, so the else branch must clear
			// it.
			holder.time_choose_tv.getPaint().setFakeBoldText(true);
			holder.time_choose_tv_now.setVisibility(View.VISIBLE);
		} else {
			holder.time_choose_tv.getPaint().setFakeBoldText(false);
			holder.time_choose_tv_now.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public TimeChooseGroup getGroup(int groupPosition) {
		return timeChooseGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return timeChooseGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupView groupView;
		if (convertView == null) {
			groupView = new GroupView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_time_choose_group, null);
			groupView.time_choose_tv_group = (TextView) convertView
					.findViewById(R.id.time_choose_tv_group);
			groupView.time_choose_img_indicator = (ImageView) convertView
					.findViewById(R.id.time_choose_img_indicator);
			convertView.setTag(groupView);
		} else {
			groupView = (GroupView) convertView.getTag();
		}
		TimeChooseGroup timeChooseGroup = getGroup(groupPosition);
		if (timeChooseGroup.getDate().equals(timeChooseGroup.getCurrentDate())) {
			groupView.time_choose_tv_group.setTextColor(mContext.getResources()
					.getColor(R.color.dynamic_blue));
		} else {
			groupView.time_choose_tv_group.setTextColor(mContext.getResources()
					.getColor(R.color.black_txt_color));
		}
		groupView.time_choose_tv_group
				.setText(timeChooseGroup.getGroupNameString());
		// The arrow is chosen from isExpanded on every bind, so it flips when the list redraws
		// after a group is toggled.
		if (isExpanded) {
			groupView.time_choose_img_indicator
					.setBackgroundResource(R.drawable.v_arrow);
		} else {
			groupView.time_choose_img_indicator
					.setBackgroundResource(R.drawable.h_arrow);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Holds a child row's looked-up views in its tag, so recycled child rows skip findViewById.
	 */
	static class TimeChooseViewHolder {
		TextView time_choose_tv;
		TextView time_choose_tv_now;
	}

	/**
	 * Group-row counterpart of TimeChooseViewHolder, stored in the header's tag.
	 */
	static class GroupView {
		TextView time_choose_tv_group;
		ImageView time_choose_img_indicator;
	}
}
