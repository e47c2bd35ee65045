/*
 * Declares a four-string log call and log and lag server getters.
 */
package com.evlevio.iptv.sdk;

public interface ISystemAPI {
	
	void log(String level, String message, String detail, String extra);

    public String getLogServer();
    
	public String getLagServer();
	

}
