/*
 * Holds one blooper or trailer clip as plain serializable data: an id, a name, a duration text and
 * a list of Poster images. Each field is stored and returned by its own accessor with no parsing
 * or checks, so any field can be null until set.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A blooper or trailer clip shown under a media detail.
 */
public class Blooper implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mediaId;
    private String mediaName;
    /** duration text, shown as is */
    private String duration;
    private ArrayList<Poster> posterList;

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

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Returns the stored list, not a copy. A null result means no posters were ever set.
     */
    public ArrayList<Poster> getPosterList() {
        return posterList;
    }

    public void setPosterList(ArrayList<Poster> posterList) {
        this.posterList = posterList;
    }
}
