/*
 * Serializable model of one VOD media: scalar detail fields, six typed lists (posters, episodes,
 * programs, bloopers, trailers, related media) and a list-row selection flag. Each member is a
 * plain field with a getter and setter and no checks, and lists are stored and returned by
 * reference, so a caller that changes a returned list changes the one held here. Unset object
 * fields are null, while playingTime and anthologyNumber default to 0 and current and isChoice to
 * false, so an absent value can't be told from a real zero or false.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One VOD media with its detail lists. type, series and assetType are public fields because
 * older callers read them directly. Counts and flags are numbers sent as text, except playingTime and
 * anthologyNumber. isChoice is the local selection state of a list row and is not part of the reply.
 */
public class Media implements Serializable {

    /**
     * Serializing a Media also serializes every element of its lists, so each element class must
     * be Serializable, or writeObject throws NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A text id here, while HooMsgBean keeps mediaId as an int, so moving an id between them needs
     * a parse or String.valueOf.
     */
    private String mediaId;
    private String mediaName;
    private String description;
    private String watchingNumber;
    /**
     * A real int, unlike the text counts, so it reads 0 rather than null when it was never set.
     */
    private int playingTime;
    /**
     * May be null; Poster has no toString, so toString shows each entry as its class name and
     * hash.
     */
    private ArrayList<Poster> posterList;
    private String iptvCode;
    private String columnIptvCode;
    /** "0" for a media without episodes; "1" for a season, authorized with its parent code */
    public String type;
    /** "DRAMA", "SERIES", ... */
    public String series;
    /** "MOVIE", "DONGMAN", "TVDRAMA", ... */
    public String assetType;
    private String mediaType;
    private String updateTime;
    private String updateTip;
    private String lastEpisodTip;
    private String duration;
    private String publishDate;
    private String score;
    private String director;
    private String actor;
    private String like;
    private String disLike;
    /** "1" when the user has voted */
    private String isVote;
    private String voteResult;
    /** episodes available so far */
    private String chapters;
    /** total episodes */
    private String positiveTotal;
    /**
     * An int, so it reads 0 when never set, unlike the null of an unset text count.
     */
    private int anthologyNumber;
    private String categoryDisplayMode;
    private String shareTitle;
    private String shareInfo;
    private String sharePic;
    private String ticketNum;
    /** true while an activity work can still be voted on */
    private boolean current;
    /**
     * The lists from here on are independent; trailerList reuses the Blooper type, so a Blooper
     * entry alone does not tell which list it came from.
     */
    private ArrayList<Episod> episodList;
    private ArrayList<Program> programList;
    private ArrayList<Blooper> blooperList;
    private ArrayList<Blooper> trailerList;
    private ArrayList<RelevantMedia> relevantMediaList;
    /**
     * Defaults to false; the accessor pair is isChoice() and setChoice(), so JavaBeans
     * introspection names the property choice even though the field is isChoice.
     */
    private boolean isChoice;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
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

    public int getPlayingTime() {
        return playingTime;
    }

    public void setPlayingTime(int playingTime) {
        this.playingTime = playingTime;
    }

    public ArrayList<Poster> getPosterList() {
        return posterList;
    }

    public void setPosterList(ArrayList<Poster> posterList) {
        this.posterList = posterList;
    }

    public String getIptvCode() {
        return iptvCode;
    }

    public void setIptvCode(String iptvCode) {
        this.iptvCode = iptvCode;
    }

    public String getColumnIptvCode() {
        return columnIptvCode;
    }

    public void setColumnIptvCode(String columnIptvCode) {
        this.columnIptvCode = columnIptvCode;
    }

    /**
     * Reads the same storage as the public field type, so a write through either path is seen by
     * the other.
     */
    public String getType() {
        return type;
    }

    /**
     * Accepts any text; the field comment describes only "0" and "1", and nothing here rejects
     * other values.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateTip() {
        return updateTip;
    }

    public void setUpdateTip(String updateTip) {
        this.updateTip = updateTip;
    }

    public String getLastEpisodTip() {
        return lastEpisodTip;
    }

    public void setLastEpisodTip(String lastEpisodTip) {
        this.lastEpisodTip = lastEpisodTip;
    }

    /**
     * Text, unlike playingTime, which is an int; this class fixes no unit for it.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    /**
     * Text as received; parse it before doing arithmetic, and expect null when it was never set.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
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

    /**
     * like and disLike are independent text counts, so setting one leaves the other unchanged.
     */
    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getDisLike() {
        return disLike;
    }

    public void setDisLike(String disLike) {
        this.disLike = disLike;
    }

    /**
     * Returns the raw text; test it with equals("1") rather than ==, since two equal strings need
     * not be the same object.
     */
    public String getIsVote() {
        return isVote;
    }

    public void setIsVote(String isVote) {
        this.isVote = isVote;
    }

    public String getVoteResult() {
        return voteResult;
    }

    public void setVoteResult(String voteResult) {
        this.voteResult = voteResult;
    }

    public String getChapters() {
        return chapters;
    }

    public void setChapters(String chapters) {
        this.chapters = chapters;
    }

    /**
     * Text, so parse it before sorting or comparing: as strings, "10" sorts before "9".
     */
    public String getPositiveTotal() {
        return positiveTotal;
    }

    public void setPositiveTotal(String positiveTotal) {
        this.positiveTotal = positiveTotal;
    }

    public int getAnthologyNumber() {
        return anthologyNumber;
    }

    public void setAnthologyNumber(int anthologyNumber) {
        this.anthologyNumber = anthologyNumber;
    }

    public String getCategoryDisplayMode() {
        return categoryDisplayMode;
    }

    public void setCategoryDisplayMode(String categoryDisplayMode) {
        this.categoryDisplayMode = categoryDisplayMode;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public String getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(String ticketNum) {
        this.ticketNum = ticketNum;
    }

    /**
     * The boolean getter for the field current; it returns false both when voting has ended and
     * when the value was never set.
     */
    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public ArrayList<Episod> getEpisodList() {
        return episodList;
    }

    public void setEpisodList(ArrayList<Episod> episodList) {
        this.episodList = episodList;
    }

    public ArrayList<Program> getProgramList() {
        return programList;
    }

    public void setProgramList(ArrayList<Program> programList) {
        this.programList = programList;
    }

    public ArrayList<Blooper> getBlooperList() {
        return blooperList;
    }

    public void setBlooperList(ArrayList<Blooper> blooperList) {
        this.blooperList = blooperList;
    }

    /**
     * Same element type as getBlooperList but a separate list, and null until set.
     */
    public ArrayList<Blooper> getTrailerList() {
        return trailerList;
    }

    public void setTrailerList(ArrayList<Blooper> trailerList) {
        this.trailerList = trailerList;
    }

    public ArrayList<RelevantMedia> getRelevantMediaList() {
        return relevantMediaList;
    }

    public void setRelevantMediaList(ArrayList<RelevantMedia> relevantMediaList) {
        this.relevantMediaList = relevantMediaList;
    }

    public boolean isChoice() {
        return isChoice;
    }

    /**
     * The parameter choice sets the field isChoice; it marks a list row as selected and touches no
     * other field.
     */
    public void setChoice(boolean choice) {
        this.isChoice = choice;
    }

    @Override
    public String toString() {
        // Prints every field and, through ArrayList.toString, every element of each list, so a
        // media with many episodes gives a very long string; null lists print as null.
        return "Media [" + "mediaId=" + mediaId
                + ", mediaName=" + mediaName
                + ", description=" + description
                + ", watchingNumber=" + watchingNumber
                + ", playingTime=" + playingTime
                + ", posterList=" + posterList
                + ", iptvCode=" + iptvCode
                + ", columnIptvCode=" + columnIptvCode
                + ", type=" + type
                + ", series=" + series
                + ", assetType=" + assetType
                + ", mediaType=" + mediaType
                + ", updateTime=" + updateTime
                + ", updateTip=" + updateTip
                + ", lastEpisodTip=" + lastEpisodTip
                + ", duration=" + duration
                + ", publishDate=" + publishDate
                + ", score=" + score
                + ", director=" + director
                + ", actor=" + actor
                + ", like=" + like
                + ", disLike=" + disLike
                + ", isVote=" + isVote
                + ", voteResult=" + voteResult
                + ", chapters=" + chapters
                + ", positiveTotal=" + positiveTotal
                + ", anthologyNumber=" + anthologyNumber
                + ", categoryDisplayMode=" + categoryDisplayMode
                + ", shareTitle=" + shareTitle
                + ", shareInfo=" + shareInfo
                + ", sharePic=" + sharePic
                + ", ticketNum=" + ticketNum
                + ", current=" + current
                + ", episodList=" + episodList
                + ", programList=" + programList
                + ", blooperList=" + blooperList
                + ", trailerList=" + trailerList
                + ", relevantMediaList=" + relevantMediaList
                + ", isChoice=" + isChoice
                + "]";
    }
}
