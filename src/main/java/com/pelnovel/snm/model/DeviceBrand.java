/*
 * Holds one device brand's code, name and picture value, all as strings.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

public class DeviceBrand implements Serializable {
	private static final long serialVersionUID = 126440162311309221L;
	private String deviceBrandCode;
	private String deviceBrandName;
	private String deviceBrandPic;


	public String getDeviceBrandCode() {
		return deviceBrandCode;
	}

	public void setDeviceBrandCode(String deviceBrandCode) {
		this.deviceBrandCode = deviceBrandCode;
	}

	public String getDeviceBrandName() {
		return deviceBrandName;
	}

	public void setDeviceBrandName(String deviceBrandName) {
		this.deviceBrandName = deviceBrandName;
	}

	public String getDeviceBrandPic() {
		return deviceBrandPic;
	}

	public void setDeviceBrandPic(String deviceBrandPic) {
		this.deviceBrandPic = deviceBrandPic;
	}

	/**
	 * This is the only constructor, so the class has no no-argument constructor. Every instance
	 * gets all three values when created, though the setters can change them afterwards.
	 */
	public DeviceBrand(String deviceBrandCode, String deviceBrandName,
			String deviceBrandPic) {
		this.deviceBrandCode = deviceBrandCode;
		this.deviceBrandName = deviceBrandName;
		this.deviceBrandPic = deviceBrandPic;
	}
}
