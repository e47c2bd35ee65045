/*
 * Gives the app's version name and forwards message storage to StorageUtil. On top of that it adds
 * filtering by group, reversal of order and one status update per message.
 */
package com.pelnovel.common.utils;

import android.content.Context;

import com.pelnovel.snm.model.HooMsgBean;
import com.pelnovel.snm.util.StorageUtil;

import java.util.ArrayList;
import java.util.Collections;

/** The app's version, and the message store of util.StorageUtil as the older screens call it. */
public class SystemUtil {

    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package data, and any failure, such as the package not
            // being found, yields an empty string rather than null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("SystemUtil", e.getMessage());
            return "";
        }
    }

    public static void addMessage(Context context, ArrayList<HooMsgBean> msgList) {
        StorageUtil.addMessage(context, msgList);
    }

    /** Every stored message, newest first. */
    public static ArrayList<HooMsgBean> loadMessage(Context context) {
        return StorageUtil.loadMessage(context, null, null);
    }

    /** The messages of one conversation, oldest first. */
    public static ArrayList<HooMsgBean> getMessageByGroupId(Context context, int groupId) {
        ArrayList<HooMsgBean> list = new ArrayList<HooMsgBean>();
        for (HooMsgBean bean : loadMessage(context)) {
            // Group ids are compared as text, so groupId 12 matches a stored "12" but not "012". A
            // message whose group id is null never matches.
            if (String.valueOf(groupId).equals(bean.getGroupId())) {
                list.add(bean);
            }
        }
        // loadMessage returns newest first, so reversing the filtered list turns that order
        // around.
        Collections.reverse(list);
        return list;
    }

    /** Stores the status of each message. */
    public static void updateMessage(Context context, ArrayList<HooMsgBean> msgList) {
        for (HooMsgBean bean : msgList) {
            // One StorageUtil call per message, keyed by msgId, so a repeated id is written twice
            // and its last status in the list stays. An empty list writes nothing.
            StorageUtil.updateMessageStatus(context, bean.getMsgId(), bean.getStatus());
        }
    }

    public static void deleteMsgByMsgId(Context context, int msgId) {
        StorageUtil.deleteMsgByMsgId(context, msgId);
    }

    public static void deleteMsgByGroupId(Context context, String groupId) {
        StorageUtil.deleteMsgByGroupId(context, groupId);
    }
}
