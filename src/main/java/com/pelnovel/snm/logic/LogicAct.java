/*
 * Static helpers that post activity requests to the server and report the outcome to a caller's
 * Handler as numbered messages. Each method builds an ordered parameter map and wraps it in
 * HooRequestParams. It attaches a listener to a typed ResponseHandler, then calls HttpUtil.post
 * with a URL looked up by a numeric key. In onSuccess the header's rc decides the result: zero
 * sends a message carrying parsed data, and anything else shows rm in a Toast and sends the paired
 * failure code. Transport errors show a generic string and send that same failure code. The code
 * pairs are 1000/1001, 1002/1003, 1004/1005 or 1006/1007, and 1008/1009.
 */
package com.pelnovel.snm.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelnovel.snm.model.Media;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.ActVoteResult;
import com.pelnovel.snm.model.ActivityInfo;
import com.pelnovel.snm.model.MediaList;
import com.pelnovel.snm.util.HooRequestParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 
 * 
 * 类描述 :活动相关类
 * 
 */

public class LogicAct {
	/**
	 * Holds the activity taken from the latest getActDetail response. Because it is static, every
	 * caller shares it. It is overwritten in onSuccess before rc is checked.
	 */
	private static ActivityInfo activityBean;
	/**
	 * Replaced with a new ActivityInfo on every getVoteNumber success callback. The ticket counts
	 * are copied into it only when rc is 0.
	 */
	private static ActivityInfo voteNum;

	/**
	 * 
	 * 
	 * 方法描述 :根据活动id获得活动详情
	 * 
	 */
	public static void getActDetail(String actId, final Handler mHandler,
			final Context mContext) {
		// LinkedHashMap keeps insertion order, so the parameters reach HooRequestParams in the
		// order they are put.
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("actId", actId);
		HooRequestParams requestParams = new HooRequestParams(hashMap);
		ResponseHandler<ActivityInfo> handler = new ResponseHandler<ActivityInfo>(
				ActivityInfo.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onSuccess(HooHttpResponse response) {
				// The body is parsed as ActivityInfo and its nested activity is unwrapped here,
				// before rc is checked. A non-zero rc therefore still replaces activityBean.
				activityBean = ((ActivityInfo) response.getBody())
						.getActivity();
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				// When rc is 0 the handler receives what 1000 with the unwrapped activity in obj.
				if (rc == 0) {
					Message msg = new Message();
					msg.what = 1000;
					msg.obj = activityBean;
					mHandler.sendMessage(msg);
				} else {
					// The server's rm text is shown unchanged, then an empty 1001 is sent with no
					// payload.
					Toast.makeText(mContext, rm, Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(1001);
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
				// statusCode, error and content are ignored; only the lan_err string is shown.
				// Because 1001 is also the server-side failure code, the handler cannot tell a
				// network error from a rejected request by code alone.
				Toast.makeText(mContext, mContext.getString(R.string.lan_err),
						Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(1001);
			}

			@Override
			public void onEnd() {
			}

		});
		// The request is posted only after the listener is attached. Key 30057 is resolved to a
		// URL by HooPhoneConstant.getURL.
		HttpUtil.post(HooPhoneConstant.getURL(30057),
				requestParams, handler);
	}

	/**
	 * 
	 * 
	 * 方法描述 :根据活动id获得用户总票数和剩余票数
	 * 
	 */
	public static void getVoteNumber(String actId, final Handler mHandler,
			final Context mContext) {
		// Besides actId, the user id from the application's shared preferences and the
		// application's tid are sent. Both are read at call time.
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("actId", actId);
		hashMap.put("userId", BaseApplication.getInstance()
				.getSharePreferenceUtil().getUserId());
		hashMap.put("tid", BaseApplication.getInstance().tid);
		HooRequestParams requestParams = new HooRequestParams(hashMap);
		ResponseHandler<ActivityInfo> handler = new ResponseHandler<ActivityInfo>(
				ActivityInfo.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onSuccess(HooHttpResponse response) {
				ActivityInfo bean = (ActivityInfo) response.getBody();
				ResponseHeader header = response.getHeader();
				// A fresh ActivityInfo is built per response and only the two ticket fields are
				// copied into it. Message 1002 therefore carries totalTickets and restTickets and
				// nothing else from the body.
				voteNum = new ActivityInfo();
				int rc = header.getRc();
				String rm = header.getRm();
				if (rc == 0) {
					voteNum.setTotalTickets(bean.getTotalTickets());
					voteNum.setRestTickets(bean.getRestTickets());
					Message msg = new Message();
					msg.what = 1002;
					msg.obj = voteNum;
					mHandler.sendMessage(msg);
				} else {
					Toast.makeText(mContext, rm, Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(1003);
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
				Toast.makeText(mContext, mContext.getString(R.string.lan_err),
						Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(1003);
			}

			@Override
			public void onEnd() {
			}

		});
		// Logs the full URL plus the serialized parameters at error level before posting to key
		// 30058.
		Log.e("LogicAct",
				HooPhoneConstant.getURL(30058) + "?"
						+ requestParams.toString());
		HttpUtil.post(HooPhoneConstant.getURL(30058),
				requestParams, handler);
	}

	/**
	 * 
	 * 
	 * 方法描述 : 获得活动影片
	 * 
	 */
	public static void getActFilms(final Boolean currentFlag, String actId,
			final Handler mHandler, final Context mContext, String startNum,
			String pageSize) {
		// startNum and pageSize are passed through as strings without checks. currentFlag is sent
		// as "true" or "false" through string concatenation.
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("actId", actId);
		hashMap.put("startNum", startNum);
		hashMap.put("pageSize", pageSize);
		hashMap.put("current", currentFlag + "");
		HooRequestParams requestParams = new HooRequestParams(hashMap);
		ResponseHandler<MediaList> handler = new ResponseHandler<MediaList>(
				MediaList.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onSuccess(HooHttpResponse response) {
				MediaList bean = (MediaList) response.getBody();
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				if (rc == 0) {
					// currentFlag picks the code pair: true gives 1004 (failure 1005) and false
					// gives 1006 (failure 1007). This lets one Handler request both lists and tell
					// the replies apart.
					if (currentFlag) {
						ArrayList<Media> currentFilms = bean.getMediaList();
						Message msg = new Message();
						msg.what = 1004;
						msg.obj = currentFilms;
						mHandler.sendMessage(msg);
					} else {
						ArrayList<Media> lastFilms = bean.getMediaList();
						Message msg = new Message();
						msg.what = 1006;
						msg.obj = lastFilms;
						mHandler.sendMessage(msg);
					}
				} else {
					// Server rejections use the same flag-based split as the success branch.
					Toast.makeText(mContext, rm, Toast.LENGTH_SHORT).show();
					if (currentFlag) {
						mHandler.sendEmptyMessage(1005);
					} else {
						mHandler.sendEmptyMessage(1007);
					}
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
				Toast.makeText(mContext, mContext.getString(R.string.lan_err),
						Toast.LENGTH_SHORT).show();
				// Network errors follow the same split, so a false flag always fails with 1007,
				// whatever the cause.
				if (currentFlag) {
					mHandler.sendEmptyMessage(1005);
				} else {
					mHandler.sendEmptyMessage(1007);
				}
			}

			@Override
			public void onEnd() {
			}

		});
		// Posted to key 30059 with the four paging parameters.
		HttpUtil.post(
				HooPhoneConstant.getURL(30059),
				requestParams, handler);
	}

	/**
	 * 
	 * 
	 * 方法描述 :投票
	 * 
	 */
	public static void voteMedia(final Handler mHandler,
			final Context mContext, String mediaId, String actId) {
		// Sends actId and mediaId plus the stored user id and the application tid, the same
		// identity pair that getVoteNumber uses.
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("actId", actId);
		hashMap.put("mediaId", mediaId);
		hashMap.put("userId", BaseApplication.getInstance()
				.getSharePreferenceUtil().getUserId());
		hashMap.put("tid", BaseApplication.getInstance().tid);
		HooRequestParams requestParams = new HooRequestParams(hashMap);
		ResponseHandler<ActVoteResult> handler = new ResponseHandler<ActVoteResult>(
				ActVoteResult.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onSuccess(HooHttpResponse response) {
				// The whole ActVoteResult body goes out in message 1008, unlike getVoteNumber,
				// which copies selected fields.
				ActVoteResult bean = (ActVoteResult) response.getBody();
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				if (rc == 0) {
					Message msg = new Message();
					msg.what = 1008;
					msg.obj = bean;
					mHandler.sendMessage(msg);
				} else {
					Toast.makeText(mContext, rm, Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(1009);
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
				Toast.makeText(mContext, mContext.getString(R.string.lan_err),
						Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(1009);
			}

			@Override
			public void onEnd() {
			}

		});
		// Logs the URL with parameters before posting to key 30060.
		Log.e("LogicAct",
				HooPhoneConstant.getURL(30060) + "?"
						+ requestParams.toString());
		HttpUtil.post(HooPhoneConstant.getURL(30060),
				requestParams, handler);
	}

}
