/*
 * Serializable wrapper for a list of Stb entries held under the field name userOderInfoList. The
 * list is null until set, stored by reference, and printed by toString.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StbList implements Serializable{
	private static final long serialVersionUID = 1L;
	private ArrayList<Stb> userOderInfoList;

	public ArrayList<Stb> getUserOderInfoList() {
		return userOderInfoList;
	}

	public void setUserOderInfoList(ArrayList<Stb> userOderInfoList) {
		this.userOderInfoList = userOderInfoList;
	}

	@Override
	public String toString() {
		return "StbList [userOderInfoList=" + userOderInfoList + "]";
	}
}
