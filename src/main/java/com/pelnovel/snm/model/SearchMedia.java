/*
 * Serializable bean for one search hit, with its poster, asset type, year, area, score and episode
 * data kept as text. It nests itself through subMediaList, so a hit can carry child hits of the
 * same type, and a walk over the tree must stop where that list is null.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One search hit. A series carries its episodes as subMediaList.
 */
public class SearchMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mediaId;
    private String mediaName;
    private String posterType;
    private String posterUrl;
    private String assetType;
    private String year;
    private String area;
    /**
     * The score is text, not a number; sorting or comparing scores needs parsing and a rule for
     * null.
     */
    private String score;
    private String series;
    /**
     * Kept under this spelling; any mapper that matches by field name needs the incoming key
     * spelled the same way.
     */
    private String episodNum;
    /**
     * Null means no children rather than an empty list, so readers must check it before iterating.
     */
    private ArrayList<SearchMedia> subMediaList;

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

    public String getPosterType() {
        return posterType;
    }

    public void setPosterType(String posterType) {
        this.posterType = posterType;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getEpisodNum() {
        return episodNum;
    }

    public void setEpisodNum(String episodNum) {
        this.episodNum = episodNum;
    }

    public ArrayList<SearchMedia> getSubMediaList() {
        return subMediaList;
    }

    public void setSubMediaList(ArrayList<SearchMedia> subMediaList) {
        this.subMediaList = subMediaList;
    }
}
