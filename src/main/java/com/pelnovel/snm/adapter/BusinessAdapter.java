/*
 * Lists products, one row each, showing the product name and a button labelled with the product
 * status. Tapping the button starts OrderActivity with the adapter's Box, serialized into the
 * extras under "Box", and the product's id under "productId". setList and setBoxBean replace the
 * data without redrawing.
 */
package com.pelnovel.snm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.OrderActivity;
import com.pelnovel.snm.model.Box;
import com.pelnovel.snm.model.Product;

import java.util.ArrayList;

public class BusinessAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<Product> list = new ArrayList<Product>();
	private Box boxBean;
	public BusinessAdapter(Activity activity) {
		this.activity = activity;
		// Starts as an empty Box so a click before setBoxBean still sends a Box.
		boxBean = new Box();
	}
	
	public Box getBoxBean() {
		return boxBean;
	}

	public void setBoxBean(Box boxBean) {
		this.boxBean = boxBean;
	}

	public ArrayList<Product> getList() {
		return list;
	}

	public void setList(ArrayList<Product> list) {
		// Replaces the reference only; call notifyDataSetChanged afterwards for the list to
		// redraw.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusinessViewHolder holder;
		if(convertView == null){
			 holder = new BusinessViewHolder();
			 convertView = LayoutInflater.from(activity).inflate(R.layout.item_business_product,null);
			 holder. business_product_name = (TextView) convertView.findViewById(R.id.business_product_name);
			 holder. business_product_btn = (Button) convertView.findViewById(R.id.business_product_btn);
			 convertView.setTag(holder);
		}else{
			holder = (BusinessViewHolder) convertView.getTag();
		}
		// Final so the click listener below can capture this row's product.
		final Product item = (Product)getItem(position);
		holder.business_product_name.setText(item.getProductName());
		holder.business_product_btn.setText(item.getProductStatus());
		// item is captured at bind time, but boxBean is read when the click happens, so a later
		// setBoxBean also affects rows that are already shown.
		holder.business_product_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle  = new Bundle();
				bundle.putSerializable("Box", boxBean);
				intent.putExtras(bundle);
				intent.putExtra("productId", item.getProductId());
				intent.setClass(activity, OrderActivity.class);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
	public static class BusinessViewHolder{
		TextView business_product_name;
		Button business_product_btn;
	}
}
