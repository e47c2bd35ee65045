/*
 * Serializable gift category: a type code, a type name and the list of PrizeBean items in that
 * category. Each field is stored by reference through plain accessors and stays null until set.
 * toString prints all three fields, but under the label "PrizeTypeListBean".
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PrizeTypeBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 礼品类型编码
	 */
	private String prizeTypeCode;
	/**
	 * 礼品类型名称
	 */
	private String prizeTypeName;
	/**
	 * 礼品列表
	 */
	private ArrayList<PrizeBean> prizeList;
		
	public String getPrizeTypeCode() {
		return prizeTypeCode;
	}
	public void setPrizeTypeCode(String prizeTypeCode) {
		this.prizeTypeCode = prizeTypeCode;
	}
	public String getPrizeTypeName() {
		return prizeTypeName;
	}
	public void setPrizeTypeName(String prizeTypeName) {
		this.prizeTypeName = prizeTypeName;
	}
	/**
	 * Returns the stored list itself, so adding to or removing from it changes this category's
	 * contents.
	 */
	public ArrayList<PrizeBean> getPrizeList() {
		return prizeList;
	}
	public void setPrizeList(ArrayList<PrizeBean> prizeList) {
		this.prizeList = prizeList;
	}
	@Override
	public String toString() {
		return "PrizeTypeListBean [prizeTypeCode=" + prizeTypeCode
				+ ", prizeTypeName=" + prizeTypeName + ", prizeList="
				+ prizeList + "]";
	}
	
	
}
