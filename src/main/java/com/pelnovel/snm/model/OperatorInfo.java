/*
 * Serializable holder for one descImg string, null until set and included in toString.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

public class OperatorInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String descImg;

	public String getDescImg() {
		return descImg;
	}

	public void setDescImg(String descImg) {
		this.descImg = descImg;
	}
	
	@Override
	public String toString() {
		return "OperatorInfo [descImg=" + descImg + "]";
	}
   
}
