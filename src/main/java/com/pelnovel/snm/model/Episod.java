/*
 * Holds one episode of a media as plain serializable data: ids, name, number text, viewing count,
 * creation time and a Poster list. Each field is stored and returned by its own accessor with no
 * checks or parsing. episodNum and watchingNumber stay text, so ordering or sums need a parse by
 * the caller.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One episode of a media.
 */
public class Episod implements Serializable {

    private static final long serialVersionUID = 1L;

    private String episodId;
    private String episodName;
    /** episode number text */
    private String episodNum;
    private String iptvCode;
    /**
     * A count kept as text. Nothing here checks that it is a number.
     */
    private String watchingNumber;
    /** "yyyy-MM-dd HH:mm:ss" */
    private String createTime;
    private ArrayList<Poster> posterList;

    public String getEpisodId() {
        return episodId;
    }

    public void setEpisodId(String episodId) {
        this.episodId = episodId;
    }

    public String getEpisodName() {
        return episodName;
    }

    public void setEpisodName(String episodName) {
        this.episodName = episodName;
    }

    public String getEpisodNum() {
        return episodNum;
    }

    public void setEpisodNum(String episodNum) {
        this.episodNum = episodNum;
    }

    public String getIptvCode() {
        return iptvCode;
    }

    public void setIptvCode(String iptvCode) {
        this.iptvCode = iptvCode;
    }

    public String getWatchingNumber() {
        return watchingNumber;
    }

    public void setWatchingNumber(String watchingNumber) {
        this.watchingNumber = watchingNumber;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Kept as the text given. The pattern in the field comment is not enforced, so parsing with
     * that pattern can fail on text that does not follow it.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the stored list itself, not a copy. A null result means no posters were set.
     */
    public ArrayList<Poster> getPosterList() {
        return posterList;
    }

    public void setPosterList(ArrayList<Poster> posterList) {
        this.posterList = posterList;
    }
}
