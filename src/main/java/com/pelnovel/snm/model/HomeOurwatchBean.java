/*
 * Describes one recommended program entry: program and channel ids and names, a watchStb value, a
 * program type, an isPrimary value, a watching count, and start and end times. It also carries a
 * poster list, a channel code, a projection flag and a channel picture URL. Every scalar field is
 * a string kept exactly as set; nothing is parsed, validated or derived. Getters return the stored
 * values directly, including the poster list.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 类描述 :大屏为你推荐实体类
 * 
 */
public class HomeOurwatchBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String programId;
	private String programName;
	private String channelId;
	private String channelName;
	private String watchStb;
	private String programType;
	private String isPrimary;
	/**
	 * The count is a String, so sorting or comparing entries by it needs parsing first.
	 */
	private String watchingNumber;
	/**
	 * startTime and endTime keep whatever format they were given, and no check ties one to the
	 * other.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Null until set; the getter returns this list itself, so caller edits change the bean.
	 */
	private ArrayList<Poster> posterList;
	private String channelCode;
	/**
	 * The setter does not check the value, so anything other than the two documented codes is
	 * stored unchanged.
	 */
	private String isScreenProjection; // 是否支持投屏0:否 1:是
	private String channelPicUrl; // 频道图片

	public String getChannelPicUrl() {
		return channelPicUrl;
	}

	public void setChannelPicUrl(String channelPicUrl) {
		this.channelPicUrl = channelPicUrl;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getIsScreenProjection() {
		return isScreenProjection;
	}

	public void setIsScreenProjection(String isScreenProjection) {
		this.isScreenProjection = isScreenProjection;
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

	public String getWatchStb() {
		return watchStb;
	}

	public void setWatchStb(String watchStb) {
		this.watchStb = watchStb;
	}

	public String getProgramType() {
		return programType;
	}

	public void setProgramType(String programType) {
		this.programType = programType;
	}

	public String getIsPrimary() {
		return isPrimary;
	}

	public void setIsPrimary(String isPrimary) {
		this.isPrimary = isPrimary;
	}

	public String getWatchingNumber() {
		return watchingNumber;
	}

	public void setWatchingNumber(String watchingNumber) {
		this.watchingNumber = watchingNumber;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public ArrayList<Poster> getPosterList() {
		return posterList;
	}

	public void setPosterList(ArrayList<Poster> posterList) {
		this.posterList = posterList;
	}

	@Override
	public String toString() {
		// Includes every field, printing posterList through each Poster's own toString.
		return "HomeOurwatchBean [programId=" + programId + ", programName="
				+ programName + ", channelId=" + channelId + ", channelName="
				+ channelName + ", watchStb=" + watchStb + ", programType="
				+ programType + ", isPrimary=" + isPrimary
				+ ", watchingNumber=" + watchingNumber + ", startTime="
				+ startTime + ", endTime=" + endTime + ", posterList="
				+ posterList + ", channelCode=" + channelCode
				+ ", isScreenProjection=" + isScreenProjection
				+ ", channelPicUrl=" + channelPicUrl + "]";
	}

}
