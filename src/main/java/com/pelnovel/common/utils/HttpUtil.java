/*
 * Wraps one shared AsyncHttpClient in static GET and POST helpers that log the request URL and
 * pass the response to the caller's handler. The client is configured once in the static
 * initializer, and any header added through addHeader stays on that shared client for every later
 * request until removeHeader drops it.
 */
package com.pelnovel.common.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpUtil {

	private static AsyncHttpClient client = new AsyncHttpClient();

	static{

		// The timeout is in milliseconds, so requests get 20 seconds, and no more than 5
		// connections run at once across all callers.
		client.setTimeout(20000);
		client.setMaxConnections(5);
		client.setLoggingEnabled(false);

	}

	public static void addHeader(String header,String value){
		client.addHeader(header, value);
	}
	public static void removeHeader(String header){
		client.removeHeader(header);
	}

	public static void get(String urlString, RequestParams params,
						   AsyncHttpResponseHandler res) {
		// The URL and params are joined only for the log line; the client builds the real query
		// string from params itself.
		Log.d("HttpUtil", "Get-URL = " + urlString + "?" + params);
		client.get(urlString, params, res);

	}

	public static void get(String urlString, AsyncHttpResponseHandler res) {
		Log.d("HttpUtil", "Get-URL = " + urlString);
		client.get(urlString, res);
	}

	public static void get(String urlString, RequestParams params,
						   JsonHttpResponseHandler res) {
		Log.d("HttpUtil", "Get-URL = " + urlString + "?" + params);
		client.get(urlString, params, res);
	}

	public static void get(String urlString, BinaryHttpResponseHandler res) {
		Log.d("HttpUtil", "Get-URL = " + urlString);
		client.get(urlString, res);
	}

	public static void post(String url, AsyncHttpResponseHandler res) {
		Log.d("HttpUtil", "Post-URL = " + url);
		client.post(url, res);
	}

	public static void post(String url, RequestParams params,
							AsyncHttpResponseHandler res) {
		Log.d("HttpUtil", "Post-URL = " + url + "?" + params);
		client.post(url, params, res);
	}

	/**
	 * Any change made through the returned client affects every request sent by these helpers.
	 */
	public static AsyncHttpClient getClient() {
		return client;
	}

}
