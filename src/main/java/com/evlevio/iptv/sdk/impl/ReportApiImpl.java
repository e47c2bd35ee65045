/*
 * Sends playback, login, warning and user reports to a report server as HTTP query strings. Each
 * method first reads the server held in IPTVApplication. If that value is empty, it fetches a JSON
 * config through the system API and stores the config's server and interval there, where every
 * report kind shares them. Lag, frame-missing and resource-warning reports are throttled by their
 * own last-send times, while login and user reports are not. Every exception is swallowed, so
 * reporting never fails the caller.
 */
package com.evlevio.iptv.sdk.impl;

import com.evlevio.iptv.sdk.IPTVApplication;
import com.evlevio.iptv.sdk.IReportApi;
import com.evlevio.iptv.sdk.SDKManager;
import com.evlevio.iptv.utils.HttpRequest;
import com.evlevio.iptv.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportApiImpl implements IReportApi {

	@Override
	public void lagReport(String userId, byte networkType, String pppoeAccount,
			byte mediaType, String mediaUrl, int mediaBitrate, long lagPosition, int bufferSpeed) {
		try {
			long currentTime = System.currentTimeMillis();
			// The interval is in seconds and the times are in milliseconds, hence the factor of
			// 1000. With interval 30 and a last report at 100000, a call at 125000 gives 25000 <
			// 30000 and sends nothing, while a call at 130000 sends. An interval of 0 lets every
			// call through.
			if(currentTime - IPTVApplication.getInstance().getLastLagReportTime() >= IPTVApplication.getInstance().getReportInterval() * 1000){
				
				if(IPTVApplication.getInstance().getLagReportServer()==null || IPTVApplication.getInstance().getLagReportServer().length()==0){
					String retStr = SDKManager.getInstance().getSystemApi().getLagServer();
					if(retStr==null || retStr.length()==0){
						// With no config text the method returns before sending, and the
						// last-report time stays unchanged, so the next call fetches again.
						return;
					}
					try{
						JSONObject jsonObject = new JSONObject(retStr);
						String vcserver = jsonObject.getString("server");
						int interval = jsonObject.getInt("interval");
						// Both JSON fields are read before either is stored, so a missing
						// "interval" leaves the server unset as well.
						IPTVApplication.getInstance().setLagReportServer(vcserver);
						IPTVApplication.getInstance().setReportInterval(interval);
					}catch(Exception e){
						LogUtil.e("", "");
					}
				}
				
				String reportUrlBase = IPTVApplication.getInstance().getLagReportServer()+"?";
				// The text fields are URL-encoded with the single-argument URLEncoder.encode,
				// which uses the platform default charset. The numeric and byte fields are
				// appended as their decimal text.
				String urlParam = "cmd=lag&UserId="+URLEncoder.encode(userId)+"&UserNetwork="+networkType+"&MediaType="+mediaType+"&MediaUrl="+URLEncoder.encode(mediaUrl)
									+"&MediaBitrate="+mediaBitrate+"&LagPosition="+lagPosition+"&BufferSpeed="+bufferSpeed+"&PppoeAccount="+URLEncoder.encode(pppoeAccount);
				HttpRequest.HttpRequest4StringGet(reportUrlBase, urlParam, false);	
				
				// The timestamp is set only after the request returns without an exception, so a
				// failed send is tried again on the next call instead of waiting out the interval.
				IPTVApplication.getInstance().setLastLagReportTime(currentTime);
			}
		} catch (IOException e) {
		} catch (Exception e) {
		}
	}

	@Override
	public void loginReport(String userId, byte networkType,
			String deviceModel, String systemVersion) {
		try {
			// Login reports skip the interval check, so every call that reaches a server sends a
			// request.
			if(IPTVApplication.getInstance().getLagReportServer()==null || IPTVApplication.getInstance().getLagReportServer().length()==0){
				String retStr = SDKManager.getInstance().getSystemApi().getLagServer();
				if(retStr==null || retStr.length()==0){
					return;
				}
				try{
					JSONObject jsonObject = new JSONObject(retStr);
					String vcserver = jsonObject.getString("server");
					int interval = jsonObject.getInt("interval");
					IPTVApplication.getInstance().setLagReportServer(vcserver);
					IPTVApplication.getInstance().setReportInterval(interval);
				}catch(Exception e){
					LogUtil.e("", "");
				}
			}
			
			String reportUrlBase = IPTVApplication.getInstance().getLagReportServer()+"?";
			String urlParam = "cmd=login&UserId="+URLEncoder.encode(userId)+"&UserNetwork="+networkType+"&DeviceModel="+URLEncoder.encode(deviceModel)
								+"&SystemVersion="+URLEncoder.encode(systemVersion);

			HttpRequest.HttpRequest4StringGet(reportUrlBase, urlParam, false);	
		} catch (IOException e) {
		} catch (Exception e) {
		}
	}

	@Override
	public void frameMissingReport(String userId, byte networkType,
			String pppoeAccount, byte mediaType, String mediaUrl,
			int mediaBitrate, long lagPosition, int bufferSpeed) {
		try {
			long currentTime = System.currentTimeMillis();
			// Frame-missing reports keep their own last-send time, separate from lag reports, so
			// one kind never suppresses the other.
			if(currentTime - IPTVApplication.getInstance().getLastFrameReportTime() >= IPTVApplication.getInstance().getReportInterval() * 1000){
				
				if(IPTVApplication.getInstance().getLagReportServer()==null || IPTVApplication.getInstance().getLagReportServer().length()==0){
					String retStr = SDKManager.getInstance().getSystemApi().getLagServer();
					if(retStr==null || retStr.length()==0){
						return;
					}
					try{
						JSONObject jsonObject = new JSONObject(retStr);
						String vcserver = jsonObject.getString("server");
						int interval = jsonObject.getInt("interval");
						IPTVApplication.getInstance().setLagReportServer(vcserver);
						IPTVApplication.getInstance().setReportInterval(interval);
					}catch(Exception e){
						LogUtil.e("", "");
					}
				}
				
				String reportUrlBase = IPTVApplication.getInstance().getLagReportServer()+"?";
				String urlParam = "cmd=frameMissing&UserId="+URLEncoder.encode(userId)+"&UserNetwork="+networkType+"&MediaType="+mediaType+"&MediaUrl="+URLEncoder.encode(mediaUrl)
									+"&MediaBitrate="+mediaBitrate+"&LagPosition="+lagPosition+"&BufferSpeed="+bufferSpeed+"&PppoeAccount="+URLEncoder.encode(pppoeAccount);
				HttpRequest.HttpRequest4StringGet(reportUrlBase, urlParam, false);	
				
				IPTVApplication.getInstance().setLastFrameReportTime(currentTime);
			}
		} catch (IOException e) {
		} catch (Exception e) {
		}
	}

	@Override
	public void resWarningReport(String userId, byte networkType,
			String pppoeAccount, byte mediaType, String mediaUrl,
			int mediaBitrate, byte warningType, String warningContent, String deviceModel, String systemVersion) {
		try {
			long currentTime = System.currentTimeMillis();
			// The last-send time is looked up per warningType, so warnings of different types are
			// throttled independently of each other.
			if(currentTime - IPTVApplication.getInstance().getLastDeviceReportTime(warningType) >= IPTVApplication.getInstance().getReportInterval() * 1000){
				
				if(IPTVApplication.getInstance().getLagReportServer()==null || IPTVApplication.getInstance().getLagReportServer().length()==0){
					String retStr = SDKManager.getInstance().getSystemApi().getLagServer();
					if(retStr==null || retStr.length()==0){
						return;
					}
					try{
						JSONObject jsonObject = new JSONObject(retStr);
						String vcserver = jsonObject.getString("server");
						int interval = jsonObject.getInt("interval");
						IPTVApplication.getInstance().setLagReportServer(vcserver);
						IPTVApplication.getInstance().setReportInterval(interval);
					}catch(Exception e){
						LogUtil.e("", "");
					}
				}
				
				String reportUrlBase = IPTVApplication.getInstance().getLagReportServer()+"?";
				String urlParam = "cmd=resWarning&UserId="+URLEncoder.encode(userId)+"&UserNetwork="+networkType+"&MediaType="+mediaType+"&MediaUrl="+URLEncoder.encode(mediaUrl)
									+"&MediaBitrate="+mediaBitrate+"&WarningType="+warningType+"&WarningContent="+URLEncoder.encode(warningContent)+"&PppoeAccount="+URLEncoder.encode(pppoeAccount)
									+"&DeviceModel="+URLEncoder.encode(deviceModel)+"&SystemVersion="+URLEncoder.encode(systemVersion);
				HttpRequest.HttpRequest4StringGet(reportUrlBase, urlParam, false);	
				
				// Only this warning type's timestamp is updated; the other types keep their own
				// times.
				IPTVApplication.getInstance().setLastDeviceReportTime(warningType, currentTime);
			}
		} catch (IOException e) {
		} catch (Exception e) {
		}
	}

	@Override
	public void userReport(String userId, byte networkType,
			String pppoeAccount, byte type, String testReportFilename) {
		try {
			
			// User reports are not throttled and use the same lazy server lookup as the other
			// reports.
			if(IPTVApplication.getInstance().getLagReportServer()==null || IPTVApplication.getInstance().getLagReportServer().length()==0){
				String retStr = SDKManager.getInstance().getSystemApi().getLagServer();
				if(retStr==null || retStr.length()==0){
					return;
				}
				try{
					JSONObject jsonObject = new JSONObject(retStr);
					String vcserver = jsonObject.getString("server");
					int interval = jsonObject.getInt("interval");
					IPTVApplication.getInstance().setLagReportServer(vcserver);
					IPTVApplication.getInstance().setReportInterval(interval);
				}catch(Exception e){
					LogUtil.e("", "");
				}
			}
			
			String reportUrlBase = IPTVApplication.getInstance().getLagReportServer()+"?";
			// The user report endpoint lives on the same host, before the "/_" part of the lag server path
			int index = IPTVApplication.getInstance().getLagReportServer().indexOf("/_");
			// The text before the first "/_" in the server value is kept, and
			// /lagreport/userreport? is appended; for example, a server of host/app/_lag gives
			// host/app/lagreport/userreport?.
			reportUrlBase = IPTVApplication.getInstance().getLagReportServer().substring(0, index)+"/lagreport/userreport?";
			
			String urlParam = "cmd=userReport&UserId="+URLEncoder.encode(userId)+"&UserNetwork="+networkType+"&PppoeAccount="+URLEncoder.encode(pppoeAccount)
								+"&Type="+type+"&TestReportFilename="+URLEncoder.encode(testReportFilename);
			Map<String, File> fileMap = new HashMap<String, File> ();
			// The same filename is used to open the file, as the upload map key and as the
			// TestReportFilename parameter.
			File file = new File(testReportFilename);
			if(file.exists()){
				fileMap.put(testReportFilename, file);
				// When the file exists, the full URL with its query is passed as one string and
				// the file is uploaded. Otherwise only the parameters are sent, as a plain request
				// to the same endpoint.
				HttpRequest.HttpUpload(reportUrlBase+urlParam, null, fileMap, "text/HTML", true);	
			}else{
				HttpRequest.HttpRequest4StringGet(reportUrlBase, urlParam, false);	
			}
		} catch (IOException e) {
		} catch (Exception e) {
		}
	}

}
