/*
 * Carries a list of BoxPlayBean entries under stbList. It can be built empty and filled through
 * the setter, or built directly around a list.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 
 * 类描述 :机顶盒播放对象(四个机顶盒开机状态及播放状态)实体
 * 
 */
public class BoxPlayListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<BoxPlayBean> stbList;

	public ArrayList<BoxPlayBean> getStbList() {
		return stbList;
	}

	public void setStbList(ArrayList<BoxPlayBean> stbList) {
		this.stbList = stbList;
	}

	/**
	 * Stores the given list reference without copying, so later changes to that list show through
	 * this bean.
	 */
	public BoxPlayListBean(ArrayList<BoxPlayBean> stbList) {
		super();
		this.stbList = stbList;
	}
	
	/**
	 * Leaves stbList null until setStbList is called.
	 */
	public BoxPlayListBean(){
		super();
	}

	@Override
	public String toString() {
		return "BoxPlayListBean [stbList=" + stbList + "]";
	}

	
}
