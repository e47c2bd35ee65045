/*
 * Backs a selection dialog of set-top boxes: each BoxPlayBean row shows the box name (or its id
 * when the name is empty), what it is playing, and a check mark when its choice flag is set.
 * setChecked flips that flag for one position and returns the new value, and the list only shows
 * the change after the adapter is refreshed.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.pelnovel.snm.model.BoxPlayBean;
import com.pelnovel.snm.model.Program;

import java.util.ArrayList;

public class DetDailogBaseAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BoxPlayBean> boxlist;
	/**
	 * The holder is a field rather than a local, so it points at the row bound last; getView
	 * reassigns it on every call before using it.
	 */
	private ViewHolder holder;
	
	/**
	 * Stored for callers through getProgram and setProgram; nothing in this adapter reads it.
	 */
	private Program program;
	
	public Program getProgram() {
		return program;
	}

	public void setProgram(Program program) {
		this.program = program;
	}


	public DetDailogBaseAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Toggles the flag and returns its new state: an unchecked box becomes checked and true is
	 * returned. A null entry changes nothing and returns false, and other boxes are not cleared,
	 * so several can be checked at once.
	 */
	public boolean setChecked(int position){
		boolean ifchecked=false;
		BoxPlayBean boxPlayBean = (BoxPlayBean) getItem(position);
		if(boxPlayBean!=null){
			boxPlayBean.setChoice(!boxPlayBean.isChoice());
			ifchecked=boxPlayBean.isChoice();
		}
	    return ifchecked;
	}
	
	public ArrayList<BoxPlayBean> getBoxlist() {
		return boxlist;
	}

	public void setBoxlist(ArrayList<BoxPlayBean> boxlist) {
		this.boxlist = boxlist;
	}

	@Override
	public int getCount() {
		return boxlist == null ? 0 :boxlist.size();
	}

	@Override
	public Object getItem(int position) {
		return boxlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_item, null);
		
			holder.boxName = (TextView) convertView.findViewById(R.id.box_name);
			holder.boxPro = (TextView) convertView.findViewById(R.id.box_pro);
			holder.choise_right = (ImageView) convertView.findViewById(R.id.choise_right);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		BoxPlayBean boxPlayBean= boxlist.get(position);	
		if(boxPlayBean.isChoice()){
			holder.choise_right.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the check mark's space reserved, so the row layout
			// is the same whether checked or not.
			holder.choise_right.setVisibility(View.INVISIBLE);
		}
		if(!TextUtils.isEmpty(boxPlayBean.getStbName())){
			holder.boxName.setText(boxPlayBean.getStbName());
		}else{
			// Fallback label built from the box id when the box has no name.
			holder.boxName.setText("盒子”" + boxPlayBean.getStbId()+"“");
		}
		
		// An empty program name shows the not_findprogram string; otherwise the text joins the
		// channel and program names, and the channel name is not checked for emptiness.
		if(TextUtils.isEmpty(boxPlayBean.getProgramName())){
			holder.boxPro.setText(context.getString(R.string.not_findprogram));
		}else{
			holder.boxPro.setText(boxPlayBean.getChannelName()+":"+boxPlayBean.getProgramName()+"正在播出");
		}
		
		return convertView;
	}
	
	public static class ViewHolder{
		TextView boxName,boxPro;
		ImageView choise_right;
	}

}
