/*
 * Holds a list of Box entries under bindList.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 
 * 类描述 :机顶盒列表
 * 
 */
public class BoxList implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; the getter returns the stored list itself, so edits by callers change this
	 * object.
	 */
	private ArrayList<Box> bindList;

	public ArrayList<Box> getBindList() {
		return bindList;
	}

	public void setBindList(ArrayList<Box> bindList) {
		this.bindList = bindList;
	}

	@Override
	public String toString() {
		return "BoxList [bindList=" + bindList + "]";
	}
}
