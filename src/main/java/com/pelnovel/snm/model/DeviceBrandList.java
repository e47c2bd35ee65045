/*
 * Wraps a list of DeviceBrand entries under deviceBrandList.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceBrandList implements Serializable {
	private static final long serialVersionUID = -6139537466830480138L;
	/**
	 * Null until set; the getter returns the stored list itself rather than a copy.
	 */
	private ArrayList<DeviceBrand> deviceBrandList;

	public ArrayList<DeviceBrand> getDeviceBrandList() {
		return deviceBrandList;
	}

	public void setDeviceBrandList(ArrayList<DeviceBrand> deviceBrandList) {
		this.deviceBrandList = deviceBrandList;
	}
}
