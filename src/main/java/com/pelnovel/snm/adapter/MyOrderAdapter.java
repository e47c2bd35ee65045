/*
 * Shows orders grouped by box: each group is an Stb, and its children are the Product entries for
 * that box, supplied separately through setGroupsList and setChild. The two lists run in parallel
 * by index, so child needs a list for every group position before the view asks for that group's
 * children. Each child row shows the order number, product name and validity, plus a renew button
 * that opens OrderActivity with the box and product details. GetBoxBndPhone is a separate request;
 * on success it broadcasts a bind event and refreshes the list.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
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
import com.pelnovel.snm.activity.OrderActivity;
import com.pelnovel.snm.model.Box;
import com.pelnovel.snm.model.Product;
import com.pelnovel.snm.model.Stb;
import com.pelnovel.snm.util.HooRequestParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MyOrderAdapter extends BaseExpandableListAdapter {

	private ArrayList<Stb> groupsList = null;// 组
	private ArrayList<ArrayList<Product>> child = null;// 每个组中的子
	private Context context = null;
	private ChildView childView = null;

	public MyOrderAdapter(Context context) {
		this.context = context;
	}

	public ArrayList<Stb> getGroupsList() {
		return groupsList;
	}

	public void setGroupsList(ArrayList<Stb> groupsList) {
		this.groupsList = groupsList;
	}

	public ArrayList<ArrayList<Product>> getChild() {
		return child;
	}

	public void setChild(ArrayList<ArrayList<Product>> child) {
		this.child = child;
	}

	@Override
	public int getGroupCount() {
		// Reports no groups until groupsList is set.
		return (groupsList == null) ? 0 : groupsList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupsList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupView groupView;
		if (convertView == null) {
			groupView = new GroupView();
			convertView = LayoutInflater.from(context).inflate(R.layout.tv_circle_group_item, null);
			groupView.groupText = (TextView) convertView.findViewById(R.id.groupText);
			convertView.setTag(groupView);
		} else {
			groupView = (GroupView) convertView.getTag();
		}
		Stb group = (Stb) getGroup(groupPosition);
		// Header text is a fixed prefix plus the device id, drawn in a fixed gray.
		groupView.groupText.setText("盒子："+group.getDeviceId());
        groupView.groupText.setTextColor(Color.parseColor("#979797"));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			childView = new ChildView();
			convertView = LayoutInflater.from(context).inflate(R.layout.myorder_item, null);
			childView.number = (TextView) convertView.findViewById(R.id.myorder_item_number);
			childView.name = (TextView) convertView.findViewById(R.id.myorder_item_name);
			childView.time = (TextView) convertView.findViewById(R.id.myorder_item_time);
			childView.renew = (Button) convertView.findViewById(R.id.myorder_item_renew);
			
			convertView.setTag(childView);
		} else {
			childView = (ChildView) convertView.getTag();
		}
		final Product product = (Product) getChild(groupPosition, childPosition);
		// An order id of "0" hides the number line; any other value is shown after the
		// order-number string resource.
		if("0".equals(product.getOrderId())){
			childView.number.setVisibility(View.GONE);
		}else{
			childView.number.setVisibility(View.VISIBLE);
			childView.number.setText(context.getString(R.string.myorder_number)+product.getOrderId());
		}
		
		// Status "0" hides renew and "1" shows it; any other status leaves whatever visibility the
		// reused row last had.
		if("0".equals(product.getOrderStatus())){
			childView.renew.setVisibility(View.GONE);
		}else if ("1".equals(product.getOrderStatus())) {
			childView.renew.setVisibility(View.VISIBLE);
		}
		
		childView.name.setText(product.getProductName());
		childView.time.setText(context.getString(R.string.order_indate)+product.getIndate());
		// A new listener is set on every bind, so a click uses this row's group position and
		// product rather than those of the row the view was recycled from.
		childView.renew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Stb stb= (Stb) getGroup(groupPosition);
				// The group's Stb is repacked into a Box: stbId becomes the bound user id, stbName
				// the name and deviceId the smartcard number. The Box is sent to OrderActivity
				// with the order status and product id.
				Box box=new Box();
				box.setBindedUserId(stb.getStbId());
				box.setName(stb.getStbName());
				box.setSmartcardNo(stb.getDeviceId());
				Intent intent=new Intent();
				intent.putExtra("Box", box);
				intent.putExtra("orderStatus", product.getOrderStatus());
				intent.putExtra("productId", product.getProductId());
				intent.setClass(context, OrderActivity.class);
				context.startActivity(intent);
			}
		});
	
		return convertView;

	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

public void GetBoxBndPhone(final String StbUSerid ,final String MobileUserId ) {

	// Sends the box id given as StbUSerid, the user id stored in preferences, and status "1";
	// LinkedHashMap keeps those entries in insertion order.
	LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
	hashMap.put("stbNo", StbUSerid);
	hashMap.put("userId", BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
	hashMap.put("status", "1");
	HooRequestParams requestParams = new HooRequestParams(hashMap);
	ResponseHandler<UserInfo> responseHandler = new ResponseHandler<UserInfo>(UserInfo.class);
	responseHandler.setOnHttpResponseListener(new OnHttpResponseListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onEnd() {
		}

		@Override
		 public void onProgress(int bytesWritten, int totalSize) {}

		@Override
		public void onSuccess(HooHttpResponse response) {
			ResponseHeader header = response.getHeader();
			int rc = header.getRc();
			String rm = header.getRm();
			Log.v("手机端确认盒子发来的绑定", rc+rm);
			// rc 0 counts as success: the server message is replaced by a local confirmation
			// naming the box id, a bind broadcast goes out and the list refreshes. Any other rc
			// shows the server's rm as given.
			if (rc == 0) {
				rm="您已接受"+StbUSerid+"的绑定请求，";
				Toast.makeText(context, rm, Toast.LENGTH_SHORT).show();
				Intent msgintent = new Intent("NCBroadcastBind");
				context.sendBroadcast(msgintent);
				notifyDataSetChanged();
			} else {
				Toast.makeText(context, rm, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(int statusCode, Throwable error, String content) {
			// Network errors show a fixed message instead of the error content.
			String rm="请检查网络设置！";
			Toast.makeText(context, rm, Toast.LENGTH_SHORT).show();
		}
	});
	// Logs the full request URL with its query string before posting.
	Log.e("con","请求URL："+HooPhoneConstant.getURL(50012)+"?"+requestParams.toString());
	HttpUtil.post(HooPhoneConstant.getURL(50012), requestParams, responseHandler);
}

	/**
	 * Child row holder, kept in the shared childView field, which is overwritten on each
	 * getChildView call.
	 */
	static class ChildView {
		TextView name;
		TextView number;
		TextView time;
		Button renew;
	}
	static class GroupView {
		TextView groupText;
	}
}
