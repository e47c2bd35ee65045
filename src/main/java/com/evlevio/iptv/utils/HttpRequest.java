/*
 * Sends the SDK's HTTP GET, POST and DELETE calls, multipart uploads and file downloads, and
 * returns response bodies as strings or parsed JSON. The public overloads default both timeouts to
 * 10000 ms and pass through to private Raw methods built on Apache HttpClient, while RawBack,
 * downloadFile and HttpUpload use HttpURLConnection directly. The GET, POST, DELETE and RawBack
 * paths read the session id and access token from the IPTVApplication singleton into Cookie and
 * Authorization headers. With islogin set, they write the JSESSIONID from a 200 response back into
 * that singleton, so a login call must run before any call that needs the session. A non-200
 * status becomes IPTVException(-2, status, ...); IOException and IPTVException reach the caller,
 * and other exceptions are logged and swallowed.
 */
package com.evlevio.iptv.utils;

import com.evlevio.iptv.entity.IPTVException;
import com.evlevio.iptv.sdk.IPTVApplication;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpRequest {
	
	/**
	 * Unsigned GET whose body is parsed as JSON. A body that is not valid JSON, including the
	 * empty string that GetRaw returns after a swallowed error, fails in the generic catch, so the
	 * method returns null instead of throwing.
	 */
	public static JSONObject HttpRequest4Json(String url,String param,boolean islogin) throws IOException,IPTVException{
		JSONObject js;
		try {
			String ret = HttpRequest4StringGet(url,param,10000,10000,islogin,false);
			js = new JSONObject(ret);
		} catch (IOException e) {
			throw e;
		} catch (IPTVException e) {
			throw e;
		}catch (Exception e) {
			LogUtil.e("", "", e);
			js = null;
		}
		
		return js;
	}
	/**
	 * Same as the unsigned form, but needsig is passed on so GetRaw adds timestamp and sig query
	 * parameters.
	 */
	public static JSONObject HttpRequest4Json(String url,String param,boolean islogin,boolean needsig) throws IOException,IPTVException{
		JSONObject js;
		try {
			String ret = HttpRequest4StringGet(url,param,10000,10000,islogin,needsig);
			js = new JSONObject(ret);
		} catch (IOException e) {
			throw e;
		} catch (IPTVException e) {
			throw e;
		}catch (Exception e) {
			LogUtil.e("", "", e);
			js = null;
		}
		
		return js;
	}

	/**
	 * POST variant: postJs is sent as the JSON request body, and an unparseable response yields
	 * null exactly as in the GET forms.
	 */
	public static JSONObject HttpRequestPost4Json(String url,String postJs,boolean islogin) throws IOException,IPTVException{
		
		JSONObject js;
		try {
			String ret = HttpRequest4StringPost(url,postJs,10000,10000,islogin);
			js = new JSONObject(ret);
		} catch (IOException e) {
			throw e;
		} catch (IPTVException e) {
			throw e;
		}catch (Exception e) {
			LogUtil.e("", "", e);
			js = null;
		}
		
		return js;
	}

	
	/**
	 * Convenience overloads that fix both the connect and read timeouts at 10000 ms and never sign
	 * the request.
	 */
	public static String HttpRequest4StringGet(String url, String param,boolean islogin) throws IOException,IPTVException{
		return HttpRequest4StringGet(url,param, 10000, 10000,islogin,false);
	}
	
	public static String HttpRequest4StringPost(String url, String postStr,boolean islogin) throws IOException,IPTVException{
		return HttpRequest4StringPost(url,postStr, 10000, 10000,islogin);
	}
	
	public static String HttpRequest4StringDelete(String url, String postStr,boolean islogin) throws IOException,IPTVException{
		return HttpRequest4StringDelete(url,postStr, 10000, 10000,islogin);
	}
	
	/**
	 * The timeouts are in milliseconds and are passed unchanged into the HttpClient connection and
	 * socket timeout parameters.
	 */
	public static String HttpRequest4StringGet(String url, String param, int CONNENCTTIMEOUT, int READTIMEOUT, boolean islogin,boolean needsig) throws IOException,IPTVException{
		return HttpRequest4StringGetRaw(url,param,CONNENCTTIMEOUT,READTIMEOUT,islogin,needsig);
		
	}
	
	public static String HttpRequest4StringPost(String url, String postStr, int CONNENCTTIMEOUT, int READTIMEOUT, boolean islogin) throws IOException,IPTVException{
		return HttpRequest4StringPostRaw(url,postStr,CONNENCTTIMEOUT,READTIMEOUT,islogin);
		
	}
	
	public static String HttpRequest4StringDelete(String url, String postStr, int CONNENCTTIMEOUT, int READTIMEOUT, boolean islogin) throws IOException,IPTVException{
		return HttpRequest4StringDeleteRaw(url,postStr,CONNENCTTIMEOUT,READTIMEOUT,islogin);
		
	}
	
	/**
	 * An absolute url is used as-is, and a relative one is prefixed with the fixed backend base.
	 * param is appended verbatim before "&Network=", so it must already open the query string:
	 * "/list" with "?id=5" gives ".../list?id=5&Network=...&NetworkType=...".
	 */
	public static String HttpRequest4StringRawBack(String url, String param, int CONNENCTTIMEOUT, int READTIMEOUT, boolean islogin) throws IOException,IPTVException{
		String urlName;
		if(url.contains("http://"))
			urlName = url + param +"&Network="+IPTVApplication.getInstance().getNetworkStatus()+"&NetworkType="+IPTVApplication.getInstance().getNetworkType();
		else
			urlName = "http://backend.example:8082"+url + param +"&Network="+IPTVApplication.getInstance().getNetworkStatus()+"&NetworkType="+IPTVApplication.getInstance().getNetworkType();
		
		String ret = "";
		try {
			URL url1 = new URL(urlName);
			HttpURLConnection http = (HttpURLConnection) url1.openConnection();
			// 设置通用的请求属性
			http.setRequestProperty("accept", "*/*");
			http.setRequestProperty("connection", "Keep-Alive");
			http.setRequestProperty("user-agent",
					"Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
			http.setConnectTimeout(CONNENCTTIMEOUT);
			http.setReadTimeout(READTIMEOUT);
			String session = IPTVApplication.getInstance().getSessionId();
			// Unlike the Raw methods, this cookie carries no "JSESSIONID=" prefix, and the login
			// branch below stores the whole Set-Cookie line as the session id.
			http.setRequestProperty("Cookie",session+";");
			if(IPTVApplication.getInstance().getAccessToken() != null && IPTVApplication.getInstance().getAccessToken().length() > 0){
				http.setRequestProperty("Authorization", IPTVApplication.getInstance().getAccessToken());
			}
	
			http.connect();
			
			int code = http.getResponseCode();
			
			if(code == HttpURLConnection.HTTP_OK){
			// When content sniffing yields null, the declared Content-Type header is used instead.
			String type = HttpURLConnection.guessContentTypeFromStream(http.getInputStream());

			if (type == null) {
				type = http.getContentType();
			}
			String charSet = "utf-8";

			// Takes everything after "charset=", so "text/html; charset=GBK" gives "GBK". A type
			// that begins with "charset=" (index 0) keeps the utf-8 default.
			if (type != null && type.indexOf("charset=") > 0) {
				charSet = type.substring(type.indexOf("charset=") + 8);
			}

			if(islogin){
				Map<String, List<String>> responsemap=http.getHeaderFields();
				Iterator<String> it = responsemap.keySet().iterator();
				List<String> sessions;
				while(it.hasNext()){
					String key = it.next();
					// A null key in this map stands for the status line, hence the null check.
					// Matching is case-insensitive, and only the first value containing JSESSIONID
					// under each Set-Cookie key is kept.
					if (key != null && key.compareToIgnoreCase("Set-Cookie") == 0) {
						sessions = responsemap.get(key);
						for (int i = 0; i < sessions.size(); i++) {
							if (sessions.get(i).contains("JSESSIONID")) {
								IPTVApplication.getInstance().setSessionId(sessions.get(i));
								break;
							}
						}
						
					}
				}
			}

			BufferedReader in = new BufferedReader(
					new InputStreamReader(http.getInputStream(), charSet));
			while (true) {
				String line = in.readLine();
				if (line == null) {
					break;
				} else {
					// Every line is prefixed with "\n", so a non-empty result starts with a
					// newline and "a\r\nb" becomes "\na\nb".
					ret = ret + "\n" + line;
				}
			}
			}else{
				// For a non-200 status the body is never read; only the status code reaches the
				// caller.
				throw new IPTVException(-2, code, "HTTP BAD RESPONSE");
			}

		}catch (IOException e) {
			throw e;
		} catch (IPTVException e) {
			throw e;
		} catch (Exception e) {
			// Any other failure is logged and whatever was read so far is returned, which may be
			// "".
			LogUtil.e("", "", e);
		}

		return ret;

	}

	
	/**
	 * Creates the directory when it is missing, then streams the GET body into path/fileName in
	 * 1024-byte chunks. HttpURLConnection.getInputStream throws for error statuses, so those end
	 * in the catch and return false, as does any other exception.
	 */
	public static Boolean downloadFile(String path,String fileName,String reqUrl) {
		byte[] buffer = new byte[1024];
		try {
			File dir = new File(path);
			if(!dir.exists()){
				new File(path).mkdirs();
			}
		} catch (Exception e) {
			return false;
			
		}
		
		try {
			URL u = new URL(reqUrl);

			HttpURLConnection c = (HttpURLConnection) u.openConnection();
			c.setRequestProperty("accept", "*/*");
			c.setRequestProperty(
					"User-Agent",
					"Mozilla/5.0 (Linux; U; Android 2.3.7; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
			c.setRequestProperty("connection", "Keep-Alive");
			c.setRequestMethod("GET");
			c.setConnectTimeout(5000);
			c.setReadTimeout(10000);
			c.connect();
			File file = new File(path, fileName);
			FileOutputStream fos = new FileOutputStream(file);
			InputStream in = c.getInputStream();
			int lenght;
			lenght = 0;

			System.currentTimeMillis();
			// read returns -1 at end of stream, and the > 0 test stops the loop there.
			while ((lenght = in.read(buffer)) > 0) {
				fos.write(buffer, 0, lenght);

			}
			fos.close();
		} catch (Exception e) {
			LogUtil.e("", "", e);
			return false;
		}

		return true;

	}

	// MD5 over the app key and the URL's query parameters
	private static String getSignature(String urlName){
		String sig = "";
		 try {
			Map<String, String> paramMap = new HashMap<String, String>();
			// The URL must contain exactly one "?". With none, or with more than one, the split
			// does not give two parts and the signature is "".
			String urls[] = urlName.split("\\?");
			if(urls == null || urls.length != 2)
				return "";
			String params[] = urls[1].split("&");
			if(params == null)
				return "";
			for(int i=0;i<params.length;i++){
				// A pair with one "=" stores its URL-decoded value, and a bare key stores "".
				// Pairs with more than one "=", such as "a=b=c", are left out. For a repeated key
				// the last value wins.
				String param[] = params[i].split("=");
				if(param != null){
					if(param.length == 2)
						paramMap.put(param[0], URLDecoder.decode(param[1]));
					else if(param.length == 1){
						paramMap.put(param[0], "");
					}
				}
				
			}
			// The base string from the collected map is prefixed with a fixed key string and
			// MD5-hashed; any exception is logged and leaves sig as "".
			String baseString = SecureUtil.getSimpleBaseString(paramMap);
			sig = SecureUtil.MD5("APP_KEY_PLACEHOLDER" + baseString);
	
		 } catch (Exception e) {
			 LogUtil.e("", "", e);
		}
		 return sig;

	}
	
	/**
	 * The URL is built as in RawBack. When signing, timestamp is appended before getSignature
	 * runs, so it is covered by the hash, and sig is appended afterwards, so it is not. Example:
	 * "...?id=5&Network=1&NetworkType=2&timestamp=T" is signed over id, Network, NetworkType and
	 * timestamp.
	 */
	private static String HttpRequest4StringGetRaw(String url, String param, int CONNENCTTIMEOUT, int READTIMEOUT, boolean islogin,boolean needsig) throws IOException,IPTVException{
		String urlName;
		if(url.contains("http://"))
			urlName = url + param +"&Network="+IPTVApplication.getInstance().getNetworkStatus()+"&NetworkType="+IPTVApplication.getInstance().getNetworkType();
		else
			urlName = "http://backend.example:8082"+url + param +"&Network="+IPTVApplication.getInstance().getNetworkStatus()+"&NetworkType="+IPTVApplication.getInstance().getNetworkType();
		String retstr = "";	
		if(needsig){
			urlName += "&timestamp="+System.currentTimeMillis();
			String sig = getSignature(urlName);
			urlName += "&sig="+URLEncoder.encode(sig);
		}
		
		 try {
			 HttpGet httppost = new HttpGet(urlName);
			// A new client is created on every call, so the timeout parameters set below apply
			// only to this request.
			HttpClient httpclient = new DefaultHttpClient();
			String session = IPTVApplication.getInstance().getSessionId();
			httppost.addHeader("Cookie","JSESSIONID="+session+";");
			if(IPTVApplication.getInstance().getAccessToken() != null && IPTVApplication.getInstance().getAccessToken().length() > 0){
				httppost.addHeader("Authorization", IPTVApplication.getInstance().getAccessToken());
			}

			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, CONNENCTTIMEOUT);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					READTIMEOUT);
			HttpResponse resp = httpclient.execute(httppost);
			int retcode = resp.getStatusLine().getStatusCode();
			// The body is read before the status check so that a non-200 response can carry it as
			// the IPTVException message.
			retstr = EntityUtils.toString(resp.getEntity());
			
			if(retcode == HttpURLConnection.HTTP_OK){
			if(islogin){
				 Header[] headers= resp.getAllHeaders();
				 if(headers != null && headers.length > 0){
					 for(int i=0;i<headers.length;i++){
						 String key = headers[i].getName();
						
							if (key != null && key.compareToIgnoreCase("Set-Cookie") == 0) {
								// getElements splits the header value into name/value elements.
								// Only the value of the first element whose name contains
								// JSESSIONID is stored, not the whole cookie line.
								HeaderElement[] sessions = headers[i].getElements();
								if (sessions != null && sessions.length > 0) {
									for (int j = 0; j < sessions.length; j++) {
										if (sessions[j].getName().contains("JSESSIONID")) {
											IPTVApplication.getInstance().setSessionId(sessions[j].getValue());
											break;
										}
									}
								}
							}
							
					 }
				 }
				}
				
			}else{
				throw new IPTVException(-2, retcode, retstr);
			}
			
		} catch (IOException e) {
			throw e;
		} catch (IPTVException e) {
			throw e;
		}catch (OutOfMemoryError e) {
			LogUtil.e("", "", e);
		} catch (Exception e) {
			LogUtil.e("", "", e);
		}

		return retstr;

	}
	

/**
 * url is used unchanged: no base prefix and no Network parameters are added, so it must be
 * absolute. With a null or empty postStr the POST is sent with no entity and no Content-Type
 * header.
 */
private static String HttpRequest4StringPostRaw(String url, String postStr, int CONNENCTTIMEOUT, int READTIMEOUT, boolean islogin) throws IOException,IPTVException{
	
	String retstr = "";
	String urlName = url;

	 
	 try {
		 HttpPost httppost = new HttpPost(urlName);
		HttpClient httpclient = new DefaultHttpClient();
		// The body is UTF-8 encoded, which matches the charset declared in the Content-Type
		// header.
		if(postStr != null && postStr.length() > 0){
			 StringEntity entity = new StringEntity(postStr, "UTF-8");
		     httppost.setEntity(entity);
			 httppost.addHeader("Content-Type", "application/json;charset=utf-8");
		}
		String session = IPTVApplication.getInstance().getSessionId();
		httppost.addHeader("Cookie","JSESSIONID="+session+";");
		if(IPTVApplication.getInstance().getAccessToken() != null && IPTVApplication.getInstance().getAccessToken().length() > 0){
			httppost.addHeader("Authorization", IPTVApplication.getInstance().getAccessToken());
		}

		httpclient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, CONNENCTTIMEOUT);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				READTIMEOUT);
		HttpResponse resp = httpclient.execute(httppost);
		int retcode = resp.getStatusLine().getStatusCode();
		
		retstr = EntityUtils.toString(resp.getEntity());
		
		if(retcode == HttpURLConnection.HTTP_OK){
			if(islogin){
				 Header[] headers= resp.getAllHeaders();
				 if(headers != null && headers.length > 0){
					 for(int i=0;i<headers.length;i++){
						 String key = headers[i].getName();
						
							if (key != null && key.compareToIgnoreCase("Set-Cookie") == 0) {
								HeaderElement[] sessions = headers[i].getElements();
								if (sessions != null && sessions.length > 0) {
									for (int j = 0; j < sessions.length; j++) {
										if (sessions[j].getName().contains("JSESSIONID")) {
											IPTVApplication.getInstance().setSessionId(sessions[j].getValue());
											break;
										}
									}
								}
							}
					 }
				 }
				}
				
		}else{
			throw new IPTVException(-2, retcode, retstr);
		}
		
	} catch (IOException e) {
		throw e;
	} catch (IPTVException e) {
		throw e;
	}catch (OutOfMemoryError e) {
		LogUtil.e("", "", e);
	} catch (Exception e) {
		LogUtil.e("", "", e);
	}

	return retstr;

}


/**
 * A relative url gets the same base prefix as GET, but no param or Network parameters are
 * appended.
 */
private static String HttpRequest4StringDeleteRaw(String url, String postStr, int CONNENCTTIMEOUT, int READTIMEOUT, boolean islogin) throws IOException,IPTVException{
	
	String retstr = "";
	String urlName;
	if(url.contains("http://"))
		urlName = url;
	else
		urlName = "http://backend.example:8082"+url;
	 
	 try {
		 HttpDelete httppost = new HttpDelete(urlName);
		HttpClient httpclient = new DefaultHttpClient();

		String session = IPTVApplication.getInstance().getSessionId();
		httppost.addHeader("Cookie","JSESSIONID="+session+";");
		if(IPTVApplication.getInstance().getAccessToken() != null && IPTVApplication.getInstance().getAccessToken().length() > 0){
			httppost.addHeader("Authorization", IPTVApplication.getInstance().getAccessToken());
		}

		httpclient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, CONNENCTTIMEOUT);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				READTIMEOUT);
		HttpResponse resp = httpclient.execute(httppost);
		int retcode = resp.getStatusLine().getStatusCode();
		
		retstr = EntityUtils.toString(resp.getEntity());
		
		// The status handling, cookie capture and error propagation are the same as in the GET and
		// POST Raw methods.
		if(retcode == HttpURLConnection.HTTP_OK){
			if(islogin){
				 Header[] headers= resp.getAllHeaders();
				 if(headers != null && headers.length > 0){
					 for(int i=0;i<headers.length;i++){
						 String key = headers[i].getName();
						
							if (key != null && key.compareToIgnoreCase("Set-Cookie") == 0) {
								HeaderElement[] sessions = headers[i].getElements();
								if (sessions != null && sessions.length > 0) {
									for (int j = 0; j < sessions.length; j++) {
										if (sessions[j].getName().contains("JSESSIONID")) {
											IPTVApplication.getInstance().setSessionId(sessions[j].getValue());
											break;
										}
									}
								}
							}
					 }
				 }
				}
				
		}else{
			throw new IPTVException(-2, retcode, retstr);
		}
		
	} catch (IOException e) {
		throw e;
	} catch (IPTVException e) {
		throw e;
	}catch (OutOfMemoryError e) {
		LogUtil.e("", "", e);
	} catch (Exception e) {
		LogUtil.e("", "", e);
	}

	return retstr;

}


	
	/**
	 * Builds a multipart/form-data body by hand with a fixed boundary: all text fields first, then
	 * one part per file, then the closing delimiter. Signing appends "&timestamp" and then "&Sig"
	 * (capital S, unlike GET's "sig"), so actionUrl must already contain a query string.
	 */
	public static String HttpUpload(String actionUrl, Map<String, String> params,
			Map<String, File> files, String MIME_TYPE, boolean isSignatureNeeded)
			throws IOException {
		DataOutputStream outStream = null;
		HttpURLConnection conn = null;
		String result = "";
		try{
			if(isSignatureNeeded){
				actionUrl += "&timestamp="+System.currentTimeMillis();
				String sig = getSignature(actionUrl);
				actionUrl += "&Sig="+URLEncoder.encode(sig);
			}
			String BOUNDARY = "---------" + "7dc3611390580"; // 边界标识
			String MULTIPART_FORM_DATA = "multipart/form-data";
			URL uri = new URL(actionUrl);
			conn = (HttpURLConnection) uri.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST"); // Post方式

			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");

			// 设置MIME类型
			conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA
					+ "; boundary=" + BOUNDARY);

			conn.setConnectTimeout(20000); 
			conn.setReadTimeout(10000);
			// 请求正文信息

			StringBuilder sb = new StringBuilder();
			// Opening the output stream starts the request, so every header must be set before
			// this point.
			outStream = new DataOutputStream(conn.getOutputStream());
			// 发送文本格式数据
			if (params != null) {
				Iterator<Map.Entry<String, String>> iter = params.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					sb.append("--");
					sb.append(BOUNDARY); // 分界符
					sb.append("\r\n");
					sb.append("Content-Disposition: form-data; name=\""
							+ entry.getKey() + "\"\r\n\r\n");
					sb.append(entry.getValue());
					sb.append("\r\n");
				}
				
				// All text fields are written in one go; getBytes() uses the platform default
				// charset.
				outStream.write(sb.toString().getBytes());
			}

			// files is dereferenced without a null check, so a null map fails here, and the catch
			// below turns that into an IOException.
			Iterator<Map.Entry<String, File>> iter = files.entrySet().iterator();
			
			while (iter.hasNext()) {
				sb = new StringBuilder();

				Map.Entry<String, File> entry = iter.next();
				FileInputStream fis = new FileInputStream(entry.getValue());
				// The whole file is read into memory with a single read call, its length cast to
				// int, before being written as the part body.
				byte[] data = new byte[(int) entry.getValue().length()];
				fis.read(data, 0, (int) entry.getValue().length());
				sb.append("--");
				sb.append(BOUNDARY);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data;" + "name=\""
						+ entry.getKey() // input name
						+ "\";filename=\"" + entry.getValue().getName()
						+ "\"\r\n");
				sb.append("Content-Type: " + MIME_TYPE + "\r\n\r\n");

				outStream.write(sb.toString().getBytes());

				outStream.write(data, 0, data.length);
				outStream.write("\r\n".getBytes());

				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						LogUtil.d("", "", e);
					}
				}
			}
			// The closing delimiter is the boundary with a trailing "--", which ends the multipart
			// body.
			byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes(); // combine
			outStream.write(end_data);
			outStream.flush();
			InputStream is = conn.getInputStream();
			StringBuilder res = new StringBuilder();
			while(true){
				int ch = is.read();
			    if (ch == -1) {
			    	break;
			    }
			    // Each response byte becomes one char, so multi-byte UTF-8 text is not decoded as
			    // UTF-8.
			    res.append((char)ch);
			}
			result = res.toString();
		}catch(Exception ex){
			LogUtil.d("", "", ex);
			if(outStream != null){
				try {
					outStream.close();
					conn.disconnect();
				} catch (Exception e) {
					LogUtil.d("", "", e);
				}
			}
			throw new IOException();
		}finally{
			// Runs on both success and failure; conn is non-null whenever outStream is, because
			// the connection is opened before the stream.
			if(outStream != null){
				try {
					outStream.close();
					conn.disconnect();
				} catch (Exception e) {
					LogUtil.d("", "", e);
				}
			}
		}

		return result;
	}

}
