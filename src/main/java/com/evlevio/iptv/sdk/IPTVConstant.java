/*
 * Shared constants: two base server addresses, request paths beginning with a slash, and the short
 * codes returned by IPTVApplication.getNetworkStatus and getNetworkType.
 */
package com.evlevio.iptv.sdk;

public class IPTVConstant
{
	
	
    public static final String SDK_SERVER_ADDR = "http://api-server.example:8686";
    public static final String SERVER_ADDR = "http://auth-server.example:8082";
	
	/**
	 * These first three paths already carry query parameters, so any further parameter must be
	 * joined with & rather than ?.
	 */
	public final static String EDS_URL = "/EDS/jsp/AuthenticationURL?Action=Login&return_type=1";
	public final static String GET_ENCRYTOKEN = "/EPG/oauth/v2/authorize?response_type=EncryToken";
	public final static String GET_TOKEN =  "/EPG/oauth/v2/token?grant_type=EncryToken";
	
	/**
	 * These three share one action path and differ only in the cmd parameter.
	 */
	public final static String GET_VERIVYCODE_URL =  "/iptv/action.do?cmd=verify";
	public final static String GET_REIGSTER_URL = "/iptv/action.do?cmd=register";
	public final static String GET_RESET_PWD_URL = "/iptv/action.do?cmd=resetPwd";
	
	/**
	 * The removal paths for bookmarks and favorites are separate from the user/default paths used
	 * by the other bookmark and favorite constants.
	 */
	public final static String CONTENT_AUTHORIZE_URL = "/EPG/interEpg/user/default/authorize";
	public final static String BOOKMARKS_URL = "/EPG/interEpg/user/default/bookmarks";
	public final static String SERIES_BOOKMARKS_URL = "/EPG/interEpg/user/default/seriesbookmarks";
	public final static String FAVORITE_URL = "/EPG/interEpg/user/default/favorites";
	public final static String REMOVE_BOOKMARKS_URL = "/EPG/interEpg/bookmark";
	public final static String REMOVE_FAVORITE_URL = "/EPG/interEpg/favorite";
	public final static String CODE_TRANSFORM_URL = "/EPG/jsp/Transform.jsp";
	
	public static final String QUERY_SUBSCRIBED_URL = "/EPG/interEpg/feeds/ordered/contents";
	public static final String SUBSCRIBE_URL = "/EPG/interEpg/user/default/subscribe";
	public static final String CANCEL_SUBSCRIBE_URL = "/EPG/interEpg/user/default/cancelsubscribe";
	
	/**
	 * These point to text files rather than action endpoints.
	 */
	public static final String LOG_URL = "/iptv/log.txt";

    public static final String LAG_LOG_URL = "/iptv/4k_2.txt";
    
    public static final String VIDEOHELP_URL = "/iptv/vcserver.txt";
    /**
     * This address ends with a slash, unlike the two base addresses above.
     */
    public static final String VIDEOHELP_SERVER_ADDR ="http://192.168.36.61:8088/";
  
	/**
	 * Values returned by IPTVApplication.getNetworkStatus.
	 */
	public static final short NETWORK_STATUS_NONETWORK = 0;
    public static final short NETWORK_STATUS_MOBILE = 1;
    public static final short NETWORK_STATUS_WIFI = 2;
    
    /**
     * Values returned by IPTVApplication.getNetworkType. They are this SDK's own numbering, not
     * TelephonyManager's constants, and 0 is also the failure value of getNetworkStatus.
     */
    public static final short NETWORK_TYPE_UNKNOW = 0;
    public static final short NETWORK_TYPE_GPRS = 1;
    public static final short NETWORK_TYPE_EDGE = 2;
    public static final short NETWORK_TYPE_UMTS = 3;
    public static final short NETWORK_TYPE_CDMA = 4;
    public static final short NETWORK_TYPE_EVDO_0 = 5;
    public static final short NETWORK_TYPE_EVDO_A = 6;
    public static final short NETWORK_TYPE_1xRTT = 7;
    public static final short NETWORK_TYPE_HSDPA = 8;
    public static final short NETWORK_TYPE_HSUPA = 9;
    public static final short NETWORK_TYPE_HSPA = 10;
    
    
    

}
