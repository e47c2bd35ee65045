/*
 * Lists operators by name with a mark image. Unless isFrom is set, the mark appears beside the
 * operator whose code matches the code saved in the app's shared preferences; with isFrom set no
 * mark is shown. Rows reuse their widgets through a ViewHolder kept as the view tag, and the
 * holder and operator fields are overwritten on each getView call.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Operator;

import java.util.ArrayList;

public class MyOperatorAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Operator> operators;
	private ViewHolder holder;
	private Operator operator;
	/**
	 * Holds 0 until setSelectposition is called.
	 */
	private int selectposition;
	private boolean isFrom;
	public static class ViewHolder {

		TextView operator_name;
		ImageView green_draw;
	}
	public MyOperatorAdapter(Context context, ArrayList<Operator> operators,boolean isFrom) {
		this.context = context;
		this.operators = operators;
		this.isFrom=isFrom;
	}

	public int getSelectposition() {
		return selectposition;
	}

	public void setSelectposition(int selectposition) {
		this.selectposition = selectposition;
	}

	@Override
	public int getCount() {
		return ((operators != null) ? operators.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return operators.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_operator_item, null);
			holder.operator_name = (TextView) convertView.findViewById(R.id.operator_name);
			holder.green_draw = (ImageView) convertView.findViewById(R.id.green_draw);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		operator = operators.get(position);
		if(position==selectposition){
			holder.green_draw.setVisibility(View.VISIBLE);
		}else{
			holder.green_draw.setVisibility(View.INVISIBLE);			
		}
		// This check runs after the selectposition check and sets the visibility again. The code
		// comparison ignores case, so a code differing only in letter case still gets the mark.
		if(!isFrom){
			if(operator.getOperatorCode().equalsIgnoreCase(BaseApplication.getInstance().getSharePreferenceUtil().getOperatorCode())){
				holder.green_draw.setVisibility(View.VISIBLE);
			}else{
				holder.green_draw.setVisibility(View.INVISIBLE);			
			}
		}else{
			holder.green_draw.setVisibility(View.INVISIBLE);			
		}
		holder.operator_name.setText(operator.getOperatorName());
		return convertView;
	}
}
