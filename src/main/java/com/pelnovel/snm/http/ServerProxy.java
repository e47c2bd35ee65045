/*
 * Wraps the app server's requests in static methods. Most start from userParams, add their own
 * keys, and pass the map to post, which wraps it in HooRequestParams with a ResponseHandler typed
 * by the expected body class. getCategoryData and reportUTInfo use GET, bindSelect takes the
 * caller's raw handler, and getUserInfo and sendMessage build their own maps. Replies go to the
 * caller's listener, except that getVodRecommend turns them into Handler messages and sendMessage
 * and reportUTInfo drop them. The static bindId is shared state that sendMessage reads as the
 * receiver, so it must be set before a message is sent.
 */
package com.pelnovel.snm.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.activity.LoginMobileActivity;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.CategoryData;
import com.pelnovel.snm.model.ChannelList;
import com.pelnovel.snm.model.FollowerId;
import com.pelnovel.snm.model.HomeRecommendList;
import com.pelnovel.snm.model.KeyWordList;
import com.pelnovel.snm.model.MediaBean;
import com.pelnovel.snm.model.MediaList;
import com.pelnovel.snm.model.SearchResultList;
import com.pelnovel.snm.model.TagList;
import com.pelnovel.snm.model.UserInfo;
import com.pelnovel.snm.model.VodColumnTagList;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.common.utils.SystemUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app server's requests that the newer screens make, each posted to HooPhoneConstant.getURL
 * with the user's ids from the preferences. Codes that the first commit gives keep their meaning;
 * the new ones are 30066 keywords, 30067 search, 30068 VOD detail, 30069 live channels,
 * 30070 a category's tags, 10007 UT logs (GET ?info=) and 60005 the bound boxes (a raw reply
 * {"res_code","res_desc","data":[boxId…]}, not the envelope).
 */
public class ServerProxy {

    /** The box the user has bound, as PersonalFragment last read it; "" when none. */
    public static String bindId;

    /**
     * Reads the preferences on each call, so a new login or operator appears in the next request.
     * The map is fresh each time, so callers can add keys to it freely.
     */
    private static LinkedHashMap<String, String> userParams() {
        SharePreferenceUtil share = BaseApplication.getInstance().getSharePreferenceUtil();
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("userId", share.getUserId());
        map.put("subscriberId", share.getSubscriberId());
        map.put("operatorCode", share.getOperatorCode());
        return map;
    }

    /**
     * The handler parses the body as clazz, and callers cast response.getBody() back to that same
     * class.
     */
    private static <T> void post(int code, LinkedHashMap<String, String> map, Class<T> clazz,
            OnHttpResponseListener listener) {
        ResponseHandler<T> handler = new ResponseHandler<T>(clazz);
        handler.setOnHttpResponseListener(listener);
        HttpUtil.post(HooPhoneConstant.getURL(code), new HooRequestParams(map), handler);
    }

    /** Posts 1010 with the HomeRecommendList, 1011 when the server refuses, 1012 on a network error. */
    public static void getVodRecommend(String pageCode, final Handler handler) {
        LinkedHashMap<String, String> map = userParams();
        map.put("recommendCode", pageCode);
        post(30020, map, HomeRecommendList.class, new Listener() {
            @Override
            public void onSuccess(HooHttpResponse resp) {
                // The body is sent as obj for both 1010 and 1011; the message is delivered on the
                // Handler's own looper thread.
                handler.obtainMessage(resp.getHeader().getRc() == 0 ? 1010 : 1011, resp.getBody()).sendToTarget();
            }

            @Override
            public void onError(int statusCode, Throwable error, String content) {
                // This message carries no obj, so the receiver must not read one for 1012.
                handler.sendEmptyMessage(1012);
            }
        });
    }

    public static void getUserInfo(String userId, OnHttpResponseListener listener) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // Sends the given userId rather than the stored one, and no subscriberId or operatorCode.
        map.put("userId", userId);
        post(50004, map, UserInfo.class, listener);
    }

    public static void getKeywords(OnHttpResponseListener listener) {
        post(30066, userParams(), KeyWordList.class, listener);
    }

    public static void getCategoryData(OnHttpResponseListener listener) {
        ResponseHandler<CategoryData> handler = new ResponseHandler<CategoryData>(CategoryData.class);
        handler.setOnHttpResponseListener(listener);
        // A GET with no parameters, so no identity keys are sent.
        HttpUtil.get(HooPhoneConstant.getURL(30053), handler);
    }

    public static void getCategoryTagList(String categoryId, OnHttpResponseListener listener) {
        LinkedHashMap<String, String> map = userParams();
        map.put("categoryId", categoryId);
        post(30070, map, VodColumnTagList.class, listener);
    }

    /** A page of a category's media; each tag of tags is sent as a filter. */
    public static void getMediaList(String categoryId, Map<String, String> tags, String startNum,
            String pageSize, OnHttpResponseListener listener) {
        LinkedHashMap<String, String> map = userParams();
        map.put("categoryId", categoryId);
        map.put("startNum", startNum);
        map.put("pageSize", pageSize);
        // putAll runs after the fixed keys, so a tag named like one of them replaces its value but
        // keeps its position. For example, tags {"area":"5"} give userId, subscriberId,
        // operatorCode, categoryId, startNum, pageSize, area.
        if (tags != null) {
            map.putAll(tags);
        }
        post(30027, map, MediaList.class, listener);
    }

    public static void getLiveChannelList(String tagId, OnHttpResponseListener listener) {
        LinkedHashMap<String, String> map = userParams();
        map.put("tagId", tagId);
        post(30069, map, ChannelList.class, listener);
    }

    /**
     * Unlike the other methods, the listener comes first here.
     */
    public static void getSearchResult(OnHttpResponseListener listener, String tagId, String startNum,
            String pageSize, String keyword) {
        LinkedHashMap<String, String> map = userParams();
        map.put("tagId", tagId);
        map.put("startNum", startNum);
        map.put("pageSize", pageSize);
        map.put("keyword", keyword);
        post(30067, map, SearchResultList.class, listener);
    }

    public static void getVodTag(OnHttpResponseListener listener, String type) {
        LinkedHashMap<String, String> map = userParams();
        map.put("type", type);
        // Code 30002 serves several tag kinds; ChannelActivity passes "TV_CHANNEL_TYPE_CODE" as
        // type.
        post(30002, map, TagList.class, listener);
    }

    public static void getVodDetail(String mediaId, OnHttpResponseListener listener) {
        LinkedHashMap<String, String> map = userParams();
        map.put("mediaId", mediaId);
        post(30068, map, MediaBean.class, listener);
    }

    public static void voteMedia(String mediaId, String voteValue, OnHttpResponseListener listener) {
        LinkedHashMap<String, String> map = userParams();
        // The mediaId is sent as busiId with busiType 1, and the reply body is parsed as a plain
        // String.
        map.put("busiId", mediaId);
        map.put("busiType", "1");
        map.put("voteValue", voteValue);
        post(30024, map, String.class, listener);
    }

    /** Reserves a live programme for the user (type and source 2: a live programme). */
    public static void reservationProgram(Activity activity, String programId, OnHttpResponseListener listener) {
        LinkedHashMap<String, String> map = userParams();
        map.put("type", "2");
        map.put("sourceType", "2");
        map.put("sourceId", programId);
        // The reply is parsed as a FollowerId.
        post(50002, map, FollowerId.class, listener);
    }

    public static void cancelProgram(Activity activity, String operationId, OnHttpResponseListener listener) {
        LinkedHashMap<String, String> map = userParams();
        // The id goes out under the plural key followerIds, exactly as given.
        map.put("followerIds", operationId);
        post(50003, map, String.class, listener);
    }

    /** The questionnaire's answers: the numbers of the questions ticked, a phone and a text. */
    public static void addFeedback(String questionNum, String phone, String question, OnHttpResponseListener listener) {
        LinkedHashMap<String, String> map = userParams();
        // versionNo is the app's version name; questionNum is sent as title and question as
        // content.
        map.put("versionNo", SystemUtil.getVersionName(BaseApplication.getInstance()));
        map.put("title", questionNum);
        map.put("phone", phone);
        map.put("content", question);
        post(70001, map, String.class, listener);
    }

    /** The boxes bound to the user, as a raw reply {"res_code","res_desc","data":[boxId…]}. */
    public static void bindSelect(AsyncHttpResponseHandler handler) {
        // Sends the identity keys only; the caller's handler gets the reply unparsed, because it
        // is not a ResponseHandler.
        HttpUtil.post(HooPhoneConstant.getURL(60005), new HooRequestParams(userParams()), handler);
    }

    /** Sends a message (a remote key when type is "3") from the user to the bound box. */
    public static void sendMessage(String json, String type) {
        // Its own map: only senderId from the stored userId, with receiveId taken from the static
        // bindId and contentType fixed at 1.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("senderId", BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
        map.put("receiveId", bindId);
        map.put("msgType", type);
        map.put("contentType", "1");
        map.put("content", json);
        // The empty Listener drops the outcome, so a failed send reports nothing to the caller.
        post(40004, map, String.class, new Listener());
    }

    /** A UT log, already URL-encoded JSON. */
    public static void reportUTInfo(String info) {
        ResponseHandler<String> handler = new ResponseHandler<String>(String.class);
        // info is appended as is. No listener is set on the handler, so nothing here reads the
        // reply.
        HttpUtil.get(HooPhoneConstant.getURL(10007) + "?info=" + info, handler);
    }

    /**
     * Asks the user to log in: the message, "later" and a log-in button that opens
     * LoginMobileActivity.
     */
    public static void loginDialog(final Context context, String message) {
        // context should be an Activity: a Dialog needs an activity's window to show, and starting
        // LoginMobileActivity from another kind of context needs FLAG_ACTIVITY_NEW_TASK.
        final Dialog dialog = new Dialog(context, R.style.customDialog);
        dialog.setContentView(R.layout.play_info_dialog);
        TextView content_tv = (TextView) dialog.findViewById(R.id.content_tv);
        content_tv.setText(message);
        Button exit_btn = (Button) dialog.findViewById(R.id.exit_btn);
        exit_btn.setText("下次再说");
        exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button again_play_btn = (Button) dialog.findViewById(R.id.again_play_btn);
        again_play_btn.setText("登录");
        again_play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the login screen starts, so it does not remain
                // open behind that screen.
                dialog.dismiss();
                context.startActivity(new Intent(context, LoginMobileActivity.class));
            }
        });
        dialog.show();
    }

    /** A listener that ignores what its caller needs not hear. */
    private static class Listener implements OnHttpResponseListener {
        /**
         * Every method is empty; getVodRecommend overrides only onSuccess and onError, and
         * sendMessage uses it bare.
         */
        public void onStart() {
        }

        public void onProgress(int bytesWritten, int totalSize) {
        }

        public void onError(int statusCode, Throwable error, String content) {
        }

        public void onSuccess(HooHttpResponse resp) {
        }

        public void onEnd() {
        }
    }
}
