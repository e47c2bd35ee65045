/*
 * Serializable bean for the program a push payload points to: the program's id, name, type and
 * code, the channel it airs on with that channel's own id, name and code, and start and end times.
 * All are kept as text and are null until set.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * The program that a push payload points to.
 */
public class PushProgram implements Serializable {

    private static final long serialVersionUID = 1L;

    private String programId;
    private String programName;
    private String programType;
    /**
     * Two separate codes are kept, iptvCode beside the program fields and channelIptvCode beside
     * the channel fields; the bean does not relate the two.
     */
    private String iptvCode;
    private String channelId;
    private String channelName;
    private String channelIptvCode;
    /**
     * Times are raw strings with no format checked here, so any parsing, for example through
     * Tools.timeToMillis, must cope with null or malformed text.
     */
    private String startTime;
    private String endTime;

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

    public String getProgramType() {
        return programType;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }

    public String getIptvCode() {
        return iptvCode;
    }

    public void setIptvCode(String iptvCode) {
        this.iptvCode = iptvCode;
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

    public String getChannelIptvCode() {
        return channelIptvCode;
    }

    public void setChannelIptvCode(String channelIptvCode) {
        this.channelIptvCode = channelIptvCode;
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
}
