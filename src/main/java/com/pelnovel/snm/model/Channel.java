/*
 * Holds one TV channel: its id and name, poster URL, channel and column IPTV codes and the list of
 * ProgramEx entries for it. Every field is private and reached only through a plain getter and
 * setter, with no checks or defaults, so unset fields stay null.
 */
package com.pelnovel.snm.model;

import java.util.List;

public class Channel {
    /** 电视通道ID */
    private String channelId;

    /** 电视通道名称 */
    private String channelName;

    /** 频道图片URL */
    private String posterUrl;

    /** Iptv频道编码 */
    private String channelIptvCode;

    /** Iptv 栏目编码 */
    private String columnIptvCode;

    /** 节目信息 */
    private List<ProgramEx> programList;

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

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getChannelIptvCode() {
        return channelIptvCode;
    }

    public void setChannelIptvCode(String channelIptvCode) {
        this.channelIptvCode = channelIptvCode;
    }

    public String getColumnIptvCode() {
        return columnIptvCode;
    }

    public void setColumnIptvCode(String columnIptvCode) {
        this.columnIptvCode = columnIptvCode;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this Channel.
     */
    public List<ProgramEx> getProgramList() {
        return programList;
    }

    public void setProgramList(List<ProgramEx> programList) {
        this.programList = programList;
    }

}
