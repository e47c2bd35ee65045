/*
 * Supplies the rows of a custom dropdown list of plain strings. The row at the stored index is
 * drawn in the dynamic_blue colour and every other row in white, and the separator is hidden on
 * the last row only. setIndex moves the highlight and redraws the list. Each row is forced to a
 * fixed height of 45dp.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.common.utils.DeviceUtil;
import com.pelnovel.common.utils.ViewHolder;
import com.pelnovel.snm.R;

import java.util.ArrayList;

public class MyspinnerAdapter extends BaseAdapter{

	private ArrayList<String> strings; 
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Position of the highlighted row; a value outside 0 to count-1 highlights nothing.
	 */
	private int index = 0;
	
	
	public MyspinnerAdapter(Context context,ArrayList<String> strings,int index){
		
		this.context = context;
		this.strings = strings;
		this.index = index;
		inflater = LayoutInflater.from(context);
		
	}
	public void setIndex(int index){
		this.index = index;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The string list must be non-null, since neither the constructor nor this method checks
		// it.
		return strings.size();
	}

	@Override
	public Object getItem(int position) {
		return strings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.myspinner_dropdown_items, null);
		}
		
		TextView definition_tv = ViewHolder.get(convertView,R.id.definition_tv);
		LinearLayout line_la = ViewHolder.get(convertView, R.id.line_la);
		String string = (String) getItem(position);
		definition_tv.setText(string);
		// Recycled views may come from any row, so the separator visibility is set in both
		// branches; with three items only position 2 hides it.
		if(position == getCount()-1){
			line_la.setVisibility(View.GONE);
		}else{
			line_la.setVisibility(View.VISIBLE);
		}
		if(index==position){
			definition_tv.setTextColor(context.getResources().getColor(R.color.dynamic_blue));
		}else{
			definition_tv.setTextColor(context.getResources().getColor(R.color.white));
		}
		// Set on every bind because the row is inflated without a parent; 45dp becomes the pixel
		// height that DeviceUtil.dip2px computes for the current screen density.
		AbsListView.LayoutParams layoutParams = 
				new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(context, 45));
		convertView.setLayoutParams(layoutParams);
		return convertView;
	}

}
