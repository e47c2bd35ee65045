/*
 * Mutable holder for a single DeviceModelKey, null until set; it does not implement Serializable.
 */
package com.pelnovel.snm.model;

public class KeyValue {
	private DeviceModelKey deviceModelKey;

	public DeviceModelKey getDeviceModelKey() {
		return deviceModelKey;
	}

	public void setDeviceModelKey(DeviceModelKey deviceModelKey) {
		this.deviceModelKey = deviceModelKey;
	}

}
