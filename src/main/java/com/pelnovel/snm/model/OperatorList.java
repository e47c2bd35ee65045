/*
 * Serializable pair of operator lists, one general and one default. Either list may be null until
 * its setter runs, and toString prints both.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 运营商列表
 */
public class OperatorList implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * （盒子）运营商集合 
	 */
	private ArrayList<Operator> operatorList;
	/**
	 * 默认服务区 运营商
	 */
	private ArrayList<Operator> defaultOperatorList;
	/**
	 * The accessors are named getOperators and setOperators although the field is operatorList, so
	 * under JavaBean naming this property is "operators".
	 */
	public ArrayList<Operator> getOperators() {
		return operatorList;
	}
	public void setOperators(ArrayList<Operator> operatorList) {
		this.operatorList = operatorList;
	}
	public ArrayList<Operator> getDefaultOperatorList() {
		return defaultOperatorList;
	}
	/**
	 * Stores the caller's list by reference, and no copy is made.
	 */
	public void setDefaultOperatorList(ArrayList<Operator> defaultOperatorList) {
		this.defaultOperatorList = defaultOperatorList;
	}
	@Override
	public String toString() {
		return "OperatorList [operatorList=" + operatorList
				+ ", defaultOperatorList=" + defaultOperatorList + "]";
	}
	
}
