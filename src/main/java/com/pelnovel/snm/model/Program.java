/*
 * Serializable model of one program: its id and name, start, end and event times, the channel it
 * belongs to, play and replay URLs, a billing id, descriptive text, watch, like and vote fields,
 * poster and activity lists, IPTV codes and the next program's name and start time. Every field is
 * private and read or written through plain getters and setters that do no checking or conversion.
 * Only isChoice is given an explicit default (false), so the strings and lists start null and
 * playingTime starts at 0. toString produces a one-line dump of most fields for logging.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Program implements Serializable {
    /**
     * Fixed at 1; changing it would make Java serialization reject Program objects written with
     * the old value.
     */
    private static final long serialVersionUID = 1L;
    private String programId; // 节目编码

    private String programName; // 节目名称

    /**
     * Start and end times are kept as text; nothing in this class parses or compares them.
     */
    private String startTime; // 开始时间

    private String endTime; // 结束时间

    /**
     * Held as a String, while playingTime is an int; this class never converts between the two.
     */
    private String eventTime;// 事件播放时长

    private String channelId; // 栏目Code

    private String channelName;// 频道名称

    private String onlinePlayUrl; // 点播地址

    private String backPlayUrl; // 回看的url

    private String operationId; // 计费Id

    private String timeCharacter; // 时间特征

    private String description;// 简介

    private String activityFlag;// 活动标识

    /**
     * The only numeric field; it reads 0 until it is set.
     */
    private int playingTime;// 播放时长

    /**
     * The poster and activity lists are stored by reference, so the getters return the very list
     * that was set.
     */
    private ArrayList<Poster> posterList;// 海报列表

    private ArrayList<Project> activityList;// 活动列表

    private String channelPicUrl;

    /**
     * Watching, like and dislike counts are strings, so callers must parse them before doing any
     * arithmetic.
     */
    private String watchingNumber;

    private String like; // 喜欢数

    private String disLike;// 不喜欢数

    /**
     * Because the flag is text, callers compare against "0" and "1" as strings.
     */
    private String isVote; // 0（）表示没有投票 1（）表示有投票了

    private String programDescription; // 直播节目的介绍

    private String programTag;

    private String channelCode;

    private String isScreenProjection; // 是否默认节目名称 0 不是投屏节目 ，1是让用户手动输入的 ，内容是 用户在电视上选择的
    private String voteResult;

    private String channelAssort;

    private String channelAssortName;
    private String iptvCode;// 节目iptvCode
    private String columnIptvCode;// 栏目iptvCode
    private String channelIptvCode;// 频道iptvCode
    // 用于节目单的下一个节目
    private String nextProgramName;
    private String nextProgramStartTime;

    private String recommendDesc; // 推荐理由

    private String type;

    // 用于热门节目
    private String thirdChannelId;
    private String week;
    /**
     * Reached only through isChoice and setChoice, and false until a caller sets it.
     */
    private boolean isChoice = false;

    public int getPlayingTime() {
        return playingTime;
    }

    public void setPlayingTime(int playingTime) {
        this.playingTime = playingTime;
    }

    /**
     * Leaves every field at its default; the super() call reaches Object and sets nothing.
     */
    public Program() {
        super();
    }

    /**
     * Sets only program id and name, channel id and name and the channel picture URL; every other
     * field stays null, 0 or false.
     */
    public Program(String programId, String programName, String channelId, String channelName, String channelPicUrl) {
        this.programId = programId;
        this.programName = programName;
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelPicUrl = channelPicUrl;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getThirdChannelId() {
        return thirdChannelId;
    }

    public void setThirdChannelId(String thirdChannelId) {
        this.thirdChannelId = thirdChannelId;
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

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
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

    /**
     * These accessors spell URL in capitals but read and write the onlinePlayUrl field.
     */
    public String getOnlinePlayURL() {
        return onlinePlayUrl;
    }

    public void setOnlinePlayURL(String onlinePlayUrl) {
        this.onlinePlayUrl = onlinePlayUrl;
    }

    /**
     * Reads and writes the backPlayUrl field under the capitalised URL accessor names.
     */
    public String getBackPlayURL() {
        return backPlayUrl;
    }

    public void setBackPlayURL(String backPlayUrl) {
        this.backPlayUrl = backPlayUrl;
    }

    public String getOperationId() {
        return operationId;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public String getTimeCharacter() {
        return timeCharacter;
    }

    public void setTimeCharacter(String timeCharacter) {
        this.timeCharacter = timeCharacter;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getActivityFlag() {
        return activityFlag;
    }

    public void setActivityFlag(String activityFlag) {
        this.activityFlag = activityFlag;
    }

    public ArrayList<Poster> getPosterList() {
        return posterList;
    }

    public void setPosterList(ArrayList<Poster> posterList) {
        this.posterList = posterList;
    }

    public ArrayList<Project> getActivityList() {
        return activityList;
    }

    public void setActivityList(ArrayList<Project> activityList) {
        this.activityList = activityList;
    }

    public String getChannelPicUrl() {
        return channelPicUrl;
    }

    public void setChannelPicUrl(String channelPicUrl) {
        this.channelPicUrl = channelPicUrl;
    }

    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean isChoice) {
        this.isChoice = isChoice;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getDisLike() {
        return disLike;
    }

    public void setDisLike(String disLike) {
        this.disLike = disLike;
    }

    public String getIsVote() {
        return isVote;
    }

    public void setIsVote(String isVote) {
        this.isVote = isVote;
    }

    public String getWatchingNumber() {
        return watchingNumber;
    }

    public void setWatchingNumber(String watchingNumber) {
        this.watchingNumber = watchingNumber;
    }

    public String getProgramDescription() {
        return programDescription;
    }

    public void setProgramDescription(String programDescription) {
        this.programDescription = programDescription;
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

    public String getProgramTag() {
        return programTag;
    }

    public void setProgramTag(String programTag) {
        this.programTag = programTag;
    }

    public String getVoteResult() {
        return voteResult;
    }

    public void setVoteResult(String voteResult) {
        this.voteResult = voteResult;
    }

    public String getChannelAssort() {
        return channelAssort;
    }

    public void setChannelAssort(String channelAssort) {
        this.channelAssort = channelAssort;
    }

    public String getChannelAssortName() {
        return channelAssortName;
    }

    public void setChannelAssortName(String channelAssortName) {
        this.channelAssortName = channelAssortName;
    }

    public String getIptvCode() {
        return iptvCode;
    }

    public void setIptvCode(String iptvCode) {
        this.iptvCode = iptvCode;
    }

    public String getColumnIptvCode() {
        return columnIptvCode;
    }

    public void setColumnIptvCode(String columnIptvCode) {
        this.columnIptvCode = columnIptvCode;
    }

    public String getChannelIptvCode() {
        return channelIptvCode;
    }

    public void setChannelIptvCode(String channelIptvCode) {
        this.channelIptvCode = channelIptvCode;
    }

    public String getNextProgramName() {
        return nextProgramName;
    }

    public void setNextProgramName(String nextProgramName) {
        this.nextProgramName = nextProgramName;
    }

    public String getNextProgramStartTime() {
        return nextProgramStartTime;
    }

    public void setNextProgramStartTime(String nextProgramStartTime) {
        this.nextProgramStartTime = nextProgramStartTime;
    }

    public String getRecommendDesc() {
        return recommendDesc;
    }

    public void setRecommendDesc(String recommendDesc) {
        this.recommendDesc = recommendDesc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Null fields print as "null", and the lists print through their own toString.
        // playingTime, channelAssort, channelAssortName, iptvCode, columnIptvCode,
        // channelIptvCode, nextProgramName, nextProgramStartTime, recommendDesc, type and week are
        // left out, so a log line never shows them.
        return "Program [programId=" + programId + ", programName=" + programName + ", startTime=" + startTime + ", endTime="
                + endTime + ", eventTime=" + eventTime + ", channelId=" + channelId + ", channelName=" + channelName
                + ", onlinePlayURL=" + onlinePlayUrl + ", backPlayURL=" + backPlayUrl + ", operationId=" + operationId
                + ", timeCharacter=" + timeCharacter + ", description=" + description + ", activityFlag=" + activityFlag
                + ", posterList=" + posterList + ", activityList=" + activityList + ", channelPicUrl=" + channelPicUrl
                + ", watchingNumber=" + watchingNumber + ", like=" + like + ", disLike=" + disLike + ", isVote=" + isVote
                + ", programDescription=" + programDescription + ", watchingStbList=" + ", programTag=" + programTag + ", channelCode="
                + channelCode + ", isScreenProjection=" + isScreenProjection + ", voteResult=" + voteResult + ", thirdChannelId="
                + thirdChannelId + ", isChoice=" + isChoice + "]";
    }
}
