/*
 * Feeds an expandable list whose groups are the channel names and whose children are the Program
 * lists at the same index in a parallel list. Each child row shows the program's week, start time
 * and name, and picks its status text, order icon and colour from Tools.relativeCurrentSysTime.
 * Tapping the row's order area posts either a reservation or a cancellation, chosen by whether the
 * Program already has an operation id. On a server result code of 0, the callback rewrites that
 * operation id, passes the program to ReservationUtil and calls notifyDataSetChanged so the icon
 * is redrawn. One isAddOrder flag, shared by every row, ignores further taps until the pending
 * request's success or error callback clears it.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.common.utils.Tools;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.FollowerId;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.ReservationUtil;
import com.pelnovel.snm.util.T;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DialogProTimechooseAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Group labels; the label at index i heads the Program list at index i of programPlayList.
	 */
	private ArrayList<String> channleName;
	/**
	 * One Program list per group; getGroupCount counts channleName, so this list needs at least as
	 * many entries, and it is not null-checked itself.
	 */
	private ArrayList<ArrayList<Program>> programPlayList;
	
	public DialogProTimechooseAdapter(Context context,ArrayList<String> channleName,ArrayList<ArrayList<Program>>programPlayList){
		this.context = context;
		this.channleName = channleName;
		this.programPlayList = programPlayList;
	}
	
	/*重写方法*/
	@Override
	public int getGroupCount() {
		
		// A null name list yields zero groups, so no child lookup happens.
		return channleName==null? 0 : channleName.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		// A null inner list counts as zero children, but getChild would still fail on it if
		// called.
		return programPlayList.get(groupPosition) == null ? 0: programPlayList.get(groupPosition).size();
	}
	@Override
	public Object getGroup(int groupPosition) {
		
		return channleName.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		return programPlayList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		
		// Ids are plain positions, so a child id is unique only within its group.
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		GroupView groupView = null;
		// The row is inflated once and its views are cached in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			groupView = new GroupView();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_play_time_group, null);
			groupView.groupText = (TextView) convertView.findViewById(R.id.groupText);
			
			convertView.setTag(groupView);
		} else {
			groupView = (GroupView) convertView.getTag();
		}
		String group = (String) getGroup(groupPosition);
		groupView.groupText.setText(group);
		
		return convertView;
	}

	/**节目集的view item*/
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ChildView childView = null;
		if(convertView == null){
			childView = new ChildView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pro_play_time, null);
			childView.txt_day_of_week = (TextView)convertView.findViewById(R.id.txt_day_of_week);
			childView.txt_play_status = (TextView)convertView.findViewById(R.id.txt_play_status);
			childView.lay_order = (RelativeLayout)convertView.findViewById(R.id.lay_order);
			childView.img_order = (ImageView)convertView.findViewById(R.id.img_order);
			convertView.setTag(childView);
		}else{
			childView = (ChildView)convertView.getTag();
		}
		final Program bean = (Program) getChild(groupPosition, childPosition);
		String startTime = bean.getStartTime();
		String endTime = bean.getEndTime();
		// The play-status text and the order icon are never shown together: results 1 and 2 show
		// the status text, and result 0 shows the order icon.
		switch(Tools.relativeCurrentSysTime(startTime, endTime)){
		case 2:
			childView.txt_play_status.setVisibility(View.VISIBLE);
			childView.img_order.setVisibility(View.GONE);
			childView.txt_day_of_week.setTextColor(context.getResources().getColor(R.color.good_name_color));
			break;
		case 0:
			childView.txt_play_status.setVisibility(View.GONE);
			childView.img_order.setVisibility(View.VISIBLE);
			childView.txt_day_of_week.setTextColor(context.getResources().getColor(R.color.black));
			break;
		case 1:
			childView.txt_play_status.setVisibility(View.VISIBLE);
			childView.img_order.setVisibility(View.GONE);
			childView.txt_day_of_week.setTextColor(context.getResources().getColor(R.color.go_check));
			break;
		}
		// startTime must be at least 16 characters long; characters 5–9 and 10–15 are shown as two
		// separate pieces.
		childView.txt_day_of_week.setText(bean.getWeek()+"    "+startTime.substring(5, 10)+"  "+startTime.substring(10, 16)+"   "+bean.getProgramName());
		// A new listener is attached on every bind, so a recycled row always acts on the program
		// it currently shows.
		childView.lay_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag belongs to the adapter, not the row, so while any request is pending,
				// taps on every row are ignored.
				if (!isAddOrder) {
					isAddOrder = true;
					// A non-empty operation id marks a program that is already reserved.
					if(!TextUtils.isEmpty(bean.getOperationId())){
						/**取消预约*/
						deleteMyProList(bean, BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
						
					}else{
						reservationProgram(bean,  BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
					}
				}
			}
		});
		// The icon follows the operation id, so after a callback changes it, notifyDataSetChanged
		// rebinds the row and flips the icon.
		if(TextUtils.isEmpty(bean.getOperationId())){
			childView.img_order.setBackgroundResource(R.drawable.live_order);
		}else{
			childView.img_order.setBackgroundResource(R.drawable.live_img_ordered);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return true;
	}

	/**预约节目*/
	private boolean isAddOrder = false;
	
	/**
	 * Posts a reservation to endpoint 50001 with the user id, or the subscriber id when no user id
	 * is stored, plus type and sourceType "2" and the program id as sourceId. On success the
	 * returned follower id becomes the program's operation id, so the next tap on that row cancels
	 * instead.
	 */
	private void reservationProgram(final Program program,String userId) {

		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		// 设置预约参数
		if (TextUtils.isEmpty(userId)) {
			// An empty user id means the request is keyed by the stored subscriber id instead.
			hashMap.put("subscriberId", BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId());
		} else {
			hashMap.put("userId", userId);
		}
		hashMap.put("type", "2");
		hashMap.put("sourceType", "2");
		hashMap.put("sourceId", program.getProgramId());
		Log.v(TAG, "resProgramId: "+program.getProgramId()+" "+ program.getProgramName());
		// 配置请求参数
		HooRequestParams params = new HooRequestParams(hashMap);
		// 配置结果解析类
		ResponseHandler<FollowerId> handler = new ResponseHandler<FollowerId>(
				FollowerId.class);
		// 配置联网回调
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			// 服务端成功返回数据，获取结果封装类
			@Override
			public void onSuccess(HooHttpResponse response) {
				FollowerId body = (FollowerId) response.getBody();
				// 获取响应头
				ResponseHeader header = response.getHeader();
				// 获取返回码，
				int rc = header.getRc();
				// 获取返回消息
				String rm = header.getRm();
				Log.v(TAG, rc + "--" + rm);
				// Only result code 0 changes the program; any other code is just logged, and the
				// row stays unreserved.
				if (rc == 0) {
					T.show(context, "预约《" + program.getProgramName() + "》成功!",
							1000);
					// This follower id is what deleteMyProList later sends as followerIds.
					program.setOperationId(body.getFollowerId());
					ArrayList<Program> prolist = new ArrayList<Program>();
					prolist.add(program);
					notifyDataSetChanged();
					ReservationUtil.reservationProgram(context, program);
				}else{
					Log.e(TAG, "rc: " + rc + "--rm: " + rm);
				}
				// Cleared whatever the result code is, so the order buttons work again after a
				// rejected request.
				isAddOrder = false;
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onEnd() {
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				Log.e(TAG, "网络请求错误");
				// Without this reset, every later tap on any row would be ignored after a network
				// error.
				isAddOrder = false;
			}
		});

		Log.e("DetailAdvAdapter", "请求URL：" + HooPhoneConstant.getURL(50001) + "?"
				+ params.toString());
		HttpUtil.post(HooPhoneConstant.getURL(50001), params, handler);
	}
		
	private final static String TAG = "DialogProTimechooseAdapter";
	/**
	 * Posts a cancellation to endpoint 50002, identifying the reservation by the program's
	 * operation id as followerIds, keyed the same way as reservationProgram. On result code 0 it
	 * blanks the operation id, so the icon returns to live_order and the next tap reserves again.
	 */
	private void deleteMyProList(final Program program,String userId) {

		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		if (TextUtils.isEmpty(userId)) {
			hashMap.put("subscriberId", BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId());
		} else {
			hashMap.put("userId", userId);
		}
		hashMap.put("followerIds", program.getOperationId());
		HooRequestParams params = new HooRequestParams(hashMap);
		ResponseHandler<Program> handler = new ResponseHandler<Program>(
				Program.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(HooHttpResponse response) {

				// 获取响应头
				ResponseHeader header = response.getHeader();
				// 获取返回码，
				int rc = header.getRc();
				if (rc == 0) {
					T.showShort(context, "取消预约成功");
					ArrayList<Program> prolist = new ArrayList<Program>();
					prolist.add(program);
					// ReservationUtil is handed the program while its operation id is still set;
					// the id is blanked only afterwards.
					ReservationUtil.cancelreservationProgram(context, program);
					// An empty string counts as no reservation, because every check uses
					// TextUtils.isEmpty.
					program.setOperationId("");
					notifyDataSetChanged();
				}
				// Cleared for any result code; only onError shows the user a retry message.
				isAddOrder = false;

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				T.show(context, "网络异常，请重试", 5000);
				isAddOrder = false;

			}

			@Override
			public void onEnd() {

			}
		});
		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(50002) + "?" + params.toString());
		HttpUtil.post(HooPhoneConstant.getURL(50002), params, handler);
	}
		
	/**
	 * View holder for a group header row, stored in the row's tag.
	 */
	static class GroupView{
		public TextView groupText ;
	}
	
	/**
	 * View holder for a program row, stored in the row's tag so recycled rows reuse the looked-up
	 * views.
	 */
	static class ChildView{
		TextView txt_day_of_week;
		TextView txt_play_status;
		RelativeLayout lay_order;
		ImageView img_order;
	}
}
