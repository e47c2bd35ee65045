/*
 * Lists the operators shown in OperatorActivity and registers the one the user taps. A tap clears
 * the first-set-operator preference and posts the user id, or else the subscriber id, together
 * with the operator code. When the response code is 0, the operator is saved to preferences,
 * broadcast locally, the next screen is opened according to fromActivity, and the activity
 * finishes. Code 3046 saves and navigates without the broadcast. Any other code shows the server
 * message, and a network error shows a fixed toast.
 */
package com.pelnovel.snm.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.snm.model.HooMsgBean;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.MainActivity;
import com.pelnovel.snm.activity.OperatorActivity;
import com.pelnovel.snm.activity.OperatorWelcomeActivity;
import com.pelnovel.snm.model.Operator;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.T;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class OperatorListAdapter extends BaseAdapter{

	/**
	 * Typed as OperatorActivity rather than Context because the success paths call finish() on it
	 * after starting the next screen.
	 */
	private OperatorActivity context;
	private ArrayList<Operator> operators;
	/**
	 * Compared with "MainActivity" and "CircleFragment" on success, so it must be non-null; any
	 * other value just finishes the activity.
	 */
	private String fromActivity;//来处于主页的，还是切换运营商
	private String deviceTypeCode;
	/**
	 * May be null; it is only added to the next screen's extras, as "msgBean", when the response
	 * code is 0.
	 */
	private HooMsgBean bean;
	
	public OperatorListAdapter(OperatorActivity context,ArrayList<Operator> operators, String fromActivity, HooMsgBean bean, String deviceTypeCode) {
		this.context =context;
		this.operators = operators;
		this.fromActivity = fromActivity;
		this.bean = bean;
		this.deviceTypeCode = deviceTypeCode;
	}
	
	@Override
	public int getCount() {
		return operators == null ? 0 : operators.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; getView and the click handler read the operators list directly instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// The holder is stored in the view's tag on first inflation, so recycled rows skip the
		// findViewById lookups.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.operator_list_item, null);
			holder.operatorName = (TextView) convertView.findViewById(R.id.operator_list_name);
			holder.bgLayout = (RelativeLayout) convertView.findViewById(R.id.operator_list_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null or empty name is written as "" so a recycled row never keeps the previous
		// operator's name.
		if (!TextUtils.isEmpty(operators.get(position).getOperatorName())) {
			holder.operatorName.setText(operators.get(position).getOperatorName());
		} else {
			holder.operatorName.setText("");
		}
		// The listener is replaced on every bind so that the captured position matches the row now
		// shown, not the row the view was first created for.
		holder.bgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared at tap time, before the request result is known, so it stays false even
				// if the request fails.
				BaseApplication.getInstance().getSharePreferenceUtil().setFirstSetOperator(false);
				addOperator(operators.get(position));
			}
		});
		return convertView;
	}
	
	/**
	 * 添加运营商
	 */
	private void addOperator( final Operator operator) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// A stored user id takes precedence; the subscriber id is sent only when the user id is
		// null or empty.
		if (!TextUtils.isEmpty(BaseApplication.getInstance().getSharePreferenceUtil().getUserId())) {
			params.put("userId", BaseApplication.getInstance()
					.getSharePreferenceUtil().getUserId());
		} else {
			params.put("subscriberId", BaseApplication.getInstance()
					.getSharePreferenceUtil().getSubscriberId());
		}
		params.put("operatorCode", operator.getOperatorCode());
		// LinkedHashMap keeps insertion order, so the parameters are added in the order they were
		// put: the id first, then operatorCode.
		HooRequestParams hqParams= new HooRequestParams(params);
		ResponseHandler<Operator> handler = new ResponseHandler<Operator>(Operator.class);

		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
	    	
			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}
			
			@Override
	    	public void onSuccess(HooHttpResponse response) {
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
	    		// Only code 0 and the 3046 branch below save the operator; every other code leaves
	    		// the preferences unchanged.
	    		if(rc==0) {
//	    			处理成功
	    			Log.v("OperatorActivity", "添加运营商成功!");
	    			T.showShort(context, "添加运营商成功");
	    			BaseApplication.getInstance().getSharePreferenceUtil()
					.setOperatorCode( operator.getOperatorCode());
		    		BaseApplication.getInstance().getSharePreferenceUtil()
					.setOperatorName(operator.getOperatorName()
							);

		    		BaseApplication.getInstance().getSharePreferenceUtil()
					.setOperatorLogoUrl(operator.getOperatorLogoUrl());
		    		
		    		// Sent through LocalBroadcastManager, so only receivers registered in this app
		    		// process see it.
		    		Intent successintent = new Intent("NCBrodcastOperatorAddSuccess");
		    		successintent.putExtra("operator", operator);
		    		
		    		LocalBroadcastManager.getInstance(context).sendBroadcast(successintent);
		    		
		    		Intent intent=new Intent();
		    		Bundle bundle=new Bundle();
		    		bundle.putSerializable("operator", operator);
		    		if(bean != null){
		    			bundle.putParcelable("msgBean", bean);
		    		}
		    		// From MainActivity, isFirst is true, and a cooperation flag of exactly "1"
		    		// opens OperatorWelcomeActivity; any other non-null value opens MainActivity.
		    		if(fromActivity.equals("MainActivity")){
		    			bundle.putBoolean("isFirst", true);
		    			intent.putExtras(bundle);
		    			if(operator.getIsCooperation().equals("1")){
			    			intent.setClass(context, OperatorWelcomeActivity.class);
			    		}else{
			    			intent.setClass(context, MainActivity.class);
			    		}
		    			context.startActivity(intent);
		    		}
		    		// From CircleFragment, the welcome screen always opens, with isFirst false and
		    		// without the cooperation check.
		    		if(fromActivity.equals("CircleFragment")){
		    			bundle.putBoolean("isFirst", false);
		    			intent.putExtras(bundle);
		    			intent.setClass(context, OperatorWelcomeActivity.class);
		    			context.startActivity(intent);
		    		}
		    		// Runs for every code-0 response, including when fromActivity matches neither
		    		// branch and no screen is started.
		    		context.finish();
	    		}
	    		else if(rc==3046) {
//	    			处理成功(和成功不同的是不发广播)
	    			BaseApplication.getInstance().getSharePreferenceUtil()
					.setOperatorCode( operator.getOperatorCode());
		    		BaseApplication.getInstance().getSharePreferenceUtil()
					.setOperatorName(operator.getOperatorName()
							);

		    		BaseApplication.getInstance().getSharePreferenceUtil()
					.setOperatorLogoUrl(operator.getOperatorLogoUrl());
		    		
		    		
		    		// Unlike the code-0 path, this bundle never carries msgBean, always sets
		    		// isFirst to true and ignores fromActivity, choosing the screen only from the
		    		// cooperation flag.
		    		Intent intent=new Intent();
		    		Bundle bundle=new Bundle();
		    		bundle.putSerializable("operator", operator);
		    		bundle.putBoolean("isFirst", true);
	    			if(operator.getIsCooperation().equals("1")){
		    			intent.setClass(context, OperatorWelcomeActivity.class);
		    		}else{
		    			intent.setClass(context, MainActivity.class);
		    		}
	    			intent.putExtras(bundle);
	    			context.startActivity(intent);
	    			context.finish();
	    		}
	    		else {
//	    			处理失败
	    			Log.v("OperatorActivity", "添加运营商失败"+rm);
	    			// rm is the message from the response header, shown as is.
	    			T.showShort(context, rm);
	    		}
	    	}
	
			@Override
			public void onError(int statusCode, Throwable error, String content) {
				// Reached on transport failures, as opposed to a response whose rc is non-zero; no
				// preferences are changed.
				Log.v("OperatorActivity", "网络连接失败！");
				T.showShort(context, "网络连接失败");
				
			}
			@Override
			public void onEnd() {
			}

		});
	Log.e("OperatorActivity", "请求URL：" + HooPhoneConstant.getURL(60003)+"?"+hqParams.toString());
	// The request runs asynchronously, and its result arrives only through the handler callbacks
	// set above.
	HttpUtil.post(HooPhoneConstant.getURL(60003), hqParams, handler);
	}
	
	/**
	 * Static, so it holds no reference to the adapter; it caches the two views each row needs.
	 */
	static class ViewHolder {
		TextView operatorName;
		RelativeLayout bgLayout;
	}

}
