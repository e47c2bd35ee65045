/*
 * Binds an expandable list in which each group header is a GroupBean and each child row is a
 * BoxPlayBean. Group rows are coloured by their wait flag. Child rows show what the box is
 * playing, any pending link request, an unread-message badge and a divider. An accept button on a
 * child row posts an acceptance to the server through HttpUtil; on success the adapter shows a
 * toast, sends a broadcast and redraws. setGroupsList and setChild must both be called before the
 * list is shown, and the two lists run in parallel by group index.
 */
package com.pelnovel.snm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnovel.snm.model.UserInfo;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.BoxPlayBean;
import com.pelnovel.snm.model.GroupBean;
import com.pelnovel.snm.util.HooRequestParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BindBoxListAdapter extends BaseExpandableListAdapter{
	/**
	 * Used for inflating rows, reading colours and strings, showing toasts and sending the bind
	 * broadcast.
	 */
	private Context context;
	private ArrayList<GroupBean> groupsList = null;
	private ArrayList<ArrayList<BoxPlayBean>> child = null;
	/**
	 * Holder of the child row bound most recently; getChildView reassigns it on every call rather
	 * than keeping it local.
	 */
	ChildView childView = null;
	public BindBoxListAdapter(Context context) {
		this.context = context;
	}

	public ArrayList<GroupBean> getGroupsList() {
		return groupsList;
	}

	/**
	 * Stores the caller's list by reference and does not call notifyDataSetChanged, so the caller
	 * must trigger the redraw.
	 */
	public void setGroupsList(ArrayList<GroupBean> groupsList) {
		this.groupsList = groupsList;
	}

	public ArrayList<ArrayList<BoxPlayBean>> getChild() {
		return child;
	}

	/**
	 * Outer index i must hold the child rows of groupsList entry i, because every child lookup
	 * indexes this list by groupPosition.
	 */
	public void setChild(ArrayList<ArrayList<BoxPlayBean>> child) {
		this.child = child;
	}
	@Override
	public int getGroupCount() {
		// Requires setGroupsList to have been called first; a null list throws here.
		return groupsList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupsList.get(groupPosition);
	}
	
	/**
	 * True only for the last child of a group. For example, with 3 children f is 2, so only
	 * childPosition 2 returns true and its divider is hidden.
	 */
	public boolean hideDivider(int groupPosition,int childPosition){
		int f = child.get(groupPosition).size() - 1;
		return f == childPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so child ids repeat across groups.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean arg1, View convertView,
			ViewGroup arg3) {
		GroupView groupView = null;
		// Inflates and caches the TextView only for a new row; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			groupView = new GroupView();
			convertView = (LayoutInflater.from(context)).inflate(
					R.layout.tv_circle_group_item, null);
			groupView.groupText = (TextView) convertView
					.findViewById(R.id.groupText);
			convertView.setTag(groupView);

		} else {
			groupView = (GroupView) convertView.getTag();
		}
		GroupBean group = (GroupBean) getGroup(groupPosition);
		groupView.groupText.setText(group.getName());
		// Groups flagged as waiting get the wait_check colour. Every other group gets the channel
		// name colour, which also resets recycled views.
		if(group.isWait()){
			groupView.groupText.setTextColor(context.getResources().getColor(R.color.wait_check));
		}else{
			groupView.groupText.setTextColor(context.getResources().getColor(R.color.channel_name_color));
		}
		return convertView;
	}

	@SuppressLint("NewApi")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean arg2, View convertView, ViewGroup arg4) {
		if (convertView == null) {
			childView = new ChildView();
			convertView = (LayoutInflater.from(context)).inflate(
					R.layout.tv_circle_child_item, null);
			childView.childText = (TextView) convertView.findViewById(R.id.childText);
			childView.cur_play = (TextView) convertView.findViewById(R.id.cur_play);
			childView.linkState = (ImageView) convertView
					.findViewById(R.id.link_state);
			childView.mes_num = (TextView) convertView.findViewById(R.id.mes_num);
			childView.accept_btn = (Button) convertView
					.findViewById(R.id.accept_btn);
			childView.divider = (ImageView) convertView
					.findViewById(R.id.divider);
			convertView.setTag(childView);
		}else{
			childView = (ChildView) convertView.getTag();
		}
		// Declared final so the click listener created below can capture it.
		final BoxPlayBean bean = (BoxPlayBean) getChild(groupPosition, childPosition);
		// Status "1" with no program name shows the not-found text and the fail icon. Status "1"
		// with a name shows "channel:program" plus a suffix and the success icon. Any other status
		// hides the icon.
		if(TextUtils.isEmpty(bean.getProgramName()) && "1".equals(bean.getStatus())){
			childView.cur_play.setText(context.getString(R.string.not_findprogram));
			childView.linkState.setVisibility(View.VISIBLE);
			childView.linkState.setImageResource(R.drawable.common_img_link_fail);
		}else if (!TextUtils.isEmpty(bean.getProgramName()) && "1".equals(bean.getStatus())){
			childView.cur_play.setText(bean.getChannelName()+":"+bean.getProgramName()+"正在播出");
			childView.linkState.setVisibility(View.VISIBLE);
			childView.linkState.setImageResource(R.drawable.common_img_link_suc);
		}else{
			childView.linkState.setVisibility(View.GONE);
		}
		
		
		// Runs after the status-"1" text, so for status "0" this text is what shows. If flag
		// equals the current user's id, the accept button and the request text appear; otherwise
		// the button is hidden and the waiting text appears.
		if(bean.getStatus().equals("0") && bean.getFlag().equals(BaseApplication.getInstance().getSharePreferenceUtil().getUserId())){
			childView.accept_btn.setVisibility(View.VISIBLE);
			childView.cur_play.setText("请求与你关联");
		}else if(bean.getStatus().equals("0") && !(BaseApplication.getInstance().getSharePreferenceUtil().getUserId()).equals(bean.getFlag())){
			childView.accept_btn.setVisibility(View.GONE);
			childView.cur_play.setText("等待电视通过请求");
		}else if(bean.getStatus().equalsIgnoreCase("1")){
			childView.accept_btn.setVisibility(View.GONE);
		}
		
		// The badge is shown only for a positive count and is hidden otherwise, so a recycled row
		// keeps no stale number.
		if(bean.getNewMsgNum() > 0){
			childView.mes_num.setVisibility(View.VISIBLE);
			childView.mes_num.setText(Integer.toString(bean.getNewMsgNum()));
		}else{
			childView.mes_num.setVisibility(View.GONE);
		}
		// Without a box name the row falls back to a fixed prefix plus the box id.
		if (TextUtils.isEmpty(bean.getStbName())) {
			childView.childText.setText("盒子" + bean.getStbId());
		} else {
			childView.childText.setText(bean.getStbName());
		}
		// The listener is replaced on each bind so the click acts on the bean of the current
		// position, not on one from a recycled row.
		childView.accept_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GetBoxBndPhone(bean.getStbId(), BaseApplication.getInstance().getSharePreferenceUtil().getUserId()); 
			}
		});
		if(hideDivider(groupPosition, childPosition)){
			childView.divider.setVisibility(View.GONE);
		}else{
			childView.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
	static class GroupView {
		TextView groupText;
	}

	static class ChildView {
		TextView childText,mes_num,cur_play;
		ImageView linkState;
		Button accept_btn;
		ImageView divider;
	}
	/*接受盒子发来的绑定请求*/
	public void GetBoxBndPhone(final String StbUSerid,String MobileUserId)
	{
		// A LinkedHashMap keeps the parameters in insertion order.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("stbNo",  StbUSerid);
		map.put("userId", BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
		map.put("status", "1");
		HooRequestParams params = new HooRequestParams(map);
		final ResponseHandler<UserInfo> handler = new ResponseHandler<UserInfo>(UserInfo.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			
			@Override
			public void onSuccess(HooHttpResponse response) {
				
				ResponseHeader header = response.getHeader();
				int rc1 = header.getRc();
				String rm1 = header.getRm();
				Log.v("手机端确认盒子发来的绑定", rc1
						+ rm1);
				// An rc of 0 means the server accepted the request; any other rc shows the
				// server's rm message instead.
				if (rc1 == 0)
				{

					rm1 = "您已接受" + StbUSerid + "的绑定请求，";					
					Toast.makeText(context, rm1, Toast.LENGTH_SHORT).show();
					Intent msgintent = new Intent(
							"NCBroadcastBind");
					// Other components can listen for this action string. notifyDataSetChanged
					// then redraws the rows from the adapter's current lists.
					context.sendBroadcast(msgintent);
					BindBoxListAdapter.this.notifyDataSetChanged();
				} else {
					Toast.makeText(context,
							rm1, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onProgress(int count, int current) {
				
			}
			
			@Override
			public void onError(int arg0, Throwable arg1, String arg2) {
				
				// Any transport error shows the same fixed hint to check the network.
				String rm = "请检查网络设置！";				
				Toast.makeText(context, rm, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onEnd() {
				
			}
		});
		Log.e("con", "请求URL："+HooPhoneConstant.getURL(50012)+"?"+params.toString());
		HttpUtil.post(HooPhoneConstant.getURL(50012), params, handler);
	}
}
