/*
 * Single entry point that hands out each API as its interface. It creates the implementation from
 * the impl package on first request and returns the same object on later calls. SDKManager is
 * itself a lazily created singleton, so all callers share these implementations. The interfaces it
 * returns are ILoginAPI and IUserAPI, not their 2 variants.
 */
package com.evlevio.iptv.sdk;

import com.evlevio.iptv.sdk.impl.LoginApiImpl;
import com.evlevio.iptv.sdk.impl.MihuaApiImpl;
import com.evlevio.iptv.sdk.impl.ReportApiImpl;
import com.evlevio.iptv.sdk.impl.SystemApiImpl;
import com.evlevio.iptv.sdk.impl.UserApiImpl;
import com.evlevio.iptv.sdk.impl.VideoHelpApiImpl;

public class SDKManager {


	private ILoginAPI loginApi;
	private IUserAPI userApi;
	private ISystemAPI systemApi;
	private IMihuaAPI mihuaApi;
	private IVideoHelpAPI videoHelpApi;
	private IReportApi reportApi;

	private static SDKManager instance;
	
	
	public static SDKManager getInstance(){
		if(instance==null){
			instance = new SDKManager();
		}
		return instance;
	}

	public ILoginAPI getLoginApi() {
		if(loginApi == null){
			loginApi = new LoginApiImpl();
		}
		return loginApi;
	}
	
	public IVideoHelpAPI getVideoHelpApi() {
		if(videoHelpApi == null){
			videoHelpApi = new VideoHelpApiImpl();
		}
		return videoHelpApi;
	}
	
	public IUserAPI getUserApi() {
		if(userApi == null){
			userApi = new UserApiImpl();
		}
		return userApi;
	}
	
	public IMihuaAPI getMihuaApi() {
		if(mihuaApi == null){
			mihuaApi = new MihuaApiImpl();
		}
		return mihuaApi;
	}
	
	public ISystemAPI getSystemApi() {
		if(systemApi == null){
			systemApi = new SystemApiImpl();
		}
		return systemApi;
	}
	
	public IReportApi getReportApi() {
		if(reportApi == null){
			reportApi = new ReportApiImpl();
		}
		return reportApi;
	}


}
