/*
 * Holds one recommended item as plain serializable data. Every field is a String that its own
 * accessor stores and returns with no parsing, defaults or checks, so each field can be null. The
 * fields form loose groups: card text and pictures, column placement, counts, program data, and
 * channel data with start and end times. This class does not link the groups, so which ones an
 * item fills depends only on what was set.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * One recommended item of a home, live, VOD or shop page. recommendType says what it opens
 * (for example "5" a web activity, "9" a voting activity); businesId is the id of that target.
 * Numbers such as goldNumber, partakeCount and displayMode are sent as text.
 */
public class HomeRecommendedBean implements Serializable {

    /**
     * Kept at 1 because Java serialization compares this value when it reads an instance back, and
     * a mismatch makes the read fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The id of this recommendation entry. It is kept apart from businesId, which names the
     * target.
     */
    private String recommendId;
    /**
     * The type is compared as text. A check for "9" needs equals("9") rather than a number
     * comparison, and text such as " 9" with a space would not match.
     */
    private String recommendType;
    private String businesId;
    private String recommendContentName;
    private String recommendContentUrl;
    private String recommendDesc;
    private String contentPicUrl;
    private String cornerMarkUrl;
    private String updateTip;
    private String publishDate;
    /**
     * goldNumber and partakeCount are counts kept as text. For arithmetic a caller must parse
     * them: Integer.parseInt("120") gives 120, while Integer.parseInt(null) throws
     * NumberFormatException.
     */
    private String goldNumber;
    private String partakeCount;
    /**
     * parentColumnId and parentColumnName describe the enclosing column, and columnName names the
     * item's own column. The three are set independently, so nothing keeps them consistent with
     * each other.
     */
    private String parentColumnId;
    private String parentColumnName;
    private String columnName;
    /**
     * A number kept as text, like displayMode in Category. The same parsing rules apply.
     */
    private String displayMode;
    /**
     * The program fields and the channel fields below sit side by side without links. Setting one
     * group neither fills nor clears the other.
     */
    private String programId;
    private String programName;
    private String programType;
    private String iptvCode;
    private String channelId;
    private String channelName;
    private String channelCode;
    /** "yyyy-MM-dd HH:mm:ss" */
    private String startTime;
    /** "yyyy-MM-dd HH:mm:ss" */
    private String endTime;
    /**
     * A viewing count kept as text. Nothing here checks that it is a number.
     */
    private String watchingNumber;

    public String getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    public String getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(String recommendType) {
        this.recommendType = recommendType;
    }

    public String getBusinesId() {
        return businesId;
    }

    public void setBusinesId(String businesId) {
        this.businesId = businesId;
    }

    public String getRecommendContentName() {
        return recommendContentName;
    }

    public void setRecommendContentName(String recommendContentName) {
        this.recommendContentName = recommendContentName;
    }

    public String getRecommendContentUrl() {
        return recommendContentUrl;
    }

    public void setRecommendContentUrl(String recommendContentUrl) {
        this.recommendContentUrl = recommendContentUrl;
    }

    public String getRecommendDesc() {
        return recommendDesc;
    }

    public void setRecommendDesc(String recommendDesc) {
        this.recommendDesc = recommendDesc;
    }

    public String getContentPicUrl() {
        return contentPicUrl;
    }

    public void setContentPicUrl(String contentPicUrl) {
        this.contentPicUrl = contentPicUrl;
    }

    public String getCornerMarkUrl() {
        return cornerMarkUrl;
    }

    public void setCornerMarkUrl(String cornerMarkUrl) {
        this.cornerMarkUrl = cornerMarkUrl;
    }

    public String getUpdateTip() {
        return updateTip;
    }

    public void setUpdateTip(String updateTip) {
        this.updateTip = updateTip;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getGoldNumber() {
        return goldNumber;
    }

    public void setGoldNumber(String goldNumber) {
        this.goldNumber = goldNumber;
    }

    public String getPartakeCount() {
        return partakeCount;
    }

    public void setPartakeCount(String partakeCount) {
        this.partakeCount = partakeCount;
    }

    public String getParentColumnId() {
        return parentColumnId;
    }

    public void setParentColumnId(String parentColumnId) {
        this.parentColumnId = parentColumnId;
    }

    public String getParentColumnName() {
        return parentColumnName;
    }

    public void setParentColumnName(String parentColumnName) {
        this.parentColumnName = parentColumnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(String displayMode) {
        this.displayMode = displayMode;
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

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    /**
     * Returned unchecked. When both times follow the fixed-width pattern, a plain String compareTo
     * orders them the same way the clock does. For example, "10:00:00" sorts before "20:00:00"
     * within the same day. Nothing here checks that either time follows the pattern.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Returned unchecked. Nothing here checks that endTime is later than startTime.
     */
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getWatchingNumber() {
        return watchingNumber;
    }

    public void setWatchingNumber(String watchingNumber) {
        this.watchingNumber = watchingNumber;
    }
}
