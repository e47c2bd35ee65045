/*
 * Serializable wrapper for a list of OrderMsgBean entries. The getter returns the stored list
 * itself, and toString prints the list's contents, or null if it was never set.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MyPrizeListBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private ArrayList<OrderMsgBean> myPrizeList;

	public ArrayList<OrderMsgBean> getMyPrizeList() {
		return myPrizeList;
	}

	public void setMyPrizeList(ArrayList<OrderMsgBean> myPrizeList) {
		this.myPrizeList = myPrizeList;
	}

	@Override
	public String toString() {
		return "MyPrizeListBean [myPrizeList=" + myPrizeList + "]";
	}
	
}
