/*
 * Sends a fire-and-forget click report for a resource to endpoint 30064; the handler has no
 * listener attached, so the reply is never examined.
 */
package com.pelnovel.snm.utils;

import android.text.TextUtils;
import android.util.Log;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.snm.BaseApplication;

import java.util.LinkedHashMap;

public class ReportUtil {
	public static void reportClick(String resourceId, String resourceType){
	    String userId = BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId();
	    String myuserId = BaseApplication.getInstance().getSharePreferenceUtil().getUserId();
	    LinkedHashMap<String, String> paramBody = new LinkedHashMap<String, String>();
	    paramBody.put("resourceId", resourceId);
	    paramBody.put("resourceType", resourceType);
	    // A logged-in user id is sent as userId, and otherwise the subscriber id goes as
	    // subscriberId, so exactly one of the two keys is present.
	    if (!TextUtils.isEmpty(myuserId)) {
	    	paramBody.put("userId", myuserId);
	    } else {
	    	paramBody.put("subscriberId",userId);
	    }
	    HooRequestParams requestParams = new HooRequestParams(paramBody);
	    ResponseHandler<String> handler = new ResponseHandler<String>(String.class);
	    Log.e("report", "请求URL："+HooPhoneConstant.getURL(30064)+"?"+requestParams.toString());
	    HttpUtil.post(HooPhoneConstant.getURL(30064), requestParams, handler);
	}
}
