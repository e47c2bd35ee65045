/*
 * Holds one work of a voting activity as plain serializable data. Each field is stored and
 * returned by its own getter and setter with no checks or parsing, so any field can be null until
 * set, and current is false until set. ticketNum is a count kept as text, and episodList nests the
 * work's Episod rows.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One work (media) of a voting activity, as the activity media detail returns it.
 */
public class ActivityMedia implements Serializable {

    /**
     * Kept at 1 because Java serialization compares this value when it reads an ActivityMedia
     * back, and a mismatch makes the read fail.
     */
    private static final long serialVersionUID = 1L;

    private String mediaName;
    private String iptvCode;
    /**
     * The getter returns this same list object, not a copy, so changes made through it show up in
     * this work.
     */
    private ArrayList<Episod> episodList;
    /** 票数 */
    private String ticketNum;
    private String director;
    private String actor;
    private String description;
    /** true while the work belongs to the current period and can be voted on */
    private boolean current;

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getIptvCode() {
        return iptvCode;
    }

    public void setIptvCode(String iptvCode) {
        this.iptvCode = iptvCode;
    }

    public ArrayList<Episod> getEpisodList() {
        return episodList;
    }

    public void setEpisodList(ArrayList<Episod> episodList) {
        this.episodList = episodList;
    }

    /**
     * The count stays text; nothing here checks that it is a number, so a caller that adds or
     * sorts votes has to parse it first.
     */
    public String getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(String ticketNum) {
        this.ticketNum = ticketNum;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * current is a primitive, so a new instance reads false until setCurrent(true) is called.
     */
    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
