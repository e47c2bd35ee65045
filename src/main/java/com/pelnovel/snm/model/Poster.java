/*
 * Serializable bean that holds one poster's picture URL, type and activity flag, all as text and
 * null until set; Media keeps a list of these.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * One poster picture of a program or media.
 */
public class Poster implements Serializable {

    private static final long serialVersionUID = 1L;

    private String posterPicUrl;
    private String posterType;
    /**
     * A text flag, not a boolean, so compare it with equals.
     */
    private String activityFlag;

    public String getPosterPicUrl() {
        return posterPicUrl;
    }

    public void setPosterPicUrl(String posterPicUrl) {
        this.posterPicUrl = posterPicUrl;
    }

    public String getPosterType() {
        return posterType;
    }

    public void setPosterType(String posterType) {
        this.posterType = posterType;
    }

    public String getActivityFlag() {
        return activityFlag;
    }

    public void setActivityFlag(String activityFlag) {
        this.activityFlag = activityFlag;
    }
}
