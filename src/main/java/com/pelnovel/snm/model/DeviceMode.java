/*
 * Holds one device model: an id, a name, an operator code, a device type code and a key URL. All
 * are strings exposed through plain getters and setters.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

public class DeviceMode implements Serializable {
	private static final long serialVersionUID = -4267096449363173496L;
	private String modelId;
	private String modelName;
	private String operatorCode;
	private String deviceTypeCode;
	/**
	 * keyUrl is stored as given; nothing here parses or checks it as a URL.
	 */
	private String keyUrl;

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getOperatorCode() {
		return operatorCode;
	}

	public void setOperatorCode(String operatorCode) {
		this.operatorCode = operatorCode;
	}

	public String getDeviceTypeCode() {
		return deviceTypeCode;
	}

	public void setDeviceTypeCode(String deviceTypeCode) {
		this.deviceTypeCode = deviceTypeCode;
	}

	public String getKeyUrl() {
		return keyUrl;
	}

	public void setKeyUrl(String keyUrl) {
		this.keyUrl = keyUrl;
	}

}
