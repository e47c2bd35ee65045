/*
 * Holds a list of HooMsgBean messages. The field has package access and stays null until
 * setMsgList stores the caller's list.
 */
package com.pelnovel.snm.model;

import com.pelnovel.snm.model.HooMsgBean;

import java.util.ArrayList;

public class MessageList {
	ArrayList<HooMsgBean> msgList;


	public ArrayList<HooMsgBean> getMsgList() {
		return msgList;
	}

	public void setMsgList(ArrayList<HooMsgBean> msgList) {
		this.msgList = msgList;
	}

	
}
