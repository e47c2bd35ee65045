/*
 * Wraps blocking calls on the IPTV SDK's login and user APIs and reports each outcome to an
 * Android Handler as a Message. The what field carries one of the int codes below and obj carries
 * the SDK result or the caught exception. The two getCodeAndContentAuthorize overloads first turn
 * content codes into content IDs through codeTransform and parse that JSON into CodeList. They
 * then pass the IDs to contentAuthorize, which parses its own JSON reply into
 * ContentAuthorizeResult. replaceStringToURL rewrites host parts of a URL to IP_ADDRESS.
 */
package com.pelnovel.snm.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evlevio.iptv.entity.IPTVException;
import com.evlevio.iptv.sdk.SDKManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.model.Code;
import com.pelnovel.snm.model.CodeList;
import com.pelnovel.snm.model.ContentAuthorizeResult;

import java.io.IOException;
import java.util.ArrayList;

public class SDKTool {

	public static final String IP_ADDRESS = "stream-host.example";
	/**
	 * Message.what codes: each *_FILD code is sent with the caught exception in obj, and its
	 * counterpart is sent with the SDK result.
	 */
	public static final int ACTION_REGISTER_FILD = 10020;
	public static final int ACTION_VERIFY_CODE_FILD = 10021;
	public static final int ACTION_LOGIN_FILD = 10023;
	public static final int ACTION_CODE_TRANS_EXCEPTION = 10016;
	public static final int ACTION_SUPER_CODE_TRANS_FILD = 10015;
	public static final int ACTION_CODE_TRANS_FILD = 10014;
	public static final int ACTION_CODE_TRANS = 10013;
	public static final int ACTION_CONTENTAUTHORIZE = 10012;
	public static final int ACTION_LOGIN = 10001;
	public static final int ACTION_REGISTER = 10018;
	public static final int ACTION_VERIFY_CODE = 10017;
	public static final int ACTION_RESET_PASSWORD = 10019;
	public static final int ACTION_RESET_PASSWORD_FILD = 10022;
	
	
	public static final String ACTION_QUERYFAVORITE = "action_queryFavorite";
	public static final String ACTION_REMOVEFAVORITE = "action_removeFavorite";
	public static final String ACTION_ADDFAVORITE = "action_addFavorite";
	
	public static final String ACTION_ADDBOOKMARK = "action_addBookmark";
	public static final String ACTION_QUERYBOOKMARK = "action_queryBookmark";
	public static final String ACTION_REMOVEBOOKMARK = "action_removeBookmark";
	
		public static final String ACTION_SUBSCRIBE = "action_subscribe";  
		public static final String ACTION_CANCELSUBSCRIBE = "action_cancelSubscribe";
		public static final String ACTION_QUERYSUBSCRIBEDCONTENT = "action_querySubscribedContent";
		public static final String ACTION_ADDSERIESBOOKMARK = "action_addSeriesBookmark";
		public static final String ACTION_QUERYSERIESBOOKMARK = "action_querySeriesBookmark";
		
	public static void register(String userId, String password, String verifyCode, String cimei, Handler handler) {
		int result = 0;
		// The message is filled in the try or in a catch and sent in finally, so a success or a
		// caught IPTVException/IOException yields one message; with a null handler the outcome is
		// dropped.
		Message msg = new Message();
		try {
			result = SDKManager.getInstance().getLoginApi().register(
					userId, password, "2", verifyCode, cimei);
			msg.obj = result;
			msg.what = ACTION_REGISTER;
		} catch (IPTVException e) {
			e.printStackTrace();
			msg.obj = e;
			msg.what = ACTION_REGISTER_FILD;
		} catch (IOException e) {
			e.printStackTrace();
			msg.obj = e;
			msg.what = ACTION_REGISTER_FILD;
		}finally{
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}
	
	public static void getVerifyCode(String userId, Handler handler) {
		int result = 0;
		// Same one-message pattern as register; the int returned by the SDK goes into obj
		// unchanged.
		Message msg = new Message();
		try {
			result = SDKManager.getInstance().getLoginApi().getVerifyCode(userId, "2");
			msg.obj = result;
			msg.what = ACTION_VERIFY_CODE;
			Log.i("SDKTool", "短信验证码接口返回值   = " + result);
		} catch (IPTVException e) {
			e.printStackTrace();
			msg.obj = e;
			msg.what = ACTION_VERIFY_CODE_FILD;
		} catch (IOException e) {
			e.printStackTrace();
			msg.obj = e;
			msg.what = ACTION_VERIFY_CODE_FILD;
		}finally{
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}
	
	public static void resetPassowrd(String userId, String password, String verifyCode, Handler handler) {
		int result = 0;
		Message msg = new Message();
		try {
			result = SDKManager.getInstance().getLoginApi().resetPassowrd(
					userId, password, "2", verifyCode);
			msg.obj = result;
			msg.what = ACTION_RESET_PASSWORD;
		} catch (IPTVException e) {
			e.printStackTrace();
			msg.obj = e;
			msg.what = ACTION_RESET_PASSWORD_FILD;
		} catch (IOException e) {
			e.printStackTrace();
			msg.obj = e;
			msg.what = ACTION_RESET_PASSWORD_FILD;
		}finally{
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * On success obj holds the Boolean from authorize, so a false result still arrives as
	 * ACTION_LOGIN and the handler must read obj to tell it apart.
	 */
	public static void login(Context context, String userId, String password, String clientId, String deviceType, String deviceVersion, Handler handler) {
		boolean result = false;
		Message msg = new Message();
		try {
			result = SDKManager.getInstance().getLoginApi().authorize(context.getApplicationContext(),
					userId, password, clientId, deviceType, deviceVersion, "1");
			Log.i("SDKTool", "登录  = " + result);
			msg.obj = result;
			msg.what = ACTION_LOGIN;
		} catch (IPTVException e) {
			e.printStackTrace();
			msg.obj = e;
			msg.what = ACTION_LOGIN_FILD;
		} catch (IOException e) {
			e.printStackTrace();
			msg.obj = e;
			msg.what = ACTION_LOGIN_FILD;
		}finally{
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}
	/**
	 * Same flow as the other login, but with fixed account and device arguments; it reports
	 * through the same two codes, so the handler cannot tell the overloads apart by what.
	 */
	public static void login(Context context, Handler handler) {
		boolean result = false;
		Message msg = new Message();
		try {
			result = SDKManager.getInstance().getLoginApi().authorize(context.getApplicationContext(),
					"088820141222034", "GUEST_PASSWORD", "smcphone", "deviceType", "deviceVersion", "1");
			Log.i("SDKTool", "游客登录  res = " + result);
			msg.what = ACTION_LOGIN;
			msg.obj = result;
		} catch (IPTVException e) {
			e.printStackTrace();
			msg.obj = e;
			msg.what = ACTION_LOGIN_FILD;
		} catch (IOException e) {
			e.printStackTrace();
			msg.obj = e;
			msg.what = ACTION_LOGIN_FILD;
		}finally{
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}
	
	public static void contentAuthorize(String cid, String tId, String supercid, String playType, String contentType, 
				String businessType, Handler handler) {
		Message msg = new Message();
		// what is set before the try, so every outcome arrives as ACTION_CONTENTAUTHORIZE, and the
		// handler must check whether obj is a ContentAuthorizeResult or an exception.
		msg.what = ACTION_CONTENTAUTHORIZE;
		try {
			Log.i("SDKTool", "contentAuthorize cid = " + cid + " tId = " + tId + " supercid = " + supercid 
					+ " playType = " + playType + " contentType = " + contentType + " businessType = " + businessType);
			String res = SDKManager.getInstance().getUserApi().contentAuthorize(
					cid, tId, supercid, playType, contentType, businessType);
			
			Log.i("SDKTool", "contentAuthorize result =" + res.toString());
			
			Gson gson = new Gson();
			// Gson returns null for an empty reply, so obj can also be null.
			ContentAuthorizeResult contentAuthorizeResult = gson.fromJson(res, ContentAuthorizeResult.class);
			
			msg.obj = contentAuthorizeResult;
		} catch (IPTVException e) {
			e.printStackTrace();
			msg.obj = e;
		} catch (IOException e) {
			e.printStackTrace();
			msg.obj = e;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			msg.obj = e;
		}finally{
			if (handler != null) {
				handler.sendMessage(msg);
				Log.i("SDKTool", "发送消息" + handler.getMessageName(msg));
			}
		}
	}
	
	
	/**
	 * Only the first ResultList entry counts: it needs ReturnCode "0" and a non-empty ContentID.
	 * Otherwise, or when the parse gives no list, an empty ACTION_CODE_TRANS_FILD is sent and
	 * contentAuthorize is skipped.
	 */
	public static void getCodeAndContentAuthorize(String contentCode, String contentType, String tId, String supercid, 
			String playType, String contentAuthorizeType, String businessType, Handler handler){
		ArrayList<String> contentCodes = new ArrayList<String>();
		contentCodes.add(contentCode);
		
		ArrayList<String> contentTypes = new ArrayList<String>();
		contentTypes.add(contentType);
		
		try {
			String res = SDKManager.getInstance().getUserApi().codeTransform(contentCodes, contentTypes);
			Log.i("SDKTool", "电影 codeTransform:" + res.toString());
			
			Gson gson = new Gson();
			CodeList codeList = gson.fromJson(res, CodeList.class);
			ArrayList<Code> list = codeList == null ? null : codeList.ResultList;
			if (list == null || list.isEmpty()) {
				if (handler != null) handler.sendEmptyMessage(ACTION_CODE_TRANS_FILD);
				return;
			}
			
			Code c = list.get(0);
			if (!"0".equals(c.ReturnCode) || TextUtils.isEmpty(c.ContentID)) {
				if (handler != null) {
		        	handler.sendEmptyMessage(ACTION_CODE_TRANS_FILD);
		        }
				return;
			}
			
			String cId = c.ContentID;
			
			// On this path the handler's only message comes from contentAuthorize.
			contentAuthorize(cId, tId, supercid, playType, contentAuthorizeType, businessType, handler);
		} catch (IPTVException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = ACTION_CODE_TRANS_EXCEPTION;
			msg.obj = e;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = ACTION_CODE_TRANS_EXCEPTION;
			msg.obj = e;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = ACTION_CODE_TRANS_EXCEPTION;
			msg.obj = e;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Codes and types must be in matching order: entry 0 of ResultList supplies cid and entry 1
	 * supplies supercid, and later entries are ignored.
	 */
	public static void getCodeAndContentAuthorize(ArrayList<String> contentCodes, ArrayList<String> contentTypes, String tId,
			String playType, String contentAuthorizeType, String businessType, Handler handler){
		try {
			String res = SDKManager.getInstance().getUserApi().codeTransform(contentCodes, contentTypes);
			Log.i("SDKTool", "电视剧 codeTransform" + res);
			
			Gson gson = new Gson();
			CodeList codeList = gson.fromJson(res, CodeList.class);
			ArrayList<Code> list = codeList == null ? null : codeList.ResultList;
			if (list == null) {
				if (handler != null) handler.sendEmptyMessage(ACTION_CODE_TRANS_FILD);
				return;
			}
			String cid = "";
			String supercid = "";
			for (int i = 0; i < list.size(); i++) {
				
				Code c = list.get(i);
				
				// A failed entry leaves its slot empty; results [ok, fail] give a cid with an
				// empty supercid and end in ACTION_SUPER_CODE_TRANS_FILD, and an empty list ends
				// in ACTION_CODE_TRANS_FILD.
				if (!"0".equals(c.ReturnCode)) continue;
				
				if (i == 0) {
					cid = c.ContentID;
				} else if (i == 1) {
					supercid = c.ContentID;
				}
			}
			// A missing cid is reported first, so when both are empty the handler gets
			// ACTION_CODE_TRANS_FILD.
			if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(supercid)) {
				if (TextUtils.isEmpty(cid)) {
					handler.sendEmptyMessage(ACTION_CODE_TRANS_FILD);
				} else {
					handler.sendEmptyMessage(ACTION_SUPER_CODE_TRANS_FILD);
				}
				return;
			}
			
			contentAuthorize(cid, tId, supercid, playType, contentAuthorizeType, businessType, handler);
		} catch (IPTVException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = ACTION_CODE_TRANS_EXCEPTION;
			msg.obj = e;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = ACTION_CODE_TRANS_EXCEPTION;
			msg.obj = e;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = ACTION_CODE_TRANS_EXCEPTION;
			msg.obj = e;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}
	
	public static String replaceStringToURL(String url){
		if(!TextUtils.isEmpty(url)){
			int start = url.contains("http://") ? url.indexOf("http://")+7 : -1;
			int end = -1;
			if(url.length()>5)
				end = url.indexOf(":", 5);
			if(start>0&&end>0)
				url = url.replace(url.substring(start, end),IP_ADDRESS);
			start = url.contains("rrsip=") ? url.indexOf("rrsip=")+6 : -1;
			// Without "rrsip=", start is -1 and end is searched from the beginning, but the
			// start>0 test then blocks any replacement.
			if(url.length()>start)
				end	=url.indexOf(":", start);
			if(start>0&&end>0)
				url = url.replace(url.substring(start, end),IP_ADDRESS);
			// The third search starts at the previous end, so it finds only an "rrsip=" after the
			// one already handled.
			if(url.length()>end)
				start = url.indexOf("rrsip=", end) >= 0 ? url.indexOf("rrsip=", end)+6 : -1;
			if(url.length()>start)
				end	=url.indexOf(":", start);
			if(start>0&&end>0)
				url = url.replace(url.substring(start, end),IP_ADDRESS);
		}
		return url;
	}
	
	
	
	
}
