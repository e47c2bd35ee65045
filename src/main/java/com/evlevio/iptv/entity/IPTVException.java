/*
 * Checked exception carrying two integer codes and a text description: an exception id taken from
 * the constants below and an HTTP status code. Both codes and the description can be changed after
 * construction. IPTVApplication.getEpgServer throws it with 401 in both code slots.
 */
package com.evlevio.iptv.entity;

public class IPTVException extends Exception {
	

	private int exceptionId;
	/**
	 * The ids below are negative apart from the unauthorized one, which takes the HTTP status
	 * value 401.
	 */
	public static final int EXCEPTIONID_UNKNOW = -1;
	public static final int EXCEPTIONID_THIRDPARTY_INTERFACE_ERROR = -2;
	public static final int EXCEPTIONID_INTERNAL_ERROR = -3;
	public static final int EXCEPTIONID_USERNAME_PASSWORD_ERROR =  -4;
	public static final int EXCEPTIONID_BADREQUEST_ERROR =  -6;
	public static final int EXCEPTIONID_UNAUTHORIZED_ERROR =  401;
	
	/**
	 * Value for the httpcode slot when no HTTP status applies.
	 */
	public static final int HTTPCODE_UNKNOW = 0;
	
	private String desc;
	
	
    public int getExceptionId() {
		return exceptionId;
	}

	public void setExceptionId(int exceptionId) {
		this.exceptionId = exceptionId;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	private int httpcode;

	public IPTVException(int exceptionId, int httpcode, String description)
    {
		this.exceptionId = exceptionId;
		this.httpcode = httpcode;
		this.desc = description;
    }

	public int getHttpcode() {
		return httpcode;
	}

	public void setHttpcode(int httpcode) {
		this.httpcode = httpcode;
	}
	

	
	
}
