/*
 * Fetches server addresses as plain text from fixed configuration URLs, and sends log records to
 * the log server. Both fetch methods remove newlines and return an empty string on any failure.
 * log stores the log server in IPTVApplication after the first non-empty fetch, then sends its
 * four values as encoded query parameters. Its errors are swallowed.
 */
package com.evlevio.iptv.sdk.impl;

import com.evlevio.iptv.sdk.IPTVApplication;
import com.evlevio.iptv.sdk.ISystemAPI;
import com.evlevio.iptv.utils.HttpRequest;

import java.io.IOException;
import java.net.URLEncoder;

public class SystemApiImpl implements ISystemAPI{
	@Override
	public String getLogServer(){
		String retStr = "";
		try{
			retStr = HttpRequest.HttpRequest4StringGet("http://sdk.iptv-service.example:8686/iptv/log.txt?", "", false);
			// Only "\n" is removed; carriage returns and spaces around the address stay in the
			// result.
			retStr = retStr.replaceAll("\n", "");
		}catch(IOException e){
		}catch(Exception e){
		}	
		return retStr;
	}
	
	@Override
	public String getLagServer(){
		String retStr = "";
		try{
			retStr = HttpRequest.HttpRequest4StringGet("http://sdk.iptv-service.example:8686/iptv/4k_2.txt?", "", false);
			// The report code parses this text as JSON with "server" and "interval" fields, so its
			// newlines are stripped first.
			retStr = retStr.replaceAll("\n", "");
		}catch(IOException e){
		}catch(Exception e){
		}	
		return retStr;
	}
	
	@Override
	public void log(String userId, String url, String param, String retCode){
		try {
			if(IPTVApplication.getInstance().getLogServer()==null || IPTVApplication.getInstance().getLogServer().length()==0){
				// An empty fetch leaves nothing stored, so each later call fetches again until a
				// server is found.
				String retStr2 = getLogServer();	
				if(retStr2==null || retStr2.length()==0){
					return;
				}
				
				IPTVApplication.getInstance().setLogServer(retStr2);	
			}
			
			String logUrlBase = IPTVApplication.getInstance().getLogServer()+"?";
			// String.valueOf turns a null userId into the text "null" before encoding; the other
			// three values are encoded as given.
			String logUrlParam = "userId="+URLEncoder.encode(String.valueOf(userId))+"&url="+URLEncoder.encode(url)+"&param="+URLEncoder.encode(param)
									+"&retCode="+URLEncoder.encode(retCode);
			HttpRequest.HttpRequest4StringGet(logUrlBase, logUrlParam, false);	
		} catch (IOException e) {
		} catch (Exception e) {
		}		
	}
}
