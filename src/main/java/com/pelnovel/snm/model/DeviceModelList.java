/*
 * Wraps a list of DeviceMode entries under deviceModelList.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceModelList implements Serializable {
	private static final long serialVersionUID = 6452813873797248000L;
	/**
	 * Null until set; the getter returns the stored list itself rather than a copy.
	 */
	private ArrayList<DeviceMode> deviceModelList;

	public ArrayList<DeviceMode> getDeviceModelList() {
		return deviceModelList;
	}

	public void setDeviceModelList(ArrayList<DeviceMode> deviceModelList) {
		this.deviceModelList = deviceModelList;
	}
	
}
