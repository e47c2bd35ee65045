/*
 * Serializable holder for one stbUserId string, null until set and shown in toString.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

public class StbBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private String stbUserId;
	
	public String getStbUserId() {
		return stbUserId;
	}

	public void setStbUserId(String stbUserId) {
		this.stbUserId = stbUserId;
	}

	@Override
	public String toString() {
		return "StbBean [stbUserId=" + stbUserId + "]";
	}
	
	
}
