/*
 * Serializable bean that pairs a game notice's text with the URL of the page it links to; both are
 * null until set and neither is checked.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * One game notice: its text and the page it links to.
 */
public class NoticeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String description;
    private String activityUrl;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }
}
