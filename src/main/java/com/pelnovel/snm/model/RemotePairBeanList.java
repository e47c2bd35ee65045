/*
 * Serializable holder for a selected name plus three separate lists of RemotePairBean: operators,
 * device types and set-top-box types. Each list is stored by reference and stays null until its
 * setter runs. No toString is overridden here, so printing an instance shows only the class name
 * and hash.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RemotePairBeanList implements Serializable{

	private static final long serialVersionUID = 7412120656643198066L;
	/**
	 * Plain string, stored unchecked; null until setName runs.
	 */
	private String name; //运营商选择
	private ArrayList<RemotePairBean> operatorList; // 运营商选择列表
	private ArrayList<RemotePairBean> deviceTypeList; // 设备类型列表
	private ArrayList<RemotePairBean> remotePairBeanList; // 机顶盒类型列表
		
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<RemotePairBean> getOperatorList() {
 		return operatorList;
 	}

 	public void setOperatorList(ArrayList<RemotePairBean> operatorList) {
 		this.operatorList = operatorList;
 	}

	public ArrayList<RemotePairBean> getDeviceTypeList() {
		return deviceTypeList;
	}

	public void setDeviceTypeList(ArrayList<RemotePairBean> deviceTypeList) {
		this.deviceTypeList = deviceTypeList;
	}

	/**
	 * Returns the stored list itself; changes made to it show up in this object.
	 */
	public ArrayList<RemotePairBean> getRemotePairBeanList() {
		return remotePairBeanList;
	}

	public void setRemotePairBeanList(
			ArrayList<RemotePairBean> remotePairBeanList) {
		this.remotePairBeanList = remotePairBeanList;
	}



	
}
