/*
 * Declares a lookup of a help phone number by region code and video type.
 */
package com.evlevio.iptv.sdk;

public interface IVideoHelpAPI {
	
	public String queryHelpPhoneNum(String regionCode, int videoType);

}
