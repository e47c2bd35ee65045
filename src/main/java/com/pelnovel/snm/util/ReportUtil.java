/*
 * Posts user activity to the server: content clicks, live and catch-up playback logs, shares and
 * push-message opens. Each method reads the user and device details from BaseApplication and its
 * shared preferences, puts them in a LinkedHashMap so parameters keep their insertion order, wraps
 * them in HooRequestParams, and posts to an endpoint picked by HooPhoneConstant.getURL. The
 * ResponseHandler gets no listener, so nothing here looks at the response or retries after a
 * failure.
 */
package com.pelnovel.snm.util;

import android.text.TextUtils;
import android.util.Log;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.snm.BaseApplication;

import java.util.LinkedHashMap;

/**
 * 上报用户行为数据
 *
 */
public class ReportUtil {

    /**
     * 上报用户点击量
     *
     * @param resourceId
     * @param resourceType
     *            -7-频道,8-TVOD,9-专题
     */
    public static void reportClick(String resourceId, String resourceType) {
        String subscriberId = BaseApplication.getInstance()
                .getSharePreferenceUtil().getSubscriberId();
        String userId = BaseApplication.getInstance().getSharePreferenceUtil()
                .getUserId();
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("resourceId", resourceId);
        params.put("resourceType", resourceType);
        // Only one identity goes out: the user id when logged in, otherwise the subscriber id; a
        // user with both saved sends only userId.
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        } else {
            params.put("subscriberId", subscriberId);
        }
        HooRequestParams requestParams = new HooRequestParams(params);
        ResponseHandler<String> responseHandler = new ResponseHandler<String>(
                String.class);
        // The handler has no listener, so a failed post is dropped without notice.
        HttpUtil.post(HooPhoneConstant.getURL(30063),
                requestParams, responseHandler);
    }

    /**
     * 上报直播播放日志
     *
     * @param logType
     *            -1-直播,2-回看,3-推荐影片、已弃用,4-TVOD,5-点播,6-应用打开,7-应用下载
     * @param resourceId
     * @param beginTime
     * @param endTime
     * @param timeCount
     */
    public static void reportLivePlayLog(String logType, String resourceId,
            String beginTime, String endTime, String timeCount) {
        String userId = BaseApplication.getInstance().getSharePreferenceUtil()
                .getUserId();
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("logType", logType);
        params.put("tid", BaseApplication.getInstance().tid);
        params.put("sys", "ANDROID");
        params.put("resourceId", resourceId);
        params.put("beginTime", beginTime);
        params.put("endTime", endTime);
        params.put("timeCount", timeCount);
        // An anonymous play log simply leaves out the userId key rather than sending it empty.
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        HooRequestParams requestParams = new HooRequestParams(params);
        ResponseHandler<String> responseHandler = new ResponseHandler<String>(
                String.class);
        // Apart from this endpoint and the one in reportBackPlayLog, the two play-log methods
        // build identical parameters.
        HttpUtil.post(HooPhoneConstant.getURL(30064),
                requestParams, responseHandler);
    }

    /**
     * 回看播放日志上报
     *
     * @param logType
     *            -1-直播,2-回看,3-推荐影片、已弃用,4-TVOD,5-点播,6-应用打开,7-应用下载
     * @param resourceId
     * @param beginTime
     * @param endTime
     * @param timeCount
     */
    public static void reportBackPlayLog(String logType, String resourceId,
            String beginTime, String endTime, String timeCount) {
        String userId = BaseApplication.getInstance().getSharePreferenceUtil()
                .getUserId();
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("logType", logType);
        params.put("tid", BaseApplication.getInstance().tid);
        params.put("sys", "ANDROID");
        params.put("resourceId", resourceId);
        params.put("beginTime", beginTime);
        params.put("endTime", endTime);
        params.put("timeCount", timeCount);
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        HooRequestParams requestParams = new HooRequestParams(params);
        ResponseHandler<String> responseHandler = new ResponseHandler<String>(
                String.class);
        HttpUtil.post(HooPhoneConstant.getURL(30065),
                requestParams, responseHandler);
    }

    /**
     * 应用分享日志上报
     */
    public static void reportShareLog(String shareId, String shareType,
            String shareTitle, String shareChannel, String shareUrl,
            String programType, String programId, String programName) {
        BaseApplication application = BaseApplication.getInstance();
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("shareType", shareType);
        params.put("shareTitle", shareTitle);
        params.put("shareChannel", shareChannel);
        params.put("shareUrl", shareUrl);
        params.put("programType", programType);
        params.put("programId", programId);
        params.put("programName", programName);
        // The user id and phone are put in even when empty, unlike the play logs, which omit
        // userId when none is saved.
        params.put("userId", application.getSharePreferenceUtil().getUserId());
        params.put("userPhone", application.getSharePreferenceUtil()
                .getMobile());
        params.put("tid", application.tid);
        params.put("sys", "Android");
        params.put("model", application.model);
        params.put("shareId", shareId); // 点播Id或直播频道Id
        Log.i("reportShareLog", "shareData: " + shareType + " " + shareTitle
                + " " + shareChannel + " " + shareUrl + " " + programId + " "
                + programName + " " + programType);
        HooRequestParams requestParams = new HooRequestParams(params);
        ResponseHandler<String> responseHandler = new ResponseHandler<String>(
                String.class);
        HttpUtil.post(HooPhoneConstant.getURL(10002),
                requestParams, responseHandler);
    }

    /**
     * 消息打开上报（统计消息到达率）
     *
     * @param msgId
     *            消息ID
     */
    public static void reportMessageOpen(String msgId) {
        BaseApplication application = BaseApplication.getInstance();
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("msgId", msgId);
        // Sends the device token saved in shared preferences, not the header value set when the
        // push client id arrives.
        params.put("deviceToken", BaseApplication.getInstance()
                .getSharePreferenceUtil().getDeviceToken());
        params.put("softVersion", application.versionName);
        params.put("userId", application.getSharePreferenceUtil().getUserId());
        params.put("userPhone", application.getSharePreferenceUtil()
                .getMobile());
        params.put("tid", application.tid);
        params.put("sys", "ANDROID");
        params.put("model", application.model);
        // Logs the full parameter map, including user id, phone and device token.
        Log.i("reportMessageOpen", "Parms:" + params.toString());
        HooRequestParams requestParams = new HooRequestParams(params);
        ResponseHandler<String> responseHandler = new ResponseHandler<String>(
                String.class);
        HttpUtil.post(HooPhoneConstant.getURL(10003),
                requestParams, responseHandler);
    }

}
