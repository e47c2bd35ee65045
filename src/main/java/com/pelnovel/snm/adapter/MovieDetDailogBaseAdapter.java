/*
 * Lists boxes in a selection dialog, showing each box name with a check mark when its choice flag
 * is set. The list is supplied through setBoxlist and read back through getBoxlist. setChecked
 * toggles a box's flag in place, and the mark changes only when the rows are bound again.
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
import com.pelnovel.snm.model.Box;

import java.util.ArrayList;

public class MovieDetDailogBaseAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Box> boxlist;

	private ViewHolder holder;

	public static class ViewHolder {
		TextView boxName;
		ImageView choise_right;
	}

	public MovieDetDailogBaseAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns the state after the toggle, true meaning the box is now chosen.
	 */
	public boolean setChecked(int position) {
		boolean isSelect = false;
		Box boxPlayBean = (Box) getItem(position);
		if (null != boxPlayBean) {
			boxPlayBean.setChoice(!boxPlayBean.isChoice());
			isSelect = boxPlayBean.isChoice();
		}
		return isSelect;
	}

	public ArrayList<Box> getBoxlist() {
		return boxlist;
	}

	public void setBoxlist(ArrayList<Box> boxlist) {
		this.boxlist = boxlist;
	}

	@Override
	public int getCount() {
		// Until setBoxlist is called the list is null and the adapter reports no rows.
		return boxlist == null ? 0 : boxlist.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_movie_choose_item, null);
			holder.boxName = (TextView) convertView.findViewById(R.id.box_name);
			holder.choise_right=(ImageView)convertView.findViewById(R.id.choise_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Box boxPlayBean = boxlist.get(position);
		if(boxPlayBean.isChoice()){
			holder.choise_right.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the mark's space, unlike GONE, so names stay in the same place
			// whether or not a row is chosen.
			holder.choise_right.setVisibility(View.INVISIBLE);
		}
		if(!TextUtils.isEmpty(boxPlayBean.getName())){
			holder.boxName.setText(boxPlayBean.getName());
		}else{
			// Without a name the row shows a fixed prefix and the bound user id inside quotation
			// marks.
			holder.boxName.setText("盒子”"+boxPlayBean.getBindedUserId()+"“");
		}
		return convertView;
	}

}
