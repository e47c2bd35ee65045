/*
 * Serializable holder for a list of Topic objects, read and replaced as a whole through its getter
 * and setter.
 */
package com.pelnovel.snm.vod;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicData implements Serializable {
    private static final long serialVersionUID = -8516125488670366051L;
    
    private ArrayList<Topic> specialList;

	public ArrayList<Topic> getSpecialList() {
		return specialList;
	}

	public void setSpecialList(ArrayList<Topic> specialList) {
		this.specialList = specialList;
	}
}
