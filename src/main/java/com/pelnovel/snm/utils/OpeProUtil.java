/*
 * Fetches a user's reserved programs from endpoint 30001 and either schedules or cancels their
 * reminder alarms through ReservationUtil, then tells the app's own receivers by broadcast. Both
 * methods post the same userId request and differ only in what they do with the returned list.
 * Each successful list replaces the static myProBeans that both methods share. Network errors are
 * ignored and non-zero rc values are only logged, so in those cases no alarm changes and no
 * broadcast follows.
 */
package com.pelnovel.snm.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.common.utils.Tools;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.model.ProgramList;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.ReservationUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class OpeProUtil {
	/**
	 * Replaced by each successful response, never merged, so it holds whichever list arrived last.
	 */
	private static ArrayList<Program> myProBeans = new ArrayList<Program>();
	
	/**
	 * @Description 取消预约
	 */
	public static void cancleOrderPro(final Context context,String UserId) {
		LinkedHashMap<String, String>  paramBody = new LinkedHashMap<String, String>();
		paramBody.put("userId", UserId);
		HooRequestParams requestParams = new HooRequestParams(paramBody);
		ResponseHandler<ProgramList> handler = new ResponseHandler<ProgramList>(ProgramList.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onStart() {
				
			}
			@Override
			public void onProgress(int progress, int max) {
			}
			@Override
			public void onSuccess(HooHttpResponse response) {
				ProgramList body = (ProgramList) response.getBody();
				ResponseHeader header = response.getHeader();
			         int rc = header.getRc();
                                 String rm = header.getRm();
                                 Log.v("rc+rm", rc+";"+rm);
				if (rc == 0) {
					myProBeans = body.getProgramList();
				        // Every returned program loses its alarm; ReservationUtil rebuilds a
				        // matching PendingIntent from each program id.
				        if(myProBeans.size() > 0){
				        	for(Program item:myProBeans){
				        		ReservationUtil.cancelreservationProgram(context, item);
				        	}
				        }
				        // NCBroadcastProchange goes out even for an empty list, and setPackage
				        // keeps it within this app; receivers read the list under SelectProList.
				        Intent msgintent = new Intent("NCBroadcastProchange");
				        msgintent.setPackage(context.getPackageName());
				        Bundle bundle = new Bundle();
						bundle.putSerializable("SelectProList", myProBeans);
						msgintent.putExtras(bundle);
				        context.sendBroadcast(msgintent);
				}else{
					Log.v("rc+rm", rc+";"+rm);
				}
			}
			@Override
			public void onError(int statusCode, Throwable error,
					String content) {
			}
			@Override
			public void onEnd() {
				
			}
		});
		Log.e("OpeProUtil", "请求URL："+HooPhoneConstant.getURL(30001)+"?"+requestParams.toString());
		HttpUtil.post(HooPhoneConstant.getURL(30001), requestParams, handler);	
	}
	
	/**
	 * @Description 登入后设置预约
	 */
	public static void setOrderPro(final Context context,String UserId) {
		LinkedHashMap<String, String>  paramBody = new LinkedHashMap<String, String>();
		paramBody.put("userId", UserId);
		HooRequestParams requestParams = new HooRequestParams(paramBody);
		ResponseHandler<ProgramList> handler = new ResponseHandler<ProgramList>(ProgramList.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onStart() {
				
			}
			@Override
			public void onProgress(int progress, int max) {
			}
			@Override
			public void onSuccess(HooHttpResponse response) {
				ProgramList body = (ProgramList) response.getBody();
				ResponseHeader header = response.getHeader();
			         int rc = header.getRc();
                                 String rm = header.getRm();
                                 Log.v("rc+rm", rc+";"+rm);
				if (rc == 0) {
					myProBeans = body.getProgramList();
					if(myProBeans.size() > 0){
						for(Program item:myProBeans){
							// Only programs for which Tools.relativeCurrentSysTime returns 0 for
							// their start and end times get an alarm; any other result is skipped.
							if(0 == Tools.relativeCurrentSysTime(item.getStartTime(), item.getEndTime())){
								ReservationUtil.reservationProgram(context, item);
							}
						}
						
						// Unlike in cancleOrderPro, this broadcast is sent only when the list is
						// non-empty, with action NCBroadcastProchangeLogin and key
						// UpdateSelectProList.
						Intent msgintent = new Intent("NCBroadcastProchangeLogin");
						msgintent.setPackage(context.getPackageName());
						Bundle bundle = new Bundle();
						bundle.putSerializable("UpdateSelectProList", myProBeans);
						msgintent.putExtras(bundle);
						context.sendBroadcast(msgintent);
					}
				}else{
					Log.v("rc+rm", rc+";"+rm);
				}
			}
			@Override
			public void onError(int statusCode, Throwable error,
					String content) {
			}
			@Override
			public void onEnd() {
				
			}
		});
		Log.e("OpeProUtil", "请求URL："+HooPhoneConstant.getURL(30001)+"?"+requestParams.toString());
		HttpUtil.post(HooPhoneConstant.getURL(30001), requestParams, handler);	
	}
}
