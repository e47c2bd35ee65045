/*
 * Serializable wrapper around one list of IdeaTick items, stored by reference through its getter
 * and setter. The list is null until set, and toString prints it inside the class label.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

public class IdeaTickList implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<IdeaTick> myIdeaTickList;

	public ArrayList<IdeaTick> getIdeaTickList() {
		return myIdeaTickList;
	}

	public void setIdeaTickList(ArrayList<IdeaTick> ideaTickList) {
		this.myIdeaTickList = ideaTickList;
	}

	@Override
	public String toString() {
		return "IdeaTickList [myIdeaTickList=" + myIdeaTickList + "]";
	}
	
}
