/*
 * Shows device brand names, one TextView per row, from a list that starts empty and can be
 * replaced as a whole through setDeviceBrands.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.pelnovel.snm.model.DeviceBrand;

import java.util.ArrayList;

public class DeviceBrandAdapter extends BaseAdapter {
	
	/**
	 * Starts as an empty list, so getCount returns zero before any list is set.
	 */
	private ArrayList<DeviceBrand> deviceBrands = new ArrayList<DeviceBrand>();

	private Context mContext;

	public DeviceBrandAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return deviceBrands.size();
	}

	@Override
	public Object getItem(int arg0) {
		return deviceBrands.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceBrandViewHolder holder;
		if (convertView == null) {
			holder = new DeviceBrandViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device_brand, null);
			holder.device_brand_name = (TextView)convertView.findViewById(R.id.device_brand_name);
			convertView.setTag(holder);
		} else {
			holder = (DeviceBrandViewHolder) convertView.getTag();
		}
		// Binding is skipped for an empty list; with getCount at zero the list view asks for no
		// rows anyway.
		if(deviceBrands.size() != 0){
			DeviceBrand db = deviceBrands.get(position);
			holder.device_brand_name.setText(db.getDeviceBrandName());
		}
		
		return convertView;
	}
	
	static class DeviceBrandViewHolder {

		TextView device_brand_name;

	}

	/**
	 * @return the deviceBrands
	 */
	public ArrayList<DeviceBrand> getDeviceBrands() {
		return deviceBrands;
	}

	/**
	 * @param deviceBrands the deviceBrands to set
	 */
	public void setDeviceBrands(ArrayList<DeviceBrand> deviceBrands) {
		// Replaces the reference only; the list view shows the new brands after
		// notifyDataSetChanged.
		this.deviceBrands = deviceBrands;
	}

}
