/*
 * Wraps user-side EPG endpoints for favourites, bookmarks, series bookmarks, content
 * authorization, subscription and code transform as blocking calls. Each builds a URL from the
 * application's EPG server address and sends it through the static HttpRequest GET, POST or DELETE
 * helpers: queries pass a query string, writes pass a JSON body built with org.json. Every failure
 * is logged through the SDK system API with the user id, URL and params or body. An IOException is
 * rethrown, an IPTVException with HTTP code 401 becomes a fresh 401 exception, other
 * IPTVExceptions are rethrown, and anything else becomes an IPTVException with codes -1 and 0.
 */
package com.evlevio.iptv.sdk.impl;

import com.evlevio.iptv.entity.IPTVException;
import com.evlevio.iptv.sdk.IPTVApplication;
import com.evlevio.iptv.sdk.IUserAPI;
import com.evlevio.iptv.sdk.SDKManager;
import com.evlevio.iptv.utils.HttpRequest;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields; each call reads the EPG server and user id afresh from the IPTVApplication
 * singleton, so a change of server or user takes effect on the next call.
 */
public class UserApiImpl implements IUserAPI {
	@Override
	public String queryFavorite(String type, int startIndex, int pageSize)
			throws IPTVException, IOException {
		// Starting url and params as empty strings lets the catch blocks log something even when
		// the failure happens before they are built, for example if reading the EPG server address
		// throws.
		String url = "";
		String params = "";
		try {
			url = IPTVApplication.getInstance().getEpgServer() + "/EPG/interEpg/user/default/bookmarks" + "?";
			// With type "1", startIndex 0 and pageSize 20 this gives
			// "type=1&start-index=0&max-results=20"; values are concatenated as they are, so a
			// null type appears as the text "null". The request goes to the bookmarks path with
			// the type as an extra filter.
			params = "type=" + type + "&start-index=" + startIndex + "&max-results=" + pageSize;
			String result = HttpRequest.HttpRequest4StringGet(url, params, false);
			// The success entry is written only after the GET returns, so a response the helper
			// turns into an exception never produces a 200 entry.
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, "200");
			return result;
		} catch(IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, "IOException");
			throw e;
		} catch (Exception e) {
			// A 401 is not rethrown as is; a new IPTVException carrying 401 in both code positions
			// is thrown, so callers can test for it the same way whatever detail the helper
			// attached.
			if(e instanceof IPTVException && ((IPTVException) e).getHttpcode() == 401) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, ((IPTVException) e).getHttpcode()+"401");
				throw new IPTVException(401, 401, "未鉴权");
			} else if(e instanceof IPTVException) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, ((IPTVException) e).getHttpcode()+"");
				throw (IPTVException)e;
			} else {
				// Anything else, such as a runtime exception from JSON or string handling, is
				// logged with its message and surfaced as an IPTVException with codes -1 and 0, so
				// callers see one of the two declared exception types.
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, e.getMessage());
				throw new IPTVException(-1, 0, "未知错误");
			}
		}
	}

	@Override
	public boolean addFavorite(String cid, String type) throws IPTVException,
			IOException {
		// The body object is created before the try so the catch blocks can log whatever fields
		// were put before a failure.
		JSONObject obj = new JSONObject();
		String url = "";
		try {
			obj.put("cid", cid);
			// Appending "" turns a null type into the text "null" rather than dropping the key,
			// whereas a null cid is left out because org.json's put removes a key given a null
			// value.
			obj.put("type", type+"");
			url = IPTVApplication.getInstance().getEpgServer() + "/EPG/interEpg/user/default/favorites" + "?";
			// The response text is ignored; the boolean result depends only on whether and how the
			// helper throws.
			HttpRequest.HttpRequest4StringPost(url, obj.toString(), false);
		} catch(IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), "IOException");
			throw e;
		} catch (Exception e) {
			if(e instanceof IPTVException && ((IPTVException) e).getHttpcode() == 401) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), ((IPTVException) e).getHttpcode()+"401");
				throw new IPTVException(401, 401, "未鉴权");
			} else if(e instanceof IPTVException && ((IPTVException) e).getHttpcode() == 201) {
				// the request helper reports a 201 Created response as an exception; it means success
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), "201");
				return true;
			} else if(e instanceof IPTVException) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), ((IPTVException) e).getHttpcode()+"");
				throw (IPTVException)e;
			} else {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), e.getMessage());
				throw new IPTVException(-1, 0, "未知错误");
			}
		}
		// Reached when the POST returns without throwing: a fixed marker is logged with empty
		// params and the method reports false, so true comes only from the 201 branch above.
		SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", "IPTVException.EXCEPTIONID_UNKNOW");
		return false;
	}

	@Override
	public boolean removeFavorite(String uid, String cid, String type)
			throws IPTVException, IOException {
		String url = "";
		try {
			// With uid "u1", cid "c9" and type "2" the path ends in
			// "/EPG/interEpg/favorite/u1,c9,2/entry"; the three identifiers are joined by commas
			// into one path segment without encoding.
			url = IPTVApplication.getInstance().getEpgServer() + "/EPG/interEpg/favorite" + "/" + uid + "," + cid + "," + type + "/entry";
			// The DELETE carries an empty body and its response text is discarded.
			HttpRequest.HttpRequest4StringDelete(url, "", false);
		} catch(IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", "IOException");
			throw e;
		} catch (Exception e) {
			if(e instanceof IPTVException && ((IPTVException) e).getHttpcode() == 401) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", ((IPTVException) e).getHttpcode()+"401");
				throw new IPTVException(401, 401, "未鉴权");
			} else if(e instanceof IPTVException && ((IPTVException) e).getHttpcode() == 201) {
				// As in the add methods, a 201 surfaced by the helper as an IPTVException is the
				// only path that returns true.
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", "201");
				return true;
			} else if(e instanceof IPTVException) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", ((IPTVException) e).getHttpcode()+"");
				throw (IPTVException)e;
			} else {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", e.getMessage());
				throw new IPTVException(-1, 0, "未知错误");
			}
		}
		// A DELETE that returns normally ends here and yields false after logging the fixed
		// marker.
		SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", "IPTVException.EXCEPTIONID_UNKNOW");
		return false;
	}

	@Override
	public String queryBookmarks(int startIndex, int pageSize)
			throws IPTVException, IOException {
		String url = "";
		String params = "";
		try {
			url = IPTVApplication.getInstance().getEpgServer() + "/EPG/interEpg/user/default/bookmarks" + "?";
			// No type filter is sent: startIndex 10 and pageSize 5 give
			// "start-index=10&max-results=5".
			params = "start-index=" + startIndex + "&max-results=" + pageSize;
			String result = HttpRequest.HttpRequest4StringGet(url, params, false);
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, "200");
			return result;
		} catch (IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, "IOException");
			throw e;
		} catch (Exception e) {
			if(e instanceof IPTVException && ((IPTVException) e).getHttpcode() == 401) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, ((IPTVException) e).getHttpcode()+"401");
				throw new IPTVException(401, 401, "未鉴权");
			} else if(e instanceof IPTVException) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, ((IPTVException) e).getHttpcode()+"");
				throw (IPTVException)e;
			} else {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, e.getMessage());
				throw new IPTVException(-1, 0, "未知错误");
			}
		}
	}

	@Override
	public String querySeriesBookmarks(int startIndex, int pageSize)
			throws IPTVException, IOException {
		String url = "";
		String params = "";
		try {
			// Same paging scheme as queryBookmarks against the seriesbookmarks path; the returned
			// string is the raw response for the caller to parse.
			url = IPTVApplication.getInstance().getEpgServer() + "/EPG/interEpg/user/default/seriesbookmarks" + "?";
			params = "start-index=" + startIndex + "&max-results=" + pageSize;
			String result = HttpRequest.HttpRequest4StringGet(url, params, false);
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, "200");
			return result;
		} catch (IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, "IOException");
			throw e;
		} catch (Exception e) {
			if(e instanceof IPTVException && ((IPTVException) e).getHttpcode() == 401) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, ((IPTVException) e).getHttpcode()+"401");
				throw new IPTVException(401, 401, "未鉴权");
			} else if(e instanceof IPTVException) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, ((IPTVException) e).getHttpcode()+"");
				throw (IPTVException)e;
			} else {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, e.getMessage());
				throw new IPTVException(-1, 0, "未知错误");
			}
		}
	}

	@Override
	public boolean addBookmark(String cid, int brakpoint, String supercid)
			throws IPTVException, IOException {
		JSONObject obj = new JSONObject();
		String url = "";
		try {
			obj.put("cid", cid);
			// The breakpoint int is sent as a string, so 125 becomes "125" in the body.
			obj.put("breakpoint", brakpoint+"");
			// supercid is included only when non-null and non-empty; given "" the body carries
			// just cid and breakpoint.
			if(supercid != null && supercid.length() > 0) {
				obj.put("supercid", supercid);
			}
			// Posts to the same bookmarks path that queryBookmarks reads with GET.
			url = IPTVApplication.getInstance().getEpgServer() + "/EPG/interEpg/user/default/bookmarks" + "?";
			HttpRequest.HttpRequest4StringPost(url, obj.toString(), false);
		} catch(IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), "IOException");
			throw e;
		} catch (Exception e) {
			if(e instanceof IPTVException && ((IPTVException) e).getHttpcode() == 401) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), ((IPTVException) e).getHttpcode()+"401");
				throw new IPTVException(401, 401, "未鉴权");
			} else if(e instanceof IPTVException && ((IPTVException) e).getHttpcode() == 201) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), "201");
				return true;
			} else if(e instanceof IPTVException) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), ((IPTVException) e).getHttpcode()+"");
				throw (IPTVException)e;
			} else {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), e.getMessage());
				throw new IPTVException(-1, 0, "未知错误");
			}
		}
		// A normal return from the POST logs the marker with empty params and reports false.
		SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", "IPTVException.EXCEPTIONID_UNKNOW");
		return false;
	}

	@Override
	public boolean addSeriesBookmark(String cid, String supercid)
			throws IPTVException, IOException {
		JSONObject obj = new JSONObject();
		String url = "";
		try {
			obj.put("cid", cid);
			// Unlike addBookmark, supercid is always put: a null value leaves the key out under
			// org.json rules, while an empty string is sent as is.
			obj.put("supercid", supercid);
			url = IPTVApplication.getInstance().getEpgServer() + "/EPG/interEpg/user/default/seriesbookmarks" + "?";
			HttpRequest.HttpRequest4StringPost(url, obj.toString(), false);
		} catch(IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), "IOException");
			throw e;
		} catch (Exception e) {
			if(e instanceof IPTVException && ((IPTVException) e).getHttpcode() == 401) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), ((IPTVException) e).getHttpcode()+"401");
				throw new IPTVException(401, 401, "未鉴权");
			} else if(e instanceof IPTVException && ((IPTVException) e).getHttpcode() == 201) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), "201");
				return true;
			} else if(e instanceof IPTVException) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), ((IPTVException) e).getHttpcode()+"");
				throw (IPTVException)e;
			} else {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), e.getMessage());
				throw new IPTVException(-1, 0, "未知错误");
			}
		}
		SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", "IPTVException.EXCEPTIONID_UNKNOW");
		return false;
	}

	@Override
	public boolean removeBookmark(String uid, String cid)
			throws IPTVException, IOException {
		String url = "";
		try {
			// uid and cid are joined by a comma and the path also carries the query Action=DELETE
			// while the request goes through the DELETE helper; with uid "u1" and cid "c9" it ends
			// in "/bookmark/u1,c9/entry?Action=DELETE".
			url = IPTVApplication.getInstance().getEpgServer() + "/EPG/interEpg/bookmark" + "/" + uid + "," + cid + "/entry?Action=DELETE";
			HttpRequest.HttpRequest4StringDelete(url, "", false);
		} catch(IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", "IOException");
			throw e;
		} catch (Exception e) {
			if(e instanceof IPTVException && ((IPTVException) e).getHttpcode() == 401) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", ((IPTVException) e).getHttpcode()+"401");
				throw new IPTVException(401, 401, "未鉴权");
			} else if(e instanceof IPTVException && ((IPTVException) e).getHttpcode() == 201) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", "201");
				return true;
			} else if(e instanceof IPTVException) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", ((IPTVException) e).getHttpcode()+"");
				throw (IPTVException)e;
			} else {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", e.getMessage());
				throw new IPTVException(-1, 0, "未知错误");
			}
		}
		SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, "", "IPTVException.EXCEPTIONID_UNKNOW");
		return false;
	}

	@Override
	public String contentAuthorize(String cid, String tid, String supercid,
			String playType, String contentType, String businessType)
			throws IPTVException, IOException {
		JSONObject obj = new JSONObject();
		String url = "";
		try {
			obj.put("cid", cid);
			obj.put("tid", tid);
			// Same optional supercid rule as addBookmark: omitted when null or empty.
			if(supercid != null && supercid.length() > 0) {
				obj.put("supercid", supercid);
			}
			obj.put("playType", playType);
			obj.put("contentType", contentType);
			obj.put("businessType", businessType);
			url = IPTVApplication.getInstance().getEpgServer() + "/EPG/interEpg/user/default/authorize" + "?";
			// The raw response string is returned directly; unlike the GET queries no success
			// entry is logged, so only failures reach the log.
			String result = HttpRequest.HttpRequest4StringPost(url, obj.toString(), false);
			return result;
		} catch(IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), "IOException");
			throw e;
		} catch (Exception e) {
			if(e instanceof IPTVException && ((IPTVException) e).getHttpcode() == 401) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), ((IPTVException) e).getHttpcode()+"401");
				throw new IPTVException(401, 401, "未鉴权");
			} else if(e instanceof IPTVException) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), ((IPTVException) e).getHttpcode()+"");
				throw (IPTVException)e;
			} else {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), e.getMessage());
				throw new IPTVException(-1, 0, "未知错误");
			}
		}
	}

	@Override
	public String subscribe(String pid, String cid, String supercid,
			String sid, String playType, String contentType,
			String continueType, String orderMode, String orderPrice,
			String serStarttime, String serEndtime, String businessType)
			throws IPTVException, IOException {
		String url = "";
		JSONObject obj = new JSONObject();
		try {
			obj.put("cid", cid);
			obj.put("pid", pid);
			// Only supercid is optional; every other argument is put as given, and a null one is
			// left out of the body by org.json.
			if(supercid != null && supercid.length() > 0) {
				obj.put("supercid", supercid);
			}
			obj.put("sid", sid);
			obj.put("playType", playType);
			obj.put("contentType", contentType);
			obj.put("continueType", continueType);
			obj.put("orderMode", orderMode);
			obj.put("orderPrice", orderPrice);
			obj.put("serStarttime", serStarttime);
			obj.put("serEndtime", serEndtime);
			obj.put("businessType", businessType);
			
			url = IPTVApplication.getInstance().getEpgServer() + "/EPG/interEpg/user/default/subscribe" + "?";
			// Returns the server's reply unparsed and, like contentAuthorize, logs only on
			// failure.
			String result = HttpRequest.HttpRequest4StringPost(url, obj.toString(), false);
			return result;
		} catch(IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), "IOException");
			throw e;
		} catch (Exception e) {
			if(e instanceof IPTVException && ((IPTVException) e).getHttpcode() == 401) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), ((IPTVException) e).getHttpcode()+"401");
				throw new IPTVException(401, 401, "未鉴权");
			} else if(e instanceof IPTVException) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), ((IPTVException) e).getHttpcode()+"");
				throw (IPTVException)e;
			} else {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), e.getMessage());
				throw new IPTVException(-1, 0, "未知错误");
			}
		}
	}

	@Override
	public String cancelSubscribe(String pid, String cid, String sid,
			String contentType, String continueType, String serStarttime,
			String serEndtime, String businessType) throws IPTVException,
			IOException {
		JSONObject obj = new JSONObject();
		String url = "";
		try {
			// Carries no supercid, playType, orderMode or orderPrice; every argument is put
			// directly, so a null drops its key.
			obj.put("cid", cid);
			obj.put("pid", pid);
			obj.put("sid", sid);
			obj.put("contentType", contentType);
			obj.put("continueType", continueType);
			obj.put("serStarttime", serStarttime);
			obj.put("serEndtime", serEndtime);
			obj.put("businessType", businessType);
			url = IPTVApplication.getInstance().getEpgServer() + "/EPG/interEpg/user/default/cancelsubscribe" + "?";
			// The caller must inspect the returned text itself, since nothing else signals whether
			// the cancellation took effect.
			String result = HttpRequest.HttpRequest4StringPost(url, obj.toString(), false);
			return result;
		} catch(IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), "IOException");
			throw e;
		} catch (Exception e) {
			if(e instanceof IPTVException && ((IPTVException) e).getHttpcode() == 401) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), ((IPTVException) e).getHttpcode()+"401");
				throw new IPTVException(401, 401, "未鉴权");
			} else if(e instanceof IPTVException) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), ((IPTVException) e).getHttpcode()+"");
				throw (IPTVException)e;
			} else {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, obj.toString(), e.getMessage());
				throw new IPTVException(-1, 0, "未知错误");
			}
		}
	}

	@Override
	public String querySubscribedContent(String type, String order,
			String productType, int startIndex, int pageSize)
			throws IPTVException, IOException {
		String url = "";
		String params = "";
		try {
			url = IPTVApplication.getInstance().getEpgServer() + "/EPG/interEpg/feeds/ordered/contents" + "?";
			// All five values are appended without encoding in a fixed order; type "1", order "0",
			// productType "2", startIndex 0 and pageSize 10 give
			// "type=1&order=0&product_type=2&start-index=0&max-results=10".
			params = "type=" + type + "&order=" + order + "&product_type=" + productType + "&start-index=" + startIndex + "&max-results=" + pageSize;
			String result = HttpRequest.HttpRequest4StringGet(url, params, false);
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, "200");
			return result;
		} catch (IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, "IOException");
			throw e;
		} catch (Exception e) {
			if(e instanceof IPTVException && ((IPTVException) e).getHttpcode() == 401) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, ((IPTVException) e).getHttpcode()+"401");
				throw new IPTVException(401, 401, "未鉴权");
			} else if(e instanceof IPTVException) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, ((IPTVException) e).getHttpcode()+"");
				throw (IPTVException)e;
			} else {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, params, e.getMessage());
				throw new IPTVException(-1, 0, "未知错误");
			}
		}
	}

	@Override
	public String codeTransform(List<String> contentCode,
			List<String> contentType) throws IPTVException, IOException {
		String url = "";
		JSONObject paramObj = new JSONObject();
		try {
			// The lists are paired by index, so both must be non-null and equal in length;
			// otherwise an IPTVException with codes -6 and 400 is thrown inside the try, reaches
			// the general handler, is logged with the url still empty and the body "{}", and is
			// rethrown unchanged because neither code is 401.
			if(contentCode == null || contentType == null || contentCode.size() != contentType.size()) {
				throw new IPTVException(-6, 400, "参数错误");
			}
			url = IPTVApplication.getInstance().getEpgServer() + "/EPG/jsp/Transform.jsp" + "?";
			// Count is sent as a string holding the list size; two empty lists pass the check and
			// send Count "0" with an empty TransformList.
			paramObj.put("Count", contentCode.size()+"");
			JSONArray array = new JSONArray();
			// For codes ["a","b"] and types ["x","y"] the list becomes
			// [{"ContentCode":"a","ContentType":"x"},{"ContentCode":"b","ContentType":"y"}].
			for(int i=0; i<contentCode.size(); i++) {
				JSONObject obj = new JSONObject();
				obj.put("ContentCode", contentCode.get(i));
				obj.put("ContentType", contentType.get(i));
				array.put(obj);
			}
			paramObj.put("TransformList", array);
			String result = HttpRequest.HttpRequest4StringPost(url, paramObj.toString(), false);
			// This is the only POST method here that logs a success entry with status 200, and it
			// records the full request body.
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, paramObj.toString(), "200");
			return result;
		} catch (IOException e) {
			SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, paramObj.toString(), "IOException");
			throw e;
		} catch (Exception e) {
			if(e instanceof IPTVException && ((IPTVException) e).getHttpcode() == 401) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, paramObj.toString(), ((IPTVException) e).getHttpcode()+"401");
				throw new IPTVException(401, 401, "未鉴权");
			} else if(e instanceof IPTVException) {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, paramObj.toString(), ((IPTVException) e).getHttpcode()+"");
				throw (IPTVException)e;
			} else {
				SDKManager.getInstance().getSystemApi().log(IPTVApplication.getInstance().getUserId(), url, paramObj.toString(), e.getMessage());
				throw new IPTVException(-1, 0, "未知错误");
			}
		}
	}

}
