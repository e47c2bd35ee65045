/*
 * Serializable wrapper around the list of PrizeTypeBean categories. Each category in turn holds
 * its own gift list. The list is null until set, and toString prints the nested contents.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PrizeTypeListBean implements Serializable {

	
	private static final long serialVersionUID = 1L;
	//礼品类型列表
	private ArrayList<PrizeTypeBean> prizeTypeList;
	public ArrayList<PrizeTypeBean> getPrizeTypeList() {
		return prizeTypeList;
	}
	public void setPrizeTypeList(ArrayList<PrizeTypeBean> prizeTypeList) {
		this.prizeTypeList = prizeTypeList;
	}
	@Override
	public String toString() {
		return "PrizeTypeListBean [prizeTypeList=" + prizeTypeList + "]";
	}
	
}
