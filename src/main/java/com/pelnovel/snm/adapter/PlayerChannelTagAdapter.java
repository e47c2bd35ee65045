/*
 * Lists channel tags for the player with a single highlighted row, in the same pattern as the
 * channel list. Tags are read by position, the row at select_position is drawn green and the rest
 * white. setTags and setSelectPosition only replace state and do not refresh the list.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnovel.common.utils.DeviceUtil;
import com.pelnovel.common.utils.ViewHolder;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Tag;

import java.util.ArrayList;

public class PlayerChannelTagAdapter extends BaseAdapter{
	private ArrayList<Tag> tags ;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Defaults to 0, so the first tag is highlighted until set. An out-of-range value highlights
	 * none.
	 */
	private int select_position;
	public PlayerChannelTagAdapter(Context context,
			ArrayList<Tag> tags) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.tags = tags;
	}
	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}

	public void setSelectPosition(int select_position) {
		this.select_position = select_position;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list.
		return tags == null ? 0 : tags.size();
	}

	@Override
	public Object getItem(int position) {
		// Assumes a non-null list.
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = inflater.inflate(R.layout.player_channel_tag_item, parent,false);
		TextView tag_name_tv = (TextView)ViewHolder.get(convertView, R.id.tag_name_tv);

		Tag tag = tags.get(position);
		
		tag_name_tv.setText(tag.getTagName());
		
		// Colour is set in both branches, so recycled rows lose an old highlight.
		if(select_position == position){
			tag_name_tv.setTextColor(context.getResources().getColor(R.color.green));
		}else{
			tag_name_tv.setTextColor(Color.WHITE);
		}
		
		// Reapplied on every bind so every row has the same full-width height from
		// DeviceUtil.dip2px(context, 50).
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,DeviceUtil.dip2px(context, 50));
		convertView.setLayoutParams(params);
		return convertView;
	}

}
