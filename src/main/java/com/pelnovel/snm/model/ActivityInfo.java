package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * One voting activity: its texts and poster, plus the user's rest and total ticket counts.
 * The detail reply nests the activity under "activity"; the ticket reply carries the counts at the top level.
 */
public class ActivityInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String desc;
    private String rules;
    private String posterUrl;
    private String shareUrl;
    /** 剩余票数 */
    private String restTickets;
    /** 总票数 */
    private String totalTickets;
    /** the detail reply wraps the activity in this field */
    private ActivityInfo activity;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getRestTickets() {
        return restTickets;
    }

    public void setRestTickets(String restTickets) {
        this.restTickets = restTickets;
    }

    public String getTotalTickets() {
        return totalTickets;
    }

    public void setTotalTickets(String totalTickets) {
        this.totalTickets = totalTickets;
    }

    public ActivityInfo getActivity() {
        return activity;
    }

    public void setActivity(ActivityInfo activity) {
        this.activity = activity;
    }
}
