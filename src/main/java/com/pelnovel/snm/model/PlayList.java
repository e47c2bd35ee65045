/*
 * Serializable wrapper for one list of ProgramPlayBean entries. The list is null until set, it is
 * stored by reference, and toString prints it.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayList implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<ProgramPlayBean> playList;

	public ArrayList<ProgramPlayBean> getPlayList() {
		return playList;
	}

	public void setPlayList(ArrayList<ProgramPlayBean> playList) {
		this.playList = playList;
	}

	@Override
	public String toString() {
		return "PlayList [playList=" + playList + "]";
	}
	
	
}
