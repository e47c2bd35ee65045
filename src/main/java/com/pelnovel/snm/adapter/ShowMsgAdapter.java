/*
 * Binds message beans to rows that show a subject, time, content, a status marker and a selection
 * checkbox, and tracks which rows are selected in edit mode. Selection lives in a static map keyed
 * by row position. setList fills that map with false for each index of the new list, and getView
 * reads it to set each checkbox. A tap on a row's selection area goes through checkBoxClick, which
 * flips the map entry, adjusts checkNum, posts the new count to the handler passed to the
 * constructor and then redraws.
 */
package com.pelnovel.snm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.snm.model.HooMsgBean;
import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowMsgAdapter extends BaseAdapter {
	private ArrayList<HooMsgBean> list = new ArrayList<HooMsgBean>();
	private Context mContext;
	private Handler mHandler;
	/**
	 * Holds the holder of whichever row getView is binding at the moment. It is overwritten on
	 * every call.
	 */
	private ShowMsgHolder holder;
	private String TAG = "ShowMsgAdapter";
	/**
	 * Static, so all instances share one map, and each constructor replaces it with a new empty
	 * map.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private SharePreferenceUtil share;
	/**
	 * Running count of selected rows, changed only by checkBoxClick and setCheckNum. It is never
	 * recomputed from the map.
	 */
	private int checkNum = 0;
	private boolean editStatus;
	private Message message;

	public ShowMsgAdapter(Context mContext, Handler mHandler) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		// The loop below runs over the still-empty initial list, so the map starts with no entries
		// until setList fills it.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
		share = BaseApplication.getInstance().getSharePreferenceUtil();
	}

	public int getCheckNum() {
		return checkNum;
	}

	public void setCheckNum(int checkNum) {
		this.checkNum = checkNum;
	}

	public ArrayList<HooMsgBean> getList() {
		return list;
	}

	/**
	 * Marks indices 0 to size-1 as unselected, so a list of 3 gives keys 0, 1 and 2 set to false.
	 * It neither resets checkNum nor calls notifyDataSetChanged, so callers do both.
	 */
	public void setList(ArrayList<HooMsgBean> list) {
		this.list = list;
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
		share = BaseApplication.getInstance().getSharePreferenceUtil();
	}

	public boolean isEditStatus() {
		return editStatus;
	}

	public void setEditStatus(boolean editStatus) {
		this.editStatus = editStatus;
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

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A freshly inflated row gets a new holder stored as its tag, so recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			holder = new ShowMsgHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_show_msg, null);
			holder.show_msg_subject = (TextView) convertView
					.findViewById(R.id.show_msg_subject);
			holder.show_msg_time = (TextView) convertView
					.findViewById(R.id.show_msg_time);
			holder.show_msg_content = (TextView) convertView
					.findViewById(R.id.show_msg_content);
			holder.show_msg_user_image = (ImageView) convertView
					.findViewById(R.id.show_msg_user_image);
			holder.show_msg_pic_img = (ImageView) convertView
					.findViewById(R.id.show_msg_pic_img);
			holder.show_msg_status = (ImageView) convertView
					.findViewById(R.id.show_msg_status);
			holder.show_msg_sel = (CheckBox) convertView
					.findViewById(R.id.show_msg_sel);
			holder.show_msg_sel_lay = (LinearLayout) convertView
					.findViewById(R.id.show_msg_sel_lay);
			convertView.setTag(holder);
		} else {
			holder = (ShowMsgHolder) convertView.getTag();
		}
		HooMsgBean msgItem = (HooMsgBean) getItem(position);
		// 5-事件通知，4-个人私信通知
		if(msgItem.getMsgType() == 4 || msgItem.getMsgType() == 5){
			// For these types the system avatar is set as the background. The other branch passes
			// 0 to clear it, so a recycled row does not keep it.
			holder.show_msg_user_image.setBackgroundResource(R.drawable.person_message_img_system);
			// An empty or null subject falls back to the string resource.
			if(!TextUtils.isEmpty(msgItem.getSubject())){
				holder.show_msg_subject.setText(msgItem.getSubject());
			}else{
				holder.show_msg_subject.setText(R.string.mine_system_msg);
			}
			// 1-普通文本，2-图片及文本
			if(msgItem.getContentType() == 2){
				// Picture messages show the picture icon and the photo string in place of their
				// content text.
				holder.show_msg_pic_img.setVisibility(View.VISIBLE);
				holder.show_msg_content.setText(R.string.photo);
			}else{
				holder.show_msg_content.setText(msgItem.getContent());
				holder.show_msg_pic_img.setVisibility(View.GONE);
			}
			
		}else{
			holder.show_msg_user_image.setBackgroundResource(0);
			holder.show_msg_subject.setText(msgItem.getSubject());
			holder.show_msg_content.setText(msgItem.getContent());
			holder.show_msg_pic_img.setVisibility(View.GONE);
		}
		// Unboxes the map entry for this position, so setList must already have covered this
		// index.
		holder.show_msg_sel.setChecked(getIsSelected().get(position));
		holder.show_msg_time.setText(msgItem.getSendTime());
		// Status 0 shows the status icon, and any other value hides it.
		if (msgItem.getStatus() == 0) {
			holder.show_msg_status.setVisibility(View.VISIBLE);
		} else {
			holder.show_msg_status.setVisibility(View.GONE);
		}
		if (editStatus) {
			holder.show_msg_sel_lay.setVisibility(View.VISIBLE);
		} else {
			holder.show_msg_sel_lay.setVisibility(View.GONE);
			// Outside edit mode each bound row's entry is reset to false, which clears selections
			// as rows are redrawn. checkNum is left unchanged.
			getIsSelected().put(position, false);
		}
		// A new listener is attached on each bind and captures this call's position, so a recycled
		// view always reports the row it currently shows.
		holder.show_msg_sel_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkBoxClick(position);
			}
		});
		return convertView;
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public void setMsgIsSelected(HashMap<Integer, Boolean> isSelected) {
		ShowMsgAdapter.isSelected = isSelected;
	}

	/**
	 * Toggles one row and reports the total. For example, with checkNum at 2, tapping an
	 * unselected row sets its entry to true, raises the count to 3 and sends what 0 with obj 3.
	 */
	public void checkBoxClick(int position) {
		Log.v(TAG, "editMode");
		if (!getIsSelected().get(position)) {
			getIsSelected().put(position, true);
			checkNum = checkNum + 1;
		} else {
			getIsSelected().put(position, false);
			checkNum = checkNum - 1;
		}
		message = new Message();
		message.what = 0;
		message.obj = checkNum;
		mHandler.sendMessage(message);
		// The redraw makes every checkbox reflect the updated map.
		notifyDataSetChanged();
	}

	public static class ShowMsgHolder {
		private LinearLayout show_msg_bind_status;
		private CheckBox show_msg_sel;
		private LinearLayout show_msg_sel_lay;
		private ImageView show_msg_pic_img;
		private ImageView show_msg_status;
		private ImageView show_msg_user_image;
		private TextView show_msg_subject;
		private TextView show_msg_content;
		private TextView show_msg_time;
	}
}
