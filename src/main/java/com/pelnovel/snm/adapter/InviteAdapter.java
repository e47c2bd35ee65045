/*
 * Expandable list of named groups, each holding boxes that can be ticked for multi-select. The
 * ticked state lives on each BoxPlayBean through setChoice and isChoice, and selectAll,
 * setChecked, getCheckedCount, isAllChecked and getSelectBean all read or write those beans rather
 * than any adapter field. child runs in parallel with groupsList: list i of child holds the rows
 * under group i. Changing a bean does not redraw anything; rows show the new checkbox image only
 * when the list rebinds them, for example after notifyDataSetChanged.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.pelnovel.snm.model.BoxPlayBean;
import com.pelnovel.snm.model.GroupBean;

import java.util.ArrayList;

public class InviteAdapter extends BaseExpandableListAdapter {

	private ArrayList<GroupBean> groupsList = null;// 组
	private ArrayList<ArrayList<BoxPlayBean>> child = null;// 每个组中的子
	private Context context;

	static class ViewHolder {
		TextView childText;
		ImageView childCheckBox;
		TextView cur_play;
		ImageView link_suc;
		ImageView link_fail;

	}

	public InviteAdapter(ArrayList<GroupBean> groupsList,
			ArrayList<ArrayList<BoxPlayBean>> child, Context context) {
		this.groupsList = groupsList;
		this.child = child;
		this.context = context;
	}

	/**
	 * Sets every bean in every group to the same state, in place.
	 */
	public void selectAll(boolean isSelect) {
		for (ArrayList<BoxPlayBean> boxPlaylist : child) {
			for (BoxPlayBean boxPlayBean : boxPlaylist) {
				boxPlayBean.setChoice(isSelect);
			}
		}
	}

	/**
	 * Counts ticked beans across all groups; a null child gives 0.
	 */
	public int getCheckedCount() {
		int num = 0;
		if (null != child) {
			for (ArrayList<BoxPlayBean> boxPlaylist : child) {
				for (BoxPlayBean boxPlayBean : boxPlaylist) {
					if (boxPlayBean.isChoice()) {
						num++;
					}
				}
			}
			return num;
		} else {
			return num;
		}
	}

	/**
	 * Toggles the bean at this group and child position and returns its new state, true meaning it
	 * is now ticked.
	 */
	public boolean setChecked(int groupPosition, int childPosition) {
		boolean isSelect = false;
		BoxPlayBean cinemaBean = (BoxPlayBean) getChild(groupPosition,
				childPosition);
		if (null != cinemaBean) {
			cinemaBean.setChoice(!cinemaBean.isChoice());
			isSelect = cinemaBean.isChoice();
		}
		return isSelect;
	}

	/**
	 * Sums all child list sizes and compares the total with the ticked count. Sizes 2 and 3 with 5
	 * ticked give true, and with 4 ticked give false. With no children at all both counts are 0,
	 * so the result is true; a null child gives false.
	 */
	public boolean isAllChecked() {
		int numb = 0;
		if (null != child) {
			for (int i = 0; i < child.size(); i++) {
				int num = child.get(i).size();
				numb = numb + num;
			}

			if (numb == getCheckedCount())
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	/**
	 * Builds a new list of the ticked beans in group-then-child order; the beans themselves are
	 * the adapter's own objects.
	 */
	public ArrayList<BoxPlayBean> getSelectBean() {
		ArrayList<BoxPlayBean> boBeans = new ArrayList<BoxPlayBean>();
		for (ArrayList<BoxPlayBean> boxPlaylist : child) {
			for (BoxPlayBean boxPlayBean : boxPlaylist) {
				if (boxPlayBean.isChoice()) {
					boBeans.add(boxPlayBean);
				}
			}
		}
		return boBeans;
	}

	@Override
	public int getGroupCount() {
		return groupsList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupsList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, so an id alone does not tell rows in different
		// groups apart.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Reuses the group holder type from BindBoxListAdapter, of which only groupText is filled
		// here.
		BindBoxListAdapter.GroupView groupView;
		if (convertView == null) {
			groupView = new BindBoxListAdapter.GroupView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tv_circle_group_item, null);
			groupView.groupText = (TextView) convertView
					.findViewById(R.id.groupText);
			convertView.setTag(groupView);
		} else {
			groupView = (BindBoxListAdapter.GroupView) convertView.getTag();
		}
		GroupBean group = (GroupBean) getGroup(groupPosition);
		groupView.groupText.setText(group.getName());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.invite_child_item, null);
			viewHolder.childText = (TextView) convertView
					.findViewById(R.id.childText);
			viewHolder.cur_play = (TextView) convertView
					.findViewById(R.id.cur_play);
			viewHolder.childCheckBox = (ImageView) convertView
					.findViewById(R.id.childCheckBox);
			viewHolder.link_suc = (ImageView) convertView
					.findViewById(R.id.link_suc);
			viewHolder.link_fail = (ImageView) convertView
					.findViewById(R.id.link_fail);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final BoxPlayBean cinemabean = (BoxPlayBean) getChild(groupPosition,
				childPosition);
		// The tick is drawn by swapping the image resource to match the bean's choice flag rather
		// than with a CheckBox widget.
		if (cinemabean.isChoice()) {
			viewHolder.childCheckBox
					.setImageResource(R.drawable.person_myprolist_img_checkbox_pressed);
		} else {
			viewHolder.childCheckBox
					.setImageResource(R.drawable.person_myprolist_chk_bg_unchecked);
		}
		// Without a box name the row shows a fixed prefix followed by the box id.
		if (TextUtils.isEmpty(cinemabean.getStbName())) {
			viewHolder.childText.setText("盒子" + cinemabean.getStbId());
		} else
			viewHolder.childText.setText(cinemabean.getStbName());
		// The play and link status views are hidden on every bind, so this adapter never shows
		// them.
		viewHolder.cur_play.setVisibility(View.GONE);
		viewHolder.link_fail.setVisibility(View.GONE);
		viewHolder.link_suc.setVisibility(View.GONE);
		return convertView;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
