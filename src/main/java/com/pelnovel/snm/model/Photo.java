/*
 * Serializable holder for three URL strings. The accessors keep each field's exact spelling, so
 * the bean properties are image_url, activty_url and photoUrl. All three are null until set, and
 * all appear in toString.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

public class Photo implements Serializable{

	private static final long serialVersionUID = 1L;
	private String image_url;
	private String activty_url;
	private String photoUrl;
	
	
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getActivty_url() {
		return activty_url;
	}
	public void setActivty_url(String activty_url) {
		this.activty_url = activty_url;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	
	@Override
	public String toString() {
		return "Photo [image_url=" + image_url + ", activty_url=" + activty_url
				+ ", photoUrl=" + photoUrl + "]";
	}
	
	
	
}
