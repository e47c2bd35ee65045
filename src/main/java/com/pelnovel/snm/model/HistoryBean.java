/*
 * Carries one watch-history row as plain serializable data, with accessors that store and return
 * values without checks and a toString that lists every field. episode is an int, so a new
 * instance has episode 0, which counts as a real episode under the below-0 rule. A row with no
 * episode needs setEpisode with a negative value such as -1. playingTime likewise starts at 0
 * until set.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * One row of the local watch history (tbl_history). type is 0 for a live program, whose
 * description holds the Program as JSON, and 1 for a VOD media. episode below 0 means none.
 * isChoice is the local selection state; it is public because an adapter reads the field.
 */
public class HistoryBean implements Serializable {

    /**
     * Kept at 1 because Java serialization compares this value when it reads a HistoryBean back,
     * and a mismatch makes the read fail.
     */
    private static final long serialVersionUID = 1L;

    /** programId or mediaId */
    private String id;
    private String title;
    private String description;
    private String watchingNumber;
    private String posterUrl;
    private String posterActivityFlag;
    /**
     * A plain int that is 0 until set. Nothing here checks its range.
     */
    private int playingTime;
    /** 0 live, 1 vod */
    private int type;
    private String insertTime;
    private int episode;
    /**
     * The field is public and also has isChoice() and setChoice(), so it can be written either
     * way. Both paths touch this one field.
     */
    public boolean isChoice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWatchingNumber() {
        return watchingNumber;
    }

    public void setWatchingNumber(String watchingNumber) {
        this.watchingNumber = watchingNumber;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getPosterActivityFlag() {
        return posterActivityFlag;
    }

    public void setPosterActivityFlag(String posterActivityFlag) {
        this.posterActivityFlag = posterActivityFlag;
    }

    public int getPlayingTime() {
        return playingTime;
    }

    public void setPlayingTime(int playingTime) {
        this.playingTime = playingTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean choice) {
        this.isChoice = choice;
    }

    /**
     * Joins every field in declaration order, description included, so a live row prints its whole
     * Program JSON. For a new instance with only id "42" set, the text begins "HistoryBean [id=42,
     * title=null, description=null" and shows playingTime=0 and episode=0.
     */
    @Override
    public String toString() {
        return "HistoryBean [" + "id=" + id
                + ", title=" + title
                + ", description=" + description
                + ", watchingNumber=" + watchingNumber
                + ", posterUrl=" + posterUrl
                + ", posterActivityFlag=" + posterActivityFlag
                + ", playingTime=" + playingTime
                + ", type=" + type
                + ", insertTime=" + insertTime
                + ", episode=" + episode
                + ", isChoice=" + isChoice
                + "]";
    }
}
