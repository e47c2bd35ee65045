/*
 * Wraps the EPG server's user endpoints for favorites, bookmarks, series bookmarks, content
 * authorization, subscriptions and code transformation as blocking HTTP calls. Each method reads
 * the server base from IPTVApplication, appends a fixed path, sends the call through HttpRequest,
 * writes the raw reply to LogUtil and reports the url, the parameters and an outcome label through
 * the system API of SDKManager. An IOException is logged and then rethrown to the caller. Any
 * other exception becomes a return value: 401 for an IPTVException with that code, the
 * IPTVException's HTTP code otherwise, and -1 for anything else. String methods return the
 * response body on success, and int methods return 0 only when an IPTVException carries 201.
 */
package com.evlevio.iptv.sdk.impl;

import com.evlevio.iptv.entity.IPTVException;
import com.evlevio.iptv.sdk.IPTVApplication;
import com.evlevio.iptv.sdk.IUserAPI2;
import com.evlevio.iptv.sdk.SDKManager;
import com.evlevio.iptv.utils.HttpRequest;
import com.evlevio.iptv.utils.LogUtil;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields; every call reads the server address and the user id from the IPTVApplication
 * singleton at call time, so a change there applies to the next request.
 */
public class UserApiImpl2 implements IUserAPI2 {

	/**
	 * Returns the body of a GET on the bookmarks path with a leading type parameter; apart from
	 * that parameter it sends the same request as queryBookmarks.
	 */
	@Override
	public String queryFavorite(String type, int startIndex, int maxResults) throws IOException {
		// url and params start empty so the catch blocks can still log them when the failure
		// happens before they are assigned.
		String url = "";
		String params = "";
		String result = "";
		try {
			url = IPTVApplication.getInstance().getEpgServer()+"/EPG/interEpg/user/default/bookmarks"+"?";
			// Values are joined in as given; type "VOD", startIndex 0 and maxResults 20 give
			// "type=VOD&start-index=0&max-results=20".
			params = "type="+type+"&start-index="+startIndex+"&max-results="+maxResults;
			result = HttpRequest.HttpRequest4StringGet(url,params,false);
			LogUtil.s(result);
			// Success is logged with the fixed label "200" rather than a code read from the reply.
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, "200");
	    } catch (IOException e) {
			// The failure is recorded before rethrowing, so network errors reach the caller as
			// exceptions and not as a code string.
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, "IOException");
			throw e;
		}  catch (Exception e) {
			// 判断token失效
			if(e instanceof IPTVException && ((IPTVException)e).getHttpcode() == 401){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, String.valueOf(((IPTVException)e).getHttpcode())+"401");
			    // The separate 401 branch only changes the log label; the returned "401" is the
			    // same string the next branch would produce for that code.
			    result = "401";
			}else if(e instanceof IPTVException){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, String.valueOf(((IPTVException)e).getHttpcode()));
				// Any other IPTVException becomes its code as text, so a 404 returns "404".
				result = String.valueOf(((IPTVException)e).getHttpcode());
			}else{
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, e.getMessage());
				// Exceptions that are not IPTVException return "-1", and the log receives their
				// message, which may be null.
				result = "-1";
			}
			
		}
		// The result is the server body, "401", another HTTP code as text, or "-1"; a body that is
		// itself a bare number cannot be told apart from these.
		return result;
	}

	/**
	 * Posts a JSON body to the favorites path and returns 0, 401, another HTTP code, or -1.
	 */
	@Override
	public int addFavorite(String contentCode, String contentType)
			throws IOException {
		String url = "";
		JSONObject post = new JSONObject();
		try {
			post.put("cid", contentCode);
			// contentType goes through String.valueOf, so a null value is sent as the text "null".
			post.put("type", String.valueOf(contentType));
			// url is assigned only after the body is built, so a JSONException from put is logged
			// with an empty url.
			url = IPTVApplication.getInstance().getEpgServer()+"/EPG/interEpg/user/default/favorites"+"?";
			// The reply body is only logged; a normal return from the POST does not count as
			// success here.
			String result = HttpRequest.HttpRequest4StringPost(url,post.toString(),false);
			LogUtil.s(result);
		}catch (IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), "IOException");
			throw e;
		}  catch (Exception e) {
			// 判断token失效
			if(e instanceof IPTVException && ((IPTVException)e).getHttpcode() == 401){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), String.valueOf(((IPTVException)e).getHttpcode())+"401");
			    // Checked before the 201 case; the int 401 equals what the generic branch would
			    // return, so this branch only changes the log label.
			    return 401;
			}
			if(e instanceof IPTVException && ((IPTVException)e).getHttpcode() == 201){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), "201");
			    // 201 is the only outcome mapped to 0, so success depends on HttpRequest reporting
			    // 201 through an IPTVException.
			    return 0;
			}
			if(e instanceof IPTVException){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), String.valueOf(((IPTVException)e).getHttpcode()));
				// Other codes pass through unchanged; for example, a 409 returns 409.
				return ((IPTVException)e).getHttpcode();
			}else{
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), e.getMessage());
				// -1 covers every exception that is not an IPTVException, including a
				// JSONException raised while building the body.
				return -1;
			}
		}
		// 未收到201，视为失败
		SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", "IPTVException.EXCEPTIONID_UNKNOW");
		// Reached only when the POST returned normally; the log gets the fixed marker text and
		// empty params instead of the body.
		return -1;
	}

	/**
	 * Deletes through a path that embeds the caller's userId, while the log entries use the user
	 * id from IPTVApplication; the two values may differ.
	 */
	@Override
	public int removeFavorite(String userId,String contentCode, String contentType)throws IOException {
		String url = "";
		try {
			// userId "u1", contentCode "c9" and contentType "VOD" give the path
			// ".../EPG/interEpg/favorite/u1,c9,VOD/entry".
			url = IPTVApplication.getInstance().getEpgServer()+"/EPG/interEpg/favorite"+"/"+userId+","+contentCode+","+contentType+"/entry";
			// The DELETE sends an empty body; as with the add methods, a normal return ends in -1,
			// and only an IPTVException with 201 yields 0.
			String result = HttpRequest.HttpRequest4StringDelete(url,"",false);
			LogUtil.s(result);
		} catch (IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", "IOException");
			throw e;
		} catch (Exception e) {
			// 判断token失效
			if(e instanceof IPTVException && ((IPTVException)e).getHttpcode() == 401){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", String.valueOf(((IPTVException)e).getHttpcode())+"401");
			    return 401;
			}
			if(e instanceof IPTVException && ((IPTVException)e).getHttpcode() == 201){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", "201");
			    return 0;
			}
			if(e instanceof IPTVException){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", String.valueOf(((IPTVException)e).getHttpcode()));
				return ((IPTVException)e).getHttpcode();
			}else{
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", e.getMessage());
				return -1;
			}
		}
		// 未收到201，视为失败
		SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", "IPTVException.EXCEPTIONID_UNKNOW");
		return -1;
	}

	/**
	 * Same flow as queryFavorite without the type parameter; startIndex 10 and maxResults 5 give
	 * "start-index=10&max-results=5".
	 */
	@Override
	public String queryBookmarks(int startIndex, int maxResults)throws IOException {
		String url = "";
		String params = "";
		String result = "";
		try {
			url = IPTVApplication.getInstance().getEpgServer()+"/EPG/interEpg/user/default/bookmarks"+"?";
			params = "start-index="+startIndex+"&max-results="+maxResults;
			result = HttpRequest.HttpRequest4StringGet(url,params,false);
			LogUtil.s(result);
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, "200");
	    } catch (IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, "IOException");
			throw e;
		}  catch (Exception e) {
			// 判断token失效
			if(e instanceof IPTVException && ((IPTVException)e).getHttpcode() == 401){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, String.valueOf(((IPTVException)e).getHttpcode())+"401");
			    result = "401";
			}else if(e instanceof IPTVException){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, String.valueOf(((IPTVException)e).getHttpcode()));
				result = String.valueOf(((IPTVException)e).getHttpcode());
			}else{
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, e.getMessage());
				result = "-1";
			}
			
		}
		return result;
	}

	/**
	 * Same flow as queryBookmarks, sent to the seriesbookmarks path instead.
	 */
	@Override
	public String querySeriesBookmarks(int startIndex, int maxResults)throws IOException {
		String url = "";
		String params = "";
		String result = "";
		try {
			url = IPTVApplication.getInstance().getEpgServer()+"/EPG/interEpg/user/default/seriesbookmarks"+"?";
			params = "start-index="+startIndex+"&max-results="+maxResults;
			result = HttpRequest.HttpRequest4StringGet(url,params,false);
			LogUtil.s(result);
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, "200");
	    } catch (IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, "IOException");
			throw e;
		}  catch (Exception e) {
			// 判断token失效
			if(e instanceof IPTVException && ((IPTVException)e).getHttpcode() == 401){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, String.valueOf(((IPTVException)e).getHttpcode())+"401");
			    result = "401";
			}else if(e instanceof IPTVException){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, String.valueOf(((IPTVException)e).getHttpcode()));
				result = String.valueOf(((IPTVException)e).getHttpcode());
			}else{
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, e.getMessage());
				result = "-1";
			}
			
		}
		return result;
	}

	/**
	 * Posts cid, breakpoint and an optional supercid to the bookmarks path; its return codes
	 * follow the same rules as addFavorite.
	 */
	@Override
	public int addBookmark(String contentCode, int breakPoint, String superCid)
			throws IOException {
		String url = "";
		JSONObject post = new JSONObject();
		try {
			post.put("cid", contentCode);
			// The breakpoint is sent as text, so 125 becomes "125".
			post.put("breakpoint", String.valueOf(breakPoint));
			// supercid is left out when it is null or empty, so the key is absent rather than
			// blank.
			if (superCid != null && superCid.length() > 0) {
				post.put("supercid", superCid);
			}
			url = IPTVApplication.getInstance().getEpgServer()+"/EPG/interEpg/user/default/bookmarks"+"?";
			String result = HttpRequest.HttpRequest4StringPost(url,post.toString(),false);
			LogUtil.s(result);
		}catch (IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), "IOException");
			throw e;
		}  catch (Exception e) {
			// 判断token失效
			if(e instanceof IPTVException && ((IPTVException)e).getHttpcode() == 401){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), String.valueOf(((IPTVException)e).getHttpcode())+"401");
			    return 401;
			}
			if(e instanceof IPTVException && ((IPTVException)e).getHttpcode() == 201){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), "201");
			    return 0;
			}
			if(e instanceof IPTVException){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), String.valueOf(((IPTVException)e).getHttpcode()));
				return ((IPTVException)e).getHttpcode();
			}else{
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), e.getMessage());
				return -1;
			}
		}
		// 未收到201，视为失败
		SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", "IPTVException.EXCEPTIONID_UNKNOW");
		return -1;
	}

	/**
	 * A series bookmark carries no breakpoint; only cid and supercid are posted, to the
	 * seriesbookmarks path.
	 */
	@Override
	public int addSeriesBookmark(String contentCode, String superCid)
			throws IOException {
		String url = "";
		JSONObject post = new JSONObject();
		try {
			post.put("cid", contentCode);
			// Unlike addBookmark, supercid is put without a check; in org.json a null value
			// removes the key, and an empty string is sent as "".
			post.put("supercid", superCid);
			url = IPTVApplication.getInstance().getEpgServer()+"/EPG/interEpg/user/default/seriesbookmarks"+"?";
			String result = HttpRequest.HttpRequest4StringPost(url,post.toString(),false);
			LogUtil.s(result);
		}catch (IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), "IOException");
			throw e;
		}  catch (Exception e) {
			// 判断token失效
			if(e instanceof IPTVException && ((IPTVException)e).getHttpcode() == 401){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), String.valueOf(((IPTVException)e).getHttpcode())+"401");
			    return 401;
			}
			if(e instanceof IPTVException && ((IPTVException)e).getHttpcode() == 201){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), "201");
			    return 0;
			}
			if(e instanceof IPTVException){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), String.valueOf(((IPTVException)e).getHttpcode()));
				return ((IPTVException)e).getHttpcode();
			}else{
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), e.getMessage());
				return -1;
			}
		}
		// 未收到201，视为失败
		SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", "IPTVException.EXCEPTIONID_UNKNOW");
		return -1;
	}

	/**
	 * Deletes one bookmark through a userId,contentCode path and adds an Action=DELETE query to
	 * the DELETE call; it returns 0 only for 201.
	 */
	@Override
	public int removeBookmark(String userId,String contentCode)throws IOException {
		String url = "";
		try {
			// userId "u1" and contentCode "c9" give
			// ".../EPG/interEpg/bookmark/u1,c9/entry?Action=DELETE".
			url = IPTVApplication.getInstance().getEpgServer()+"/EPG/interEpg/bookmark"+"/"+userId+","+contentCode+"/entry?Action=DELETE";
			String result = HttpRequest.HttpRequest4StringDelete(url,"",false);
			LogUtil.s(result);
		} catch (IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", "IOException");
			throw e;
		} catch (Exception e) {
			// 判断token失效
			if(e instanceof IPTVException && ((IPTVException)e).getHttpcode() == 401){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", String.valueOf(((IPTVException)e).getHttpcode())+"401");
			    return 401;
			}
			if(e instanceof IPTVException && ((IPTVException)e).getHttpcode() == 201){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", "201");
			    return 0;
			}
			if(e instanceof IPTVException){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", String.valueOf(((IPTVException)e).getHttpcode()));
				return ((IPTVException)e).getHttpcode();
			}else{
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", e.getMessage());
				return -1;
			}
		}
		// 未收到201，视为失败
		SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", "IPTVException.EXCEPTIONID_UNKNOW");
		return -1;
	}

	/**
	 * Posts an authorization request and returns the raw body or a code string, following the same
	 * rules as queryFavorite.
	 */
	@Override
	public String contentAuthorize(String contentCode, String tradeId,
			String superCid, String playType, String contentType,String businessType)throws IOException {
		JSONObject post = new JSONObject();
		String url = "";
		String result = "";
		try {
			post.put("cid", contentCode);
			// contentCode is sent as cid and tradeId as tid.
			post.put("tid", tradeId);
			// supercid is sent only when it is non-empty, as in addBookmark.
			if (superCid != null && superCid.length() > 0) {
				post.put("supercid", superCid);
			}
			post.put("playType", playType);
			post.put("contentType", contentType);
			post.put("businessType", businessType);
			url = IPTVApplication.getInstance().getEpgServer()+"/EPG/interEpg/user/default/authorize"+"?";
			result = HttpRequest.HttpRequest4StringPost(url,post.toString(),false);
			LogUtil.s(result);
		}catch (IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), "IOException");
			throw e;
		}  catch (Exception e) {
			// 判断token失效
			if(e instanceof IPTVException && ((IPTVException)e).getHttpcode() == 401){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), String.valueOf(((IPTVException)e).getHttpcode())+"401");
			    result = "401";
			}else if(e instanceof IPTVException){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), String.valueOf(((IPTVException)e).getHttpcode()));
				result = String.valueOf(((IPTVException)e).getHttpcode());
			}else{
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), e.getMessage());
				result = "-1";
			}
			
		}
		// Nothing here parses the body; the caller receives it unchanged, or "401", a code string,
		// or "-1".
		return result;
	}
	
	/**
	 * @param pId 包id
	 * @param contentCode 内容id
	 * @param contentType 内容类型
	 * @param businessType 业务类型
	 */
	@Override
	public String subscribe(String pId, String contentCode,String superCid,
			String orderId, String playType, String contentType, String continueType,
			String orderMode,String orderPrice,String subscriptionStartTime,String subscriptionEndTime,String businessType) throws IOException {
		// The body is built inside the try, so a failing put lands in the generic catch, returns
		// "-1", and is logged with an empty url.
		String url = "";
		JSONObject post = new JSONObject();
		String response = "";
		try {
			post.put("cid", contentCode);
			post.put("pid", pId);
			if (superCid != null && superCid.length() > 0) {
				post.put("supercid", superCid);
			}
			// Field names differ from the parameters: pId is sent as pid, orderId as sid, and the
			// subscription times as serStarttime and serEndtime.
			post.put("sid", orderId);
			post.put("playType", playType);
			post.put("contentType", contentType);	
			post.put("continueType", continueType);
			post.put("orderMode", orderMode);	
			post.put("orderPrice", orderPrice);		
			post.put("serStarttime", subscriptionStartTime);	
			post.put("serEndtime", subscriptionEndTime);	
			post.put("businessType", businessType);		
			url = IPTVApplication.getInstance().getEpgServer()+"/EPG/interEpg/user/default/subscribe"+"?";
			// The body is returned unparsed; on failure the method returns "401", the HTTP code or
			// "-1", like the other string methods.
			response = HttpRequest.HttpRequest4StringPost(url,post.toString(),false);
			LogUtil.s(response);
		}catch (IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), "IOException");
			throw e;
		}  catch (Exception e) {
			// 判断token失效
			if(e instanceof IPTVException && ((IPTVException)e).getHttpcode() == 401){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), String.valueOf(((IPTVException)e).getHttpcode())+"401");
			    response = "401";
			}else if(e instanceof IPTVException){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), String.valueOf(((IPTVException)e).getHttpcode()));
				response = String.valueOf(((IPTVException)e).getHttpcode());
			}else{
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), e.getMessage());
				response = "-1";
			}			
		}
		return response;
	}

	/**
	 * @param pId 包id
	 * @param contentCode 内容id
	 * @param contentType 内容类型 
	 * @param businessType 业务类型  
	 */
	@Override
	public String cancelSubscribe(String pId, String contentCode,String orderId,String contentType,String continueType,
			String subStartTime,String subEndTime,String businessType) throws IOException {
		// Same shape as subscribe, but without supercid, playType, orderMode and orderPrice.
		JSONObject post = new JSONObject();
		String url = "";
		String response = "";
		try {
			post.put("cid", contentCode);
			post.put("pid", pId);
			post.put("sid", orderId);	
			post.put("contentType", contentType);	
			post.put("continueType", continueType);	
			post.put("serStarttime", subStartTime);	
			post.put("serEndtime", subEndTime);	
			post.put("businessType", businessType);		
			// Posted to the cancelsubscribe path; the caller gets the body or one of the code
			// strings.
			url = IPTVApplication.getInstance().getEpgServer()+"/EPG/interEpg/user/default/cancelsubscribe"+"?";
			response = HttpRequest.HttpRequest4StringPost(url,post.toString(),false);
			LogUtil.s(response);
		}catch (IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), "IOException");
			throw e;
		}  catch (Exception e) {
			// 判断token失效
			if(e instanceof IPTVException && ((IPTVException)e).getHttpcode() == 401){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), String.valueOf(((IPTVException)e).getHttpcode())+"401");
			    response = "401";
			}else if(e instanceof IPTVException){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), String.valueOf(((IPTVException)e).getHttpcode()));
				response = String.valueOf(((IPTVException)e).getHttpcode());
			}else{
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, post.toString(), e.getMessage());
				response = "-1";
			}			
		}
		return response;
	}

	/**
	 * Lists ordered contents with a GET and returns the body or the code strings as queryFavorite
	 * does.
	 */
	@Override
	public String querySubscribedContent(String type, String order,String productType, int startIndex, int maxResults) throws IOException {
		String url = "";
		String params = "";
		String result = "";
		try {
			url = IPTVApplication.getInstance().getEpgServer()+"/EPG/interEpg/feeds/ordered/contents"+"?";
			// type "VOD", order "desc", productType "P", 0 and 20 give
			// "type=VOD&order=desc&product_type=P&start-index=0&max-results=20"; a null value is
			// joined in as the text "null".
			params = "type="+type+"&order="+order+"&product_type="+productType+"&start-index="+startIndex+"&max-results="+maxResults;
			result = HttpRequest.HttpRequest4StringGet(url,params,false);
			LogUtil.s(result);
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, "200");
	    } catch (IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, "IOException");
			throw e;
		}  catch (Exception e) {
			// 判断token失效
			if(e instanceof IPTVException && ((IPTVException)e).getHttpcode() == 401){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, String.valueOf(((IPTVException)e).getHttpcode())+"401");
			    result = "401";
			}else if(e instanceof IPTVException){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, String.valueOf(((IPTVException)e).getHttpcode()));
				result = String.valueOf(((IPTVException)e).getHttpcode());
			}else{
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, e.getMessage());
				result = "-1";
			}
		}
		return result;
	}

	/**
	 * Posts parallel lists of program codes and content types to the Transform page and returns
	 * the body or a code string.
	 */
	@Override
	public String codeTransform(List<String> programCodes,
			List<String> contentTypes) throws IOException {
		String url = "";
		JSONObject params = new JSONObject();
		// Both lists must be non-null and the same length, or "400" is returned at once with no
		// request and no log entry; two empty lists pass and send Count "0".
		if (programCodes == null || contentTypes == null || (programCodes.size() != contentTypes.size())) {
			return "400";
		}
		try {
			url = IPTVApplication.getInstance().getEpgServer()+"/EPG/jsp/Transform.jsp"+"?";
			// Count is the list size as text, so three pairs give "3".
			params.put("Count", String.valueOf(programCodes.size()));
			JSONArray transformList = new JSONArray();
			JSONObject tempObj = null;
			// Pairs are matched by index, so programCodes ["a","b"] with contentTypes ["VOD","TV"]
			// yield
			// [{"ContentCode":"a","ContentType":"VOD"},{"ContentCode":"b","ContentType":"TV"}].
			for (int i = 0; i < programCodes.size(); i++) {
				tempObj = new JSONObject();
				tempObj.put("ContentCode", programCodes.get(i));
				tempObj.put("ContentType", contentTypes.get(i));
				transformList.put(tempObj);
			}
			params.put("TransformList", transformList);
			String result = HttpRequest.HttpRequest4StringPost(url,params.toString(),false);
			LogUtil.s(result);
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params.toString(), "200");
			// Success returns from here, and each catch branch returns its own value, so no
			// statement follows the try.
			return result;
	    } catch (IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params.toString(), "IOException");
			throw e;
		}  catch (Exception e) {
			// 判断token失效
			if(e instanceof IPTVException && ((IPTVException)e).getHttpcode() == 401){
				// Logging params.toString() here records whatever part of the body was built
				// before the failure.
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params.toString(), String.valueOf(((IPTVException)e).getHttpcode())+"401");
				return "401";
			}else if(e instanceof IPTVException){
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params.toString(), String.valueOf(((IPTVException)e).getHttpcode()));
				return String.valueOf(((IPTVException)e).getHttpcode());
			}else{
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params.toString(), e.getMessage());
				return "-1";
			}
		}
		
	}

}
