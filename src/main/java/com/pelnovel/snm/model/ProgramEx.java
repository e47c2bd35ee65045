/*
 * Serializable bean that holds one program entry's name, start time and poster URL as text, each
 * null until set; no format is checked.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * A program entry in a channel row: now playing, next, and so on.
 */
public class ProgramEx implements Serializable {

    private static final long serialVersionUID = 1L;

    private String programName;
    /**
     * Text as received; this class does not parse it or fix its format.
     */
    private String startTime;
    private String posterUrl;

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

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }
}
