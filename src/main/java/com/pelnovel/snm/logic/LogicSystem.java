/*
 * Uploads a crash log with the device model, sdk and tid read from the application, in
 * fire-and-forget style: outcomes are only written to the Android log and never reach the caller.
 */
package com.pelnovel.snm.logic;

import android.util.Log;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.util.HooRequestParams;

import java.util.LinkedHashMap;

/**
 * 
 * 
 * 类描述 :系统相关接口
 * 
 */

public class LogicSystem {

	/**
	 * 
	 * 
	 * 方法描述 :上传错误信息
	 * 
	 */
	public static void crashReport(String logInfo) {
		// Parameters are ordered model, sdk, tid, then the caller's logRemark.
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("model", BaseApplication.getInstance().model);
		hashMap.put("sdk", BaseApplication.getInstance().sdk);
		hashMap.put("tid", BaseApplication.getInstance().tid);
		hashMap.put("logRemark", logInfo);
		HooRequestParams requestParams = new HooRequestParams(hashMap);
		// The body is typed as String, but onSuccess reads only the header.
		ResponseHandler<String> handler = new ResponseHandler<String>(String.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onSuccess(HooHttpResponse response) {
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				// rc 0 logs a success line; any other rc logs the server's rm.
				if (rc == 0) {
					Log.e("crashReport", "report Sucess");
				} else {
					Log.e("crashReport", rm);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				// A transport failure logs a fixed message, drops statusCode and error, and does
				// not retry.
				Log.e("crashReport", "网络繁忙！");
			}

			@Override
			public void onEnd() {
			}

		});
		// Returns as soon as the post to key 30062 is issued; the result arrives later through the
		// listener.
		HttpUtil.post(HooPhoneConstant.getURL(30062), requestParams, handler);
	}
}
