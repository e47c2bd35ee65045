/*
 * Holds a programList of HomeOurwatchBean entries; toString prints the list through each entry's
 * toString.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 
 * 类描述 :HomeOurWatchList实体
 * 
 */
public class HomeOurWatchList implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; the getter hands out the stored list, so caller edits change this object.
	 */
	private ArrayList<HomeOurwatchBean> programList;

	public ArrayList<HomeOurwatchBean> getProgramList() {
		return programList;
	}

	public void setProgramList(ArrayList<HomeOurwatchBean> programList) {
		this.programList = programList;
	}

	@Override
	public String toString() {
		return "HomeOurWatchList [programList=" + programList + "]";
	}

}
