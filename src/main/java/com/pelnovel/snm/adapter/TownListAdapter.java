package com.pelnovel.snm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnovel.common.utils.ViewHolder;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Area;

import java.util.ArrayList;

/**
 * Grid of the cities of one province, for choosing an operator's area: one cell per city, showing
 * its name.
 */
public class TownListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Area> cityList;
	/** The province the cities belong to; the dialog heads the grid with it. */
	private String province;

	/**
	 * Keeps the caller's list itself.
	 */
	public TownListAdapter(Context context, ArrayList<Area> cityList, String province) {
		inflater = LayoutInflater.from(context);
		this.cityList = cityList;
		this.province = province;
	}

	@Override
	public int getCount() {
		return cityList == null ? 0 : cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_town, parent, false);
		}
		TextView town_name = ViewHolder.get(convertView, R.id.town_name);
		String name = cityList.get(position).getAreaName();
		town_name.setText(name == null ? "" : name);
		// Read by accessibility services, which then say which province the city is in.
		town_name.setContentDescription(province == null ? name : name + ", " + province);
		return convertView;
	}

}
