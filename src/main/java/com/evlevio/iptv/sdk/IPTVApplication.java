/*
 * Process-wide holder for session and device state: client identity, access and refresh tokens
 * with an expiry value, server addresses, the user and session ids, and the times of the last
 * reports. It also reads the network status, mobile network type, device id and Wi-Fi IP from
 * Android system services through the stored Context. setContext must therefore be called before
 * those reads; without it they catch the failure and fall back to their defaults. getEpgServer
 * throws until an EPG server has been set.
 */
package com.evlevio.iptv.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.evlevio.iptv.entity.IPTVException;

import java.util.HashMap;

public class IPTVApplication {
	
	/**
	 * Created lazily by getInstance; every caller afterwards gets the same object.
	 */
	private static IPTVApplication instance;

	/**
	 * Set through setContext; every Android system-service lookup below goes through it.
	 */
	private Context mContext;
	
	private String clientId;
	private String deviceType;
	private String deviceVersion;
	private String accountType;
	
	private String accessToken;
	private String refreshToken;
	private int expireIn;

	
	
	/**
	 * Starts empty, so getEpgServer throws until setEpgServer stores a non-empty value.
	 */
	private String epgServer = "";
	private String logServer;
	private String lagReportServer;
	private String videoHelpServer;
	private String userId;
	
	
	private String SessionId;
	
	
	private long lastLagReportTime;
	private long lastFrameReportTime;
	/**
	 * Last report time for each report-type byte; a type with no entry reads as 0.
	 */
	private HashMap<Byte, Long> lastDeviceReportTime = new HashMap<Byte, Long>();
	/**
	 * Defaults to 10; this class does not fix the unit.
	 */
	private int reportInterval = 10;
	
	
	public static IPTVApplication getInstance(){
		if(instance == null)
			instance = new  IPTVApplication();
		return instance;
	}
	
	
	/**
	 * Overwrites all four client identity fields in one call.
	 */
	public void setClientData(String clientId, String deviceType, String deviceVersion, String accountType) {
		this.clientId=clientId;
		this.deviceType = deviceType;
		this.deviceVersion=deviceVersion;
		this.accountType = accountType;
	}
	
    
    
	public String getSessionId() {
		return SessionId;
	}


	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}

	
	public short getNetworkStatus()
    {
        // Starts at no network, which is also the result when neither Wi-Fi nor mobile reports
        // CONNECTED.
        short result = IPTVConstant.NETWORK_STATUS_NONETWORK;
        try
        {
        	// On API level 6 the method reports mobile without querying ConnectivityManager.
        	if(Build.VERSION.SDK_INT==6){
        		return IPTVConstant.NETWORK_STATUS_MOBILE;
        	}
	        ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	
	        // Wi-Fi is checked first, so a device with both Wi-Fi and mobile connected reports
	        // Wi-Fi (2).
	        NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
	        if (wifi == NetworkInfo.State.CONNECTED)
	        {
	            result = IPTVConstant.NETWORK_STATUS_WIFI;
	        }
	        else
	        {
	            NetworkInfo.State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
	            if (mobile == NetworkInfo.State.CONNECTED)
	            {
	                result = IPTVConstant.NETWORK_STATUS_MOBILE;
	            }
	            else
	            {
	                result = IPTVConstant.NETWORK_STATUS_NONETWORK;
	            }
	        }
        }
        catch
        (Exception ex)
        {
        	// Any failure, such as a missing Context or a null NetworkInfo, gives
        	// NETWORK_TYPE_UNKNOW, whose value is 0, the same as NETWORK_STATUS_NONETWORK.
        	result = IPTVConstant.NETWORK_TYPE_UNKNOW;
        }
        return result;
    }
	
	public short getNetworkType()
    {
        // Maps TelephonyManager network types onto this SDK's own numbering in IPTVConstant. Any
        // type not listed, such as LTE, or any exception leaves the result at NETWORK_TYPE_UNKNOW
        // (0).
        short networkType = IPTVConstant.NETWORK_TYPE_UNKNOW;
        try
        {
        	TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getNetworkType())
            {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                	networkType = IPTVConstant.NETWORK_TYPE_1xRTT;
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                	networkType = IPTVConstant.NETWORK_TYPE_CDMA;
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                	networkType = IPTVConstant.NETWORK_TYPE_EDGE;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                	networkType = IPTVConstant.NETWORK_TYPE_EVDO_0;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                	networkType = IPTVConstant.NETWORK_TYPE_EVDO_A;
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                	networkType = IPTVConstant.NETWORK_TYPE_GPRS;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                	networkType = IPTVConstant.NETWORK_TYPE_HSDPA;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                	networkType = IPTVConstant.NETWORK_TYPE_HSPA;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                	networkType = IPTVConstant.NETWORK_TYPE_HSUPA;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                	networkType = IPTVConstant.NETWORK_TYPE_UMTS;
                    break;
            }
        }
        catch
        (Exception ex){}
        return networkType;
    }
	
	public String getIMEI()
    {
        // Default returned when the telephony lookup throws, for example when no Context has been
        // set.
        String result = "00000000000";
        try
        {
        	// Reads the Context through the singleton rather than this object's field; the two are
        	// the same when the method is called on getInstance().
        	result = ((TelephonyManager) getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        catch (Exception ex)
        {
        }
        return result;
    }

    public String getIp()
    {
        // Fallback returned when the Wi-Fi lookup throws.
        String result = "192.168.1.1";
        try
        {
            WifiManager wm = (WifiManager)getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();
            
            // Android packs the address into an int with the first octet in the lowest byte;
            // intToIp unpacks it in that order.
            int ipAdd = wi.getIpAddress();
            result = intToIp(ipAdd);
                
        }
        catch (Exception ex){}
        return result;
    }
    
    private String intToIp(int i) {
        // Takes the lowest byte first, so 0x04030201 becomes 1.2.3.4. The final & 0xFF masks off
        // the sign bits that the arithmetic shift copies in for the top octet.
        return (i & 0xFF) + "." +
                      ((i >> 8) & 0xFF) + "." +
                      ((i >> 16) & 0xFF) + "." +
                      ( i >> 24 & 0xFF) ;
   }
    
    // Builds a pseudo MAC address from the last 11 digits of the given id, zero-padded on the left
    public String getLocalMacAddress(String imei)
    {        
    	// Returned when imei is null, because the length call then throws and the catch keeps this
    	// value.
    	String result = "00:00:00:00:00";
    	try{
    		
	    	// Keeps only the last 11 characters: 123456789012345 becomes 56789012345, which gives
	    	// F5:67:89:01:23:45.
	    	if(imei.length()>11){
	    		imei = imei.substring(imei.length()-11,imei.length());
	    	}
	    	// Left-pads to 11 characters: 123 becomes 00000000123, which gives F0:00:00:00:01:23.
	    	if(imei.length()<11){
	    		String addZeros = "";
	    		for(int i=imei.length();i<11;i++){
	    			addZeros = addZeros + "0";
	    		}
	    		imei = addZeros + imei;
	    	}
	    	// The fixed F plus the first character forms the first octet; the remaining ten
	    	// characters form five two-character octets.
	    	String mac1 = "F"+imei.substring(0,1);
	    	String mac2 = imei.substring(1,3);
	    	String mac3 = imei.substring(3,5);
	    	String mac4 = imei.substring(5,7);
	    	String mac5 = imei.substring(7,9);
	    	String mac6 = imei.substring(9,11);
	    	result = mac1 + ":" + mac2 + ":" + mac3 + ":"+ mac4 + ":" + mac5 + ":" + mac6;
    	}catch(Exception e){}
    	return result;
    }

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		this.mContext = context;
	}
	
	public String getAccessToken() {
		return accessToken;
	}
	
	public void setAccessToken(String newValue) {
		this.accessToken = newValue;
	}
	
	public String getRefreshToken() {
		return refreshToken;
	}
	
	public void setRefreshToken(String newValue) {
		this.refreshToken = newValue;
	}
	
	public int getExpireIn() {
		return expireIn;
	}
	
	public void setExpireIn(int newValue) {
		this.expireIn = newValue;
	}
	
	
	public String getEpgServer() throws IPTVException {
		
		
		// Null and empty both count as not set, so setEpgServer(null) or setEpgServer("") makes
		// this method throw again.
		if(epgServer==null || epgServer.length()==0){
			// Both the exception id and the HTTP code are 401.
			throw new IPTVException(IPTVException.EXCEPTIONID_UNAUTHORIZED_ERROR, IPTVException.EXCEPTIONID_UNAUTHORIZED_ERROR, "未鉴权");
		}
		return epgServer;
	}
	
	public void setEpgServer(String newValue) {
		this.epgServer = newValue;
	}
	

	public String getLogServer() {
		return logServer;
	}
	
	public void setLogServer(String newValue) {
		this.logServer = newValue;
	}


	public String getUserId() {
		return userId;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}


	public String getLagReportServer() {
		return lagReportServer;
	}


	public void setLagReportServer(String lagReportServer) {
		this.lagReportServer = lagReportServer;
	}
	
	public long getLastLagReportTime() {
		return lastLagReportTime;
	}


	public void setLastLagReportTime(long lastReportTime) {
		this.lastLagReportTime = lastReportTime;
	}
	

	public long getLastFrameReportTime() {
		return lastFrameReportTime;
	}


	public void setLastFrameReportTime(long lastFrameReportTime) {
		this.lastFrameReportTime = lastFrameReportTime;
	}

	public long getLastDeviceReportTime(byte type) {
		// containsKey is checked first because unboxing the null returned for a missing key would
		// throw; an unrecorded type gives 0.
		if(lastDeviceReportTime.containsKey(type))
			return lastDeviceReportTime.get(type);
		else
			return 0;
	}


	public void setLastDeviceReportTime(byte type, long lastDevReportTime) {
		// A later call for the same type replaces the earlier time.
		lastDeviceReportTime.put(type, lastDevReportTime);
	}


	public String getVideoHelpServer() {
		return videoHelpServer;
	}


	public void setVideoHelpServer(String value) {
		this.videoHelpServer = value;
	}


	public int getReportInterval() {
		return reportInterval;
	}


	public void setReportInterval(int reportInterval) {
		this.reportInterval = reportInterval;
	}
	
}
