package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holder for the mediaList of a media list reply. The list is null until set.
 */
public class MediaList implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<Media> mediaList;

    public ArrayList<Media> getMediaList() {
        return mediaList;
    }

    public void setMediaList(ArrayList<Media> mediaList) {
        this.mediaList = mediaList;
    }
}
