/*
 * queryHelpPhoneNum resolves the video help server once and stores it in IPTVApplication. It then
 * sends the type and the caller number as a query and returns the response with newlines removed.
 * If the fetched server text is blank, a fixed default address is stored instead. Failures never
 * throw: the result becomes the exception's text, or an IPTVException's description, so the caller
 * always gets a string.
 */
package com.evlevio.iptv.sdk.impl;

import com.evlevio.iptv.entity.IPTVException;
import com.evlevio.iptv.sdk.IPTVApplication;
import com.evlevio.iptv.sdk.IVideoHelpAPI;
import com.evlevio.iptv.utils.HttpRequest;

import java.io.IOException;
import java.net.URLEncoder;

public class VideoHelpApiImpl implements IVideoHelpAPI{
	@Override
	public String queryHelpPhoneNum(String callerNum, int type){
		String retStr = "{\"retCode\":0,\"countryCode\":\"\",\"number\":\"\"}";
		try {
			
			if(IPTVApplication.getInstance().getVideoHelpServer()==null || IPTVApplication.getInstance().getVideoHelpServer().length()==0){
				String retStr2 = HttpRequest.HttpRequest4StringGet("http://sdk.iptv-service.example:8686/iptv/vcserver.txt?", "", false);	
				if(retStr2.trim()!=null && retStr2.trim().length()>0){
					// The trimmed text is stored, so surrounding whitespace and newlines are not
					// kept in the cached server.
					IPTVApplication.getInstance().setVideoHelpServer(retStr2.trim());	
				}else{
					IPTVApplication.getInstance().setVideoHelpServer("http://192.168.36.61:8088/");	
				}
			}
			
			String vcHelpUrlBase = IPTVApplication.getInstance().getVideoHelpServer()+"?";
			// The caller number is URL-encoded, and the type is appended as its decimal text.
			String urlParam = "type="+type+"&peer="+URLEncoder.encode(callerNum);
			retStr = HttpRequest.HttpRequest4StringGet(vcHelpUrlBase, urlParam, false);	
			retStr = retStr.replaceAll("\n", "");
		} catch (IOException e) {
			retStr = e.toString();
		}catch(IPTVException e){
			// For an IPTVException the description is returned, rather than the exception's
			// toString.
			retStr = e.getDesc();
		} catch (Exception e) {
			retStr = e.toString();
		}		
		return retStr;		
	}
	
	private String getServer(){
		String retStr = "";
		try{
			retStr = HttpRequest.HttpRequest4StringGet("http://sdk.iptv-service.example:8686/iptv/vcserver.txt?", "", false);
			retStr = retStr.replaceAll("\n", "");
		}catch(IOException e){
		}catch(Exception e){
		}	
		return retStr;
	}
}
