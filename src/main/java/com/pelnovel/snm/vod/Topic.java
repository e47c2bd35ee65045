/*
 * Serializable holder for one VOD topic: an id, a display name and a picture URL. Each field has a
 * plain getter and setter, with no validation.
 */
package com.pelnovel.snm.vod;

import java.io.Serializable;

/**
 * One topic (special) of the VOD topic list.
 */
public class Topic implements Serializable {

    /**
     * Fixed, so serialized instances stay readable as long as the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    private String specialId;
    private String specialName;
    private String specialPicUrl;

    public String getSpecialId() {
        return specialId;
    }

    public void setSpecialId(String specialId) {
        this.specialId = specialId;
    }

    public String getSpecialName() {
        return specialName;
    }

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

    public String getSpecialPicUrl() {
        return specialPicUrl;
    }

    public void setSpecialPicUrl(String specialPicUrl) {
        this.specialPicUrl = specialPicUrl;
    }
}
