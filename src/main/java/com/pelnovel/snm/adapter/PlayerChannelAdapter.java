/*
 * Binds each row straight from the programs list, fetching child views through ViewHolder.get
 * rather than a holder class of its own. The row at select_position gets green text on both lines,
 * and every other row gets white and grey. setPrograms and setSelectPosition only replace state,
 * so the caller must refresh the list afterwards. Every bind also forces the row to full width
 * with a fixed height.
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
import com.pelnovel.snm.model.Program;

import java.util.ArrayList;

/**
 * Channel list for the player: one row per channel, given as the Program on air on it (the
 * players' channel list, 30019). The highlighted row is tracked by position, not by channel.
 */
public class PlayerChannelAdapter  extends BaseAdapter{
	private ArrayList<Program> programs ;
	private LayoutInflater inflater;
	/**
	 * Defaults to 0, so the first row is highlighted until it is set. A value outside
	 * 0..getCount()-1 highlights no row.
	 */
	private int select_position;
	private Context context;
	
	public PlayerChannelAdapter(Context context,ArrayList<Program> programs) {
		inflater = LayoutInflater.from(context);
		this.programs = programs;
		this.context = context;
	}

	public void setPrograms(ArrayList<Program> programs) {
		this.programs = programs;
	}

	public void setSelectPosition(int select_position) {
		this.select_position = select_position;
	}

	@Override
	public int getCount() {
		// A null list makes the list empty instead of throwing.
		return programs == null ? 0 : programs.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this assumes a non-null list.
		return programs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = inflater.inflate(R.layout.player_channel_item, parent,false);
		TextView channel_name_tv = (TextView)ViewHolder.get(convertView, R.id.channel_name_tv);
		TextView channel_current_program_name_tv = (TextView)ViewHolder.get(convertView, R.id.channel_current_program_name_tv);
		Program channel = programs.get(position);
		
		channel_name_tv.setText(channel.getChannelName());
		// The row's programme is the one on air on the channel.
		channel_current_program_name_tv.setText(channel.getProgramName());
		
		// Both text colours are set in each branch, so a recycled row never keeps the highlight.
		if(select_position == position){
			channel_name_tv.setTextColor(context.getResources().getColor(R.color.green));
			channel_current_program_name_tv.setTextColor(context.getResources().getColor(R.color.green));
		}else{
			channel_name_tv.setTextColor(Color.WHITE);
			channel_current_program_name_tv.setTextColor(0xff727171);//727171
		}
		
		// Set on every bind, new or recycled, so each row gets the height returned by
		// DeviceUtil.dip2px(context, 50) at full width.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,DeviceUtil.dip2px(context, 50));
		convertView.setLayoutParams(params);
		return convertView;
	}

}
