/*
 * Describes one set-top box: its id, name and isPrimary value, the channel and program it shows, a
 * status, a flag and a channel picture URL. It also has a choice flag and a new-message count that
 * start at false and 0. Every other field is a string kept exactly as set, with no parsing or
 * checks.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * 
 * 
 * 类描述 :机顶盒播放对象
 * 
 */
public class BoxPlayBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String stbId;
	private String stbName;
	/**
	 * isPrimary is a String rather than a boolean, so callers must compare its text.
	 */
	private String isPrimary;
	private String channelId;
	private String channelName;
	private String programId;
	private String programName;
	private String flag;
	private String status;
	/**
	 * Starts false, so a new bean reads as not chosen until setChoice(true) is called.
	 */
	private boolean isChoice = false;
	/**
	 * Starts at 0, so a bean that was never given a count reports no new messages.
	 */
	private int newMsgNum = 0;
	private String channelPicUrl;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isChoice() {
		return isChoice;
	}

	public void setChoice(boolean isChoice) {
		this.isChoice = isChoice;
	}

	public String getStbId() {
		return stbId;
	}

	public void setStbId(String stbId) {
		this.stbId = stbId;
	}

	public String getStbName() {
		return stbName;
	}

	public void setStbName(String stbName) {
		this.stbName = stbName;
	}

	public String getIsPrimary() {
		return isPrimary;
	}

	public void setIsPrimary(String isPrimary) {
		this.isPrimary = isPrimary;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public int getNewMsgNum() {
		return newMsgNum;
	}

	public void setNewMsgNum(int newMsgNum) {
		this.newMsgNum = newMsgNum;
	}

	public String getChannelPicUrl() {
		return channelPicUrl;
	}

	public void setChannelPicUrl(String channelPicUrl) {
		this.channelPicUrl = channelPicUrl;
	}

	@Override
	public String toString() {
		// Lists every field except channelPicUrl.
		return "BoxPlayBean [stbId=" + stbId + ", stbName=" + stbName
				+ ", isPrimary=" + isPrimary + ", channelId=" + channelId
				+ ", channelName=" + channelName + ", programId=" + programId
				+ ", programName=" + programName + ", flag=" + flag
				+ ", status=" + status + ", isChoice=" + isChoice
				+ ", newMsgNum=" + newMsgNum + "]";
	}

}
