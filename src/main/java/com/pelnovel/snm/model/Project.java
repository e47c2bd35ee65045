/*
 * Serializable bean for one activity entry: six text fields, each null until its setter is called,
 * plus a toString that prints every field for logging.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * One activity (campaign). actType is "zc", "tp", "jc", "dt" or "ct"; actCount is a number sent as text.
 */
public class Project implements Serializable {

    private static final long serialVersionUID = 1L;

    private String actName;
    private String actContent;
    private String actImg;
    private String actLinkUrl;
    /**
     * Held as plain text; nothing here checks that it is one of the type codes the class comment
     * lists.
     */
    private String actType;
    /**
     * Kept as a String, so a caller needing the number must parse it and handle null or
     * non-numeric text itself.
     */
    private String actCount;

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public String getActContent() {
        return actContent;
    }

    public void setActContent(String actContent) {
        this.actContent = actContent;
    }

    public String getActImg() {
        return actImg;
    }

    public void setActImg(String actImg) {
        this.actImg = actImg;
    }

    public String getActLinkUrl() {
        return actLinkUrl;
    }

    public void setActLinkUrl(String actLinkUrl) {
        this.actLinkUrl = actLinkUrl;
    }

    public String getActType() {
        return actType;
    }

    public void setActType(String actType) {
        this.actType = actType;
    }

    public String getActCount() {
        return actCount;
    }

    public void setActCount(String actCount) {
        this.actCount = actCount;
    }

    @Override
    public String toString() {
        // Unset fields print as the word null; an empty bean gives Project [actName=null, ...,
        // actCount=null].
        return "Project [" + "actName=" + actName
                + ", actContent=" + actContent
                + ", actImg=" + actImg
                + ", actLinkUrl=" + actLinkUrl
                + ", actType=" + actType
                + ", actCount=" + actCount
                + "]";
    }
}
