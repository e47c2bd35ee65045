package com.pelnovel.snm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnovel.common.utils.ViewHolder;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Tag;

import java.util.ArrayList;

/**
 * Hot search keywords: one row per tag, showing its name. The search screen searches for the text
 * of the tapped row's search_item_tv_name.
 */
public class SearchHotAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Tag> tags;

	/**
	 * Keeps the caller's list itself.
	 */
	public SearchHotAdapter(Context context, ArrayList<Tag> tags) {
		inflater = LayoutInflater.from(context);
		this.tags = tags;
	}

	@Override
	public int getCount() {
		return tags == null ? 0 : tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_hot, parent, false);
		}
		TextView search_item_tv_name = ViewHolder.get(convertView, R.id.search_item_tv_name);
		String name = tags.get(position).getTagName();
		search_item_tv_name.setText(name == null ? "" : name);
		return convertView;
	}

}
