/*
 * Binds Week entries to 50dp rows showing each weekName, drawing the row at select_position in
 * green and all others in white. The highlight moves only when a caller sets the position and the
 * list is redrawn.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnovel.common.utils.DeviceUtil;
import com.pelnovel.common.utils.ViewHolder;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Week;

import java.util.ArrayList;

public class PlayerWeekAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Week> weeks;
	private Context context;
	/**
	 * Defaults to 0, so the first week is highlighted until setSelectPosition is called.
	 */
	private int select_position;

	public PlayerWeekAdapter(Context context, ArrayList<Week> weeks) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.weeks = weeks;
	}
	public void setWeeks( ArrayList<Week> weeks) {
		this.weeks = weeks;
	}

	public void setSelectPosition(int select_position) {
		this.select_position = select_position;
	}
	public int getSelectPosition() {
		return select_position;
	}
	
	@Override
	public int getCount() {
		return (null == weeks ? 0 : weeks.size());
	}

	@Override
	public Object getItem(int position) {
		return weeks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.palyer_week_item, parent,
					false);
		}
		TextView week_name_tv = ViewHolder.get(convertView, R.id.week_name_tv);
		Week week = weeks.get(position);
		week_name_tv.setText(week.weekName);
		// Both branches set a colour because rows are recycled; without the white branch, a reused
		// row would keep the green of the position it showed before.
		if (select_position == position) {
			week_name_tv.setTextColor(context.getResources().getColor(
					R.color.green));
		} else {
			week_name_tv.setTextColor(context.getResources().getColor(
					R.color.white));
		}
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(context, 50));
		convertView.setLayoutParams(lp);
		return convertView;
	}

}
