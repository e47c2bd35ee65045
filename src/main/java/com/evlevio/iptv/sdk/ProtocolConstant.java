/*
 * Protocol codes: strings for account, content, play, business, favorite and subscription types
 * and for list order, and bytes for report types, network types and warning types.
 */
package com.evlevio.iptv.sdk;

public class ProtocolConstant {
	
	
	public static final String ACCOUNT_TYPE_USERACCOUNT = "1";
	public static final String ACCOUNT_TYPE_PHONENUM = "2";
	
	/**
	 * Content type codes are not contiguous: 0 to 4, then 10 and 300.
	 */
	public static final String CONTENTAUTH_CONTENTTYPE_VEDIOVOD = "0";
	public static final String CONTENTAUTH_CONTENTTYPE_VEDIOCHANNEL = "1";
	public static final String CONTENTAUTH_CONTENTTYPE_AUDIOCHANNEL = "2";
	public static final String CONTENTAUTH_CONTENTTYPE_CHANNEL = "3";
	public static final String CONTENTAUTH_CONTENTTYPE_AUDIOVOD = "4";
	public static final String CONTENTAUTH_CONTENTTYPE_VOD = "10";
	public static final String CONTENTAUTH_CONTENTTYPE_CHANNELPROGRAM = "300";
	
	/**
	 * Play type codes skip 3 and 7.
	 */
	public static final String CONTENTAUTH_PLAYTYPE_VOD = "1";
	public static final String CONTENTAUTH_PLAYTYPE_TV = "2";			
	public static final String CONTENTAUTH_PLAYTYPE_TVOD = "4";
	public static final String CONTENTAUTH_PLAYTYPE_PIANHIA = "5";
	public static final String CONTENTAUTH_PLAYTYPE_BOOKMARK = "6";
	public static final String CONTENTAUTH_PLAYTYPE_LIVE = "8";
	
	/**
	 * Business type codes are 1, 2 and 4, not a contiguous range.
	 */
	public static final String CONTENTAUTH_BUSINESSTYPE_VOD = "1";
	public static final String CONTENTAUTH_BUSINESSTYPE_LIVETV = "2";
	public static final String CONTENTAUTH_BUSINESSTYPE_PLTV = "4";
	
	public static final String FAVORITE_TYPE_VOD = "1";
	public static final String FAVORITE_TYPE_CHANNEL = "2";
	public static final String FAVORITE_TYPE_VOD_AND_CHANNEL = "3";
	
	public static final String SUBSCRIBE_TYPE_VOD = "0";
	public static final String SUBSCRIBE_TYPE_CHANNEL = "1";
	public static final String SUBSCRIBE_TYPE_PLAYLIST = "2";
	
	public static final String SUBSCRIBE_PRODUCT_TYPE_MONTHLY = "0";
	public static final String SUBSCRIBE_PRODUCT_TYPE_TIMES = "1";
	
	public static final String SUBSCRIBE_LIST_ORDER_BY_TIME = "1";
	public static final String SUBSCRIBE_LIST_ORDER_BY_TYPE = "2";
	
	
	/**
	 * Report type codes are bytes, the same key type as IPTVApplication's per-type report times.
	 */
	public static final byte REPORT_TYPE_TEST = 0;
	public static final byte REPORT_TYPE_LAG = 1;
	public static final byte REPORT_TYPE_FRAMEMISSING = 2;
	public static final byte REPORT_TYPE_SLOW = 3;
	public static final byte REPORT_TYPE_HALT = 4;
	public static final byte REPORT_TYPE_MEDIATRACE = 5;
	public static final byte REPORT_TYPE_SNAPSHORT = 6;
	
	/**
	 * These byte network codes are a separate set from IPTVConstant's short codes: 2 means Wi-Fi
	 * here, while IPTVConstant gives 2 to both NETWORK_STATUS_WIFI and NETWORK_TYPE_EDGE. The byte
	 * type matches the networkType parameters of IReportApi.
	 */
	public static final byte NETWORK_TYPE_PPPOE = 0;
	public static final byte NETWORK_TYPE_FIXLINE = 1;
	public static final byte NETWORK_TYPE_WIFI = 2;
	
	public static final byte WARNING_TYPE_MEM = 0;
	public static final byte WARNING_TYPE_CPU = 1;

}
