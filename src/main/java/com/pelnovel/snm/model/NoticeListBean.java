/*
 * Serializable wrapper for notices, typed as List so that any List implementation can be stored.
 * The list is null until set, and toString embeds its contents.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.List;

public class NoticeListBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private List<NoticeBean> gameNoticeList;

	
	public List<NoticeBean> getGameNoticeList() {
		return gameNoticeList;
	}

	public void setGameNoticeList(List<NoticeBean> gameNoticeList) {
		this.gameNoticeList = gameNoticeList;
	}

	@Override
	public String toString() {
		return "NoticeListBean [gameNoticeList=" + gameNoticeList + "]";
	}
	
}
